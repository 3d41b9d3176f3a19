/*
 * Declares the server endpoints for Retrofit, which generates the implementation; each method
 * returns an unstarted Call that sends nothing until it is executed or enqueued. Three argument
 * styles recur. Form-encoded POSTs put the map in the request body, GETs append it to the query
 * string, and the two multipart POSTs send the map as query parameters beside one file part. No
 * path has a leading slash, so each resolves under the base URL's path. Several endpoints parse
 * into the same response model.
 */
package com.brirotra.icai.gurgaon.api

import com.brirotra.icai.gurgaon.ux.mvp.model.AboutICAIResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.AboutUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.AddReviewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ChairmanMessageResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ChangePassResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ConnectWithUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ContactUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EBookListDataResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EmailVerifyResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EventDetailsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EventResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.GrievanceResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.GroupSchemeOfferResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.GroupSchemeResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.JobPostViewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.LoginResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.NewsletterYearDataResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.NewsletterYearResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.NoticeBoardResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.PastPptResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfileImageResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfilePrivacyResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfileUpdateResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.SignUpResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.StatusResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.VerifyOTPResponseModel

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/**
 * Api call list
 * @brief Contains all api calls.
 */
interface ApiCall {

    @POST("api/login")
    @FormUrlEncoded
    fun doLogin(@FieldMap map: HashMap<String, String>): Call<LoginResponseModel>

    @POST("api/change-password")
    @FormUrlEncoded
    fun changePassword(@FieldMap map: HashMap<String, String>): Call<ChangePassResponseModel>

    @POST("api/profile-privacy")
    @FormUrlEncoded
    fun doProfilePrivacy(@FieldMap map: HashMap<String, String>): Call<ProfilePrivacyResponseModel>

    @POST("api/profile-update")
    @FormUrlEncoded
    fun doProfileUpdate(@FieldMap map: HashMap<String, String>): Call<ProfileUpdateResponseModel>

    @POST("api/profile-image")
    @Multipart
    fun doProfileImage(@QueryMap map: HashMap<String, String>, @Part file: MultipartBody.Part)
            : Call<ProfileImageResponseModel>

    /**
     * Members and students share DirectoryResponseModel, so only the path differs between the two
     * requests.
     */
    @GET("api/members")
    fun fetchMembers(@QueryMap map: HashMap<String, String>)
            : Call<DirectoryResponseModel>

    @GET("api/students")
    fun fetchStudents(@QueryMap map: HashMap<String, String>)
            : Call<DirectoryResponseModel>

    /**
     * The three notice-board endpoints all parse into NoticeBoardResponseModel; the path alone
     * selects which board is fetched.
     */
    @GET("api/notice-board")
    fun fetchNotice(@QueryMap map: HashMap<String, String>)
            : Call<NoticeBoardResponseModel>

    @GET("api/notice-board/member")
    fun fetchNoticeMember(@QueryMap map: HashMap<String, String>)
            : Call<NoticeBoardResponseModel>

    @GET("api/notice-board/student")
    fun fetchNoticeStudent(@QueryMap map: HashMap<String, String>)
            : Call<NoticeBoardResponseModel>

    /**
     * Forthcoming, running and past events share EventResponseModel and differ only by path.
     */
    @GET("api/events")
    fun fetchEventForthcoming(@QueryMap map: HashMap<String, String>)
            : Call<EventResponseModel>

    @GET("api/events-runing")
    fun fetchEventRunning(@QueryMap map: HashMap<String, String>)
            : Call<EventResponseModel>

    @GET("api/events-past")
    fun fetchEventPast(@QueryMap map: HashMap<String, String>)
            : Call<EventResponseModel>

    /**
     * Returns EventDetailsResponseModel rather than the list model; which event is fetched depends
     * on the keys the caller puts in the map.
     */
    @GET("api/events-details")
    fun fetchEventDetails(@QueryMap map: HashMap<String, String>)
            : Call<EventDetailsResponseModel>

    @GET("api/ppts")
    fun fetchPastPptdata(@QueryMap map: HashMap<String, String>)
            : Call<PastPptResponseModel>

    /**
     * Parses into NewsletterYearResponseModel, the same model as fetchNewsletterYear, while
     * fetchPastPptdata uses PastPptResponseModel.
     */
    @GET("api/ppts-year")
    fun fetchPastPpt(@QueryMap map: HashMap<String, String>)
            : Call<NewsletterYearResponseModel>

    /**
     * Parses into NewsletterYearDataResponseModel, distinct from the model fetchNewsletterYear
     * returns from api/years.
     */
    @GET("api/newsletters")
    fun fetchNewsletterYearData(@QueryMap map: HashMap<String, String>)
            : Call<NewsletterYearDataResponseModel>

    @GET("api/years")
    fun fetchNewsletterYear(@QueryMap map: HashMap<String, String>)
            : Call<NewsletterYearResponseModel>

    /**
     * The only endpoint with no parameters, so the request URL is the bare path.
     */
    @GET("api/e-book")
    fun fetchEbook()
            : Call<EBookListDataResponseModel>

    @GET("api/chairman-message")
    fun fetchChairmanMessage(@QueryMap map: HashMap<String, String>)
            : Call<ChairmanMessageResponseModel>

    /**
     * Sent as a GET with query parameters, yet parses into the same JobPostViewResponseModel as
     * the POST fetchJobPostView.
     */
    @GET("api/jobs")
    fun fetchJobs(@QueryMap map: HashMap<String, String>)
            : Call<JobPostViewResponseModel>

    @GET("api/committe")
    fun fetchCommittee(@QueryMap map: HashMap<String, String>)
            : Call<CommitteeMembersResponseModel>

    @GET("api/group-scheme")
    fun fetchGroupScheme(@QueryMap map: HashMap<String, String>)
            : Call<GroupSchemeResponseModel>

    @GET("api/about-icai")
    fun fetchAboutICAI(@QueryMap map: HashMap<String, String>)
            : Call<AboutICAIResponseModel>

    @GET("api/about-us")
    fun fetchAboutUs(@QueryMap map: HashMap<String, String>)
            : Call<AboutUsResponseModel>

    @GET("api/contact-us")
    fun fetchContactUs(@QueryMap map: HashMap<String, String>)
            : Call<ContactUsResponseModel>

    @POST("api/job-post/view")
    @FormUrlEncoded
    fun fetchJobPostView(@FieldMap map: HashMap<String, String>)
            : Call<JobPostViewResponseModel>

    /**
     * Creating a job post, deleting one and applying to one all return StatusResponseModel.
     */
    @POST("api/job-post")
    @FormUrlEncoded
    fun doJobPost(@FieldMap map: HashMap<String, String>): Call<StatusResponseModel>

    @POST("api/job-post/delete")
    @FormUrlEncoded
    fun doJobPostDelete(@FieldMap map: HashMap<String, String>): Call<StatusResponseModel>

    /**
     * Annotation order does not matter to Retrofit; this has the same query-map-plus-file shape as
     * doProfileImage.
     */
    @Multipart
    @POST("api/job-apply")
    fun doJobApply(@QueryMap map: HashMap<String, String>, @Part file: MultipartBody.Part)
            : Call<StatusResponseModel>

    @POST("api/group-scheme-offers")
    @FormUrlEncoded
    fun fetchGroupSchemeOffer(@FieldMap map: HashMap<String, String>)
            : Call<GroupSchemeOfferResponseModel>

    @POST("api/register")
    @FormUrlEncoded
    fun doRegister(@FieldMap map: HashMap<String, String>): Call<SignUpResponseModel>

    /**
     * Parses into AddReviewResponseModel, the same model as addReview.
     */
    @POST("api/forgot-password")
    @FormUrlEncoded
    fun forgetPassword(@FieldMap map: HashMap<String, String>)
            : Call<AddReviewResponseModel>

    @POST("api/add_review")
    @FormUrlEncoded
    fun addReview(@FieldMap map: HashMap<String, String>): Call<AddReviewResponseModel>

    @POST("api/grievance")
    @FormUrlEncoded
    fun grievance(@FieldMap map: HashMap<String, String>)
            : Call<GrievanceResponseModel>

    @POST("api/connect-with-us")
    @FormUrlEncoded
    fun doConnectWithUs(@FieldMap map: HashMap<String, String>)
            : Call<ConnectWithUsResponseModel>

    /**
     * Both OTP endpoints sit under the api/login path, but each returns its own model.
     */
    @POST("api/login/otp_create")
    @FormUrlEncoded
    fun otp_create(@FieldMap map: HashMap<String, String>)
            : Call<EmailVerifyResponseModel>

    @POST("api/login/otp_verify")
    @FormUrlEncoded
    fun otp_verify(@FieldMap map: HashMap<String, String>)
            : Call<VerifyOTPResponseModel>
}
