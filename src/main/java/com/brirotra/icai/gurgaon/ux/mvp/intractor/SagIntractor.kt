/*
 * Declares the requests a presenter can start: each takes its parameters as a String-to-String
 * HashMap, and two also take a MultipartBody.Part for a file upload. Every method returns Unit, so
 * no result comes back from the call itself; onDestroy is declared alongside for tear-down.
 */
package com.brirotra.icai.gurgaon.ux.mvp.intractor

import java.util.HashMap

import okhttp3.MultipartBody

/**
 * Parameters are typed as HashMap rather than Map, so callers must build a HashMap even when they
 * only need to pass values.
 */
interface SagIntractor {

    fun onDestroy()

    fun ebook()

    fun addReview( map: HashMap<String,String>)

    fun doLogin( map: HashMap<String,String>)

    /**
     * One of the two multipart requests; the file part is a non-null parameter, so this method
     * cannot be called without a file.
     */
    fun doJobApply( map: HashMap<String,String>,file:MultipartBody.Part)

    fun doJobPost( map: HashMap<String,String>)

    /**
     * The only request here that takes an index beside its map.
     */
    fun doJobPostDelete( map: HashMap<String,String>,index:Int)

    fun doSignUp( map: HashMap<String,String>)

    fun otp_verify( map: HashMap<String,String>)

    fun otp_create( map: HashMap<String,String>)

    fun forgetPassword( map: HashMap<String,String>)

    fun changePassword( map: HashMap<String,String>)

    fun doProfileUpdate( map: HashMap<String,String>)

    fun doProfileImage( map: HashMap<String,String>,file:MultipartBody.Part)

    fun doProfilePrivacy( map: HashMap<String,String>)

    fun doConnectWithUs( map: HashMap<String,String>)

    fun fetchChairmanMessage( map: HashMap<String,String>)

    fun fetchContactUs( map: HashMap<String,String>)

    fun fetchGroupScheme( map: HashMap<String,String>)

    fun fetchGroupSchemeOffer( map: HashMap<String,String>)

    fun fetchEventForthcoming( map: HashMap<String,String>)

    fun fetchEventRunning( map: HashMap<String,String>)

    fun fetchEventPast( map: HashMap<String,String>)

    fun fetchEventDetails( map: HashMap<String,String>)

    fun fetchPastPpt( map: HashMap<String,String>)

    fun fetchAboutICAI( map: HashMap<String,String>)

    fun fetchAboutUs( map: HashMap<String,String>)

    fun fetchNewsletterYear( map: HashMap<String,String>)

    fun fetchPastPptdata( map: HashMap<String,String>)

    fun fetchNewsletterYearData( map: HashMap<String,String>)

    fun fetchMembers( map: HashMap<String,String>)

    fun fetchJobPostView( map: HashMap<String,String>)

    fun fetchJobs( map: HashMap<String,String>)

    fun fetchNotice( map: HashMap<String,String>)

    fun fetchCommittees( map: HashMap<String,String>)

    fun grievance( map: HashMap<String,String>)

    fun fetchStudents( map: HashMap<String,String>)

    fun fetchNoticeMember( map: HashMap<String,String>)

    fun fetchNoticeStudent( map: HashMap<String,String>)
}
