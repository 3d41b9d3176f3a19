/*
 * Declares what a presenter offers its views: one call per server operation, each fed a
 * HashMap<String, String> of request fields, except ebook and onDestroy, the only two members with
 * no parameters. No member returns a value, so results must reach the view by some route other
 * than the return, and a caller cannot read an outcome from the call itself.
 */
package com.brirotra.icai.gurgaon.ux.mvp.presenter

import java.util.HashMap

import okhttp3.MultipartBody

/**
 * Each method takes the request parameters as a map of non-null values. Callers should not
 * expect a return value, since every method returns Unit.
 */
interface SagPresenter{

    fun doLogin(map : HashMap<String, String>)

    fun doSignUp(map : HashMap<String, String>)

    fun doJobPost(map: HashMap<String, String>)

    /**
     * Besides the field map this takes one MultipartBody.Part, the OkHttp type for a single
     * section of a multipart request body, so a file can be sent along with the fields.
     */
    fun doJobApply(map: HashMap<String, String>, file: MultipartBody.Part)

    fun fetchCommittees(map: HashMap<String, String>)

    fun fetchJobs(map: HashMap<String, String>)

    fun fetchJobPostView(map: HashMap<String, String>)

    /**
     * The index arrives as its own Int rather than as a string entry in the map.
     */
    fun doJobPostDelete(map: HashMap<String, String>, index: Int)

    fun doProfileUpdate(map: HashMap<String, String>)

    fun doProfilePrivacy(map: HashMap<String, String>)

    /**
     * Same two-argument shape as doJobApply: fields in the map, the file in the
     * MultipartBody.Part.
     */
    fun doProfileImage(map: HashMap<String, String>, file: MultipartBody.Part)

    fun fetchMembers(map: HashMap<String, String>)

    fun fetchStudents(map: HashMap<String, String>)

    fun fetchNotice(map: HashMap<String, String>)

    fun fetchNoticeMember(map: HashMap<String, String>)

    fun fetchNoticeStudent(map: HashMap<String, String>)

    fun doConnectWithUs(map: HashMap<String, String>)

    fun fetchPastPpt(map: HashMap<String, String>)
    fun fetchPastPptdata(map: HashMap<String, String>)

    fun forgetPassword(map: HashMap<String, String>)

    fun fetchNewsletterYear(map: HashMap<String, String>)

    fun fetchNewsletterYearData(map: HashMap<String, String>)

    fun otp_create(map: HashMap<String, String>)

    fun otp_verify(map: HashMap<String, String>)

    fun changePassword(map: HashMap<String, String>)

    fun fetchAboutUs(map: HashMap<String, String>)

    fun fetchGroupScheme(map: HashMap<String, String>)
    fun fetchGroupSchemeOffer(map: HashMap<String, String>)
    fun fetchChairmanMessage(map: HashMap<String, String>)
    fun fetchEventPast(map: HashMap<String, String>)
    fun fetchEventForthcoming(map: HashMap<String, String>)
    fun fetchEventRunning(map: HashMap<String, String>)
    fun fetchEventDetails(map: HashMap<String, String>)

    fun fetchContactUs(map: HashMap<String, String>)
    fun grievance(map: HashMap<String, String>)
    fun addReview(map: HashMap<String, String>)

    fun fetchAboutICAI(map: HashMap<String, String>)
    fun ebook()
    fun onDestroy()
}
