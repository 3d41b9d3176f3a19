/*
 * Turns each request from the presenter layer into one asynchronous Retrofit call and reports the
 * result to a single ResponseListener. Every request method takes the same path. It first checks
 * connectivity through Utility. If offline, it reports "No Network available" to the listener,
 * calls Utility.showInternetNotConnect and sends nothing. Otherwise it builds a Call from the
 * shared ApiCall proxy, enqueues it, and later passes either the parsed body to onSuccess or a
 * failure text to onFailure. Two profile methods first run setUser, which reads the stored user id
 * from Preference. Because all methods share one listener, results of overlapping calls arrive in
 * the order they complete, not the order they were made.
 */
package com.brirotra.icai.gurgaon.ux.mvp.intractor

import android.content.Context

import com.brirotra.icai.gurgaon.api.Api
import com.brirotra.icai.gurgaon.api.ApiCall
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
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
import retrofit2.Response

/**
 * Keeps no per-request state. Its fields are the context, the listener and two helpers built at
 * construction, so one instance can serve any number of calls, each reported through the same
 * listener. The context is used for the connectivity check, the offline notice and building
 * Preference.
 */
class SagIntractorImpl(private val context: Context, private var listener: ResponseListener) : SagIntractor {

    /**
     * Built once from the constructor's context. Only setUser reads it, for the session flag and
     * the stored user id.
     */
    private val preference: Preference = Preference.build(context)
    /**
     * One ApiCall proxy per instance, created from the Retrofit client returned by
     * Api.getClient(). Every request method builds a fresh Call from it and enqueues that Call
     * once.
     */
    private val apiCall: ApiCall = Api.getClient().create(ApiCall::class.java)

    /**
     * Sends the caller's map unchanged as the request parameters and, on success, hands the
     * AboutUsResponseModel body to the listener. No user id is added here.
     */
    override fun fetchAboutUs(map: HashMap<String, String>) {
        // The connectivity check runs before any Call is built. When it fails, nothing reaches the
        // server and no Retrofit callback follows, so this onFailure is the only outcome of the
        // invocation.
        if (!Utility.isNetworkAvailable(context)) {
            // The listener is told first and the offline notice is shown after. Every request
            // method below keeps this order.
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            // enqueue returns at once. Retrofit later invokes exactly one of the two callbacks
            // below, never both, so the listener hears once per sent request.
            apiCall.fetchAboutUs(map).enqueue(object : retrofit2.Callback<AboutUsResponseModel> {
                override fun onFailure(call: Call<AboutUsResponseModel>?, t: Throwable?) {
                    // Reached on I/O errors or when the request or response could not be
                    // processed. The Throwable is not passed on, so the listener sees only this
                    // fixed text and not the cause.
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<AboutUsResponseModel>?, response: Response<AboutUsResponseModel>?) {
                    // Any status outside 200..299 fails isSuccessful, and a success with no body
                    // fails the null test. For example, a 500 reply and a 204 reply (Retrofit
                    // gives 204 a null body) both end in the same text as a network error.
                    if (response != null && response.isSuccessful && response.body() != null) {
                        // body() returns the value already tested non-null just above, so this !!
                        // does not throw.
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }
    }

    /**
     * Same request-and-report flow as fetchAboutUs, but the call goes to
     * ApiCall.fetchChairmanMessage and the listener receives a ChairmanMessageResponseModel.
     */
    override fun fetchChairmanMessage(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchChairmanMessage(map).enqueue(object : retrofit2.Callback<ChairmanMessageResponseModel> {
                override fun onFailure(call: Call<ChairmanMessageResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                // In this callback signature response is nullable, so the null test must come
                // first in the && chain. It short-circuits before isSuccessful or body() is read.
                override fun onResponse(call: Call<ChairmanMessageResponseModel>?, response: Response<ChairmanMessageResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }
    }

    /**
     * Sends the map to ApiCall.fetchAboutICAI and reports an AboutICAIResponseModel. Like the two
     * fetches above, it adds nothing to the map.
     */
    override fun fetchAboutICAI(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchAboutICAI(map).enqueue(object : retrofit2.Callback<AboutICAIResponseModel> {
                override fun onFailure(call: Call<AboutICAIResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<AboutICAIResponseModel>?, response: Response<AboutICAIResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }
    }

    /**
     * Fetches through ApiCall.fetchContactUs. The listener gets a ContactUsResponseModel on a 2xx
     * reply with a body, and the fixed failure text otherwise.
     */
    override fun fetchContactUs(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchContactUs(map).enqueue(object : retrofit2.Callback<ContactUsResponseModel> {
                override fun onFailure(call: Call<ContactUsResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<ContactUsResponseModel>?, response: Response<ContactUsResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }
    }

    /**
     * The call goes to ApiCall.fetchCommittee, and the body type delivered is
     * CommitteeMembersResponseModel.
     */
    override fun fetchCommittees(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchCommittee(map).enqueue(object : retrofit2.Callback<CommitteeMembersResponseModel> {
                override fun onFailure(call: Call<CommitteeMembersResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<CommitteeMembersResponseModel>?, response: Response<CommitteeMembersResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }
    }

    /**
     * fetchEventPast, fetchEventForthcoming and fetchEventRunning all deliver an
     * EventResponseModel. The listener cannot tell from the body's type which of the three
     * produced a result, so a caller that starts more than one at a time must track which reply it
     * is waiting for.
     */
    override fun fetchEventPast(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchEventPast(map).enqueue(object : retrofit2.Callback<EventResponseModel> {
                override fun onFailure(call: Call<EventResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<EventResponseModel>?, response: Response<EventResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Same EventResponseModel result as fetchEventPast, requested through
     * ApiCall.fetchEventForthcoming with the caller's map unchanged.
     */
    override fun fetchEventForthcoming(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchEventForthcoming(map).enqueue(object : retrofit2.Callback<EventResponseModel> {
                override fun onFailure(call: Call<EventResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<EventResponseModel>?, response: Response<EventResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Third of the event-list fetches. It uses ApiCall.fetchEventRunning and shares the
     * EventResponseModel type with the other two.
     */
    override fun fetchEventRunning(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchEventRunning(map).enqueue(object : retrofit2.Callback<EventResponseModel> {
                override fun onFailure(call: Call<EventResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<EventResponseModel>?, response: Response<EventResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Posts the caller's map to ApiCall.doLogin. This class writes nothing from the
     * LoginResponseModel into preference; it only hands the body to the listener.
     */
    override fun doLogin(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doLogin(map).enqueue(object : retrofit2.Callback<LoginResponseModel> {
                override fun onFailure(call: Call<LoginResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<LoginResponseModel>?, response: Response<LoginResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Uses ApiCall.doRegister. Only the HTTP status and the presence of a body are checked, so a
     * 2xx reply whose body describes a rejected sign-up still goes to onSuccess. The same holds
     * for every method here.
     */
    override fun doSignUp(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doRegister(map).enqueue(object : retrofit2.Callback<SignUpResponseModel> {
                override fun onFailure(call: Call<SignUpResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<SignUpResponseModel>?, response: Response<SignUpResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Adds the session user's id under the key "id", but only when Preference reports an active
     * session and the caller has not already set "id". The caller's map is changed in place, and
     * the same instance is returned. Example: with an active session and a stored id of "42",
     * {"privacy":"1"} becomes {"privacy":"1","id":"42"}, while {"id":"7"} stays as it is. With no
     * session the map is returned untouched.
     */
    private fun setUser(map: HashMap<String, String>): HashMap<String, String> {
        if (preference.isSessionActive() && ! map.containsKey("id")) {
            // The !! requires Preference.get to give a non-null value here. If it returned null, a
            // NullPointerException would be thrown in the calling method before any request is
            // enqueued.
            map["id"] = preference.get(Constant.Pref.User.ID, "")!!
        }
        return map
    }

    /**
     * Sends the map together with one multipart file part. setUser runs only after the
     * connectivity check, so an offline call leaves the caller's map exactly as it was.
     */
    override fun doProfileImage(map: HashMap<String,String>,file: MultipartBody.Part) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            // map1 and map name the same HashMap, so the caller sees any "id" that setUser added
            // once this method returns.
            val map1 = setUser(map)
            // The file part goes unchanged to ApiCall.doProfileImage next to the map. This class
            // does not read or reuse it.
            apiCall.doProfileImage(map1, file).enqueue(object : retrofit2.Callback<ProfileImageResponseModel> {
                override fun onFailure(call: Call<ProfileImageResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<ProfileImageResponseModel>?, response: Response<ProfileImageResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Like doProfileImage, this fills in the session user id through setUser when the caller left
     * "id" out, but it posts the map alone, with no file part.
     */
    override fun doProfilePrivacy(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            val map1 = setUser(map)
            apiCall.doProfilePrivacy(map1).enqueue(object : retrofit2.Callback<ProfilePrivacyResponseModel> {
                override fun onFailure(call: Call<ProfilePrivacyResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<ProfilePrivacyResponseModel>?, response: Response<ProfilePrivacyResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }
    }

    /**
     * Does not go through setUser. Any user id the update needs must already be in the map the
     * caller passes.
     */
    override fun doProfileUpdate(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doProfileUpdate(map).enqueue(object : retrofit2.Callback<ProfileUpdateResponseModel> {
                override fun onFailure(call: Call<ProfileUpdateResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<ProfileUpdateResponseModel>?, response: Response<ProfileUpdateResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Calls ApiCall.fetchStudents with the map as given and reports a DirectoryResponseModel.
     */
    override fun fetchStudents(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchStudents(map).enqueue(object : retrofit2.Callback<DirectoryResponseModel> {
                override fun onFailure(call: Call<DirectoryResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<DirectoryResponseModel>?, response: Response<DirectoryResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Reaches a different endpoint from fetchStudents but yields the same DirectoryResponseModel
     * type. A listener serving both must know which one it asked for.
     */
    override fun fetchMembers(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchMembers(map).enqueue(object : retrofit2.Callback<DirectoryResponseModel> {
                override fun onFailure(call: Call<DirectoryResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<DirectoryResponseModel>?, response: Response<DirectoryResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Submits the map through ApiCall.doConnectWithUs and reports the ConnectWithUsResponseModel.
     * The map is not changed.
     */
    override fun doConnectWithUs(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doConnectWithUs(map).enqueue(object : retrofit2.Callback<ConnectWithUsResponseModel> {
                override fun onFailure(call: Call<ConnectWithUsResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<ConnectWithUsResponseModel>?, response: Response<ConnectWithUsResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Requests through ApiCall.fetchGroupScheme and, on a 2xx reply with a body, passes the
     * GroupSchemeResponseModel to the listener.
     */
    override fun fetchGroupScheme(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchGroupScheme(map).enqueue(object : retrofit2.Callback<GroupSchemeResponseModel> {
                override fun onFailure(call: Call<GroupSchemeResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<GroupSchemeResponseModel>?, response: Response<GroupSchemeResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Companion to fetchGroupScheme with its own body type, GroupSchemeOfferResponseModel.
     * Whatever parameters the endpoint needs must come in the map.
     */
    override fun fetchGroupSchemeOffer(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchGroupSchemeOffer(map).enqueue(object : retrofit2.Callback<GroupSchemeOfferResponseModel> {
                override fun onFailure(call: Call<GroupSchemeOfferResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<GroupSchemeOfferResponseModel>?, response: Response<GroupSchemeOfferResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Returns a NewsletterYearResponseModel. fetchPastPpt below returns this same type, so the
     * body type alone does not say which request answered.
     */
    override fun fetchNewsletterYear(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchNewsletterYear(map).enqueue(object : retrofit2.Callback<NewsletterYearResponseModel> {
                override fun onFailure(call: Call<NewsletterYearResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<NewsletterYearResponseModel>?, response: Response<NewsletterYearResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Fetches through ApiCall.fetchNewsletterYearData. Its body type,
     * NewsletterYearDataResponseModel, is separate from the one fetchNewsletterYear returns.
     */
    override fun fetchNewsletterYearData(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchNewsletterYearData(map).enqueue(object : retrofit2.Callback<NewsletterYearDataResponseModel> {
                override fun onFailure(call: Call<NewsletterYearDataResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<NewsletterYearDataResponseModel>?, response: Response<NewsletterYearDataResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Posts the map to ApiCall.doJobPost. The StatusResponseModel it reports is also the result
     * type of doJobPostDelete and doJobApply.
     */
    override fun doJobPost(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doJobPost(map).enqueue(object : retrofit2.Callback<StatusResponseModel> {
                override fun onFailure(call: Call<StatusResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<StatusResponseModel>?, response: Response<StatusResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * index is not sent to the server. It is only carried through to the success callback, so the
     * listener can match the reply to the item it refers to.
     */
    override fun doJobPostDelete(map: HashMap<String, String>, index: Int) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doJobPostDelete(map).enqueue(object : retrofit2.Callback<StatusResponseModel> {
                override fun onFailure(call: Call<StatusResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<StatusResponseModel>?, response: Response<StatusResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        // This is the only place that calls the two-argument onSuccess. index
                        // comes back exactly as passed in, whatever the body says, and failures
                        // still use the one-argument onFailure without it.
                        listener.onSuccess(response.body()!!, index)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Calls ApiCall.fetchJobPostView and reports a JobPostViewResponseModel, the same type
     * fetchJobs delivers.
     */
    override fun fetchJobPostView(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchJobPostView(map).enqueue(object : retrofit2.Callback<JobPostViewResponseModel> {
                override fun onFailure(call: Call<JobPostViewResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<JobPostViewResponseModel>?, response: Response<JobPostViewResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Lists jobs through ApiCall.fetchJobs. The body shares JobPostViewResponseModel with
     * fetchJobPostView, so the two results are told apart only by which call the listener expects.
     */
    override fun fetchJobs(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchJobs(map).enqueue(object : retrofit2.Callback<JobPostViewResponseModel> {
                override fun onFailure(call: Call<JobPostViewResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<JobPostViewResponseModel>?, response: Response<JobPostViewResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Sends the map and a multipart file to ApiCall.doJobApply. Unlike doProfileImage it does not
     * run setUser, so no "id" is added from the session.
     */
    override fun doJobApply(map: HashMap<String, String>, file: MultipartBody.Part) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.doJobApply(map, file).enqueue(object : retrofit2.Callback<StatusResponseModel> {
                override fun onFailure(call: Call<StatusResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<StatusResponseModel>?, response: Response<StatusResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Requests one event's details through ApiCall.fetchEventDetails. The map must carry whatever
     * identifies the event, since nothing is added here.
     */
    override fun fetchEventDetails(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchEventDetails(map).enqueue(object : retrofit2.Callback<EventDetailsResponseModel> {
                override fun onFailure(call: Call<EventDetailsResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<EventDetailsResponseModel>?, response: Response<EventDetailsResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * First of three notice fetches, each hitting its own ApiCall endpoint and each returning a
     * NoticeBoardResponseModel.
     */
    override fun fetchNotice(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchNotice(map).enqueue(object : retrofit2.Callback<NoticeBoardResponseModel> {
                override fun onFailure(call: Call<NoticeBoardResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<NoticeBoardResponseModel>?, response: Response<NoticeBoardResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Same NoticeBoardResponseModel result as fetchNotice, taken from ApiCall.fetchNoticeStudent
     * with the caller's map.
     */
    override fun fetchNoticeStudent(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchNoticeStudent(map).enqueue(object : retrofit2.Callback<NoticeBoardResponseModel> {
                override fun onFailure(call: Call<NoticeBoardResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<NoticeBoardResponseModel>?, response: Response<NoticeBoardResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Third notice fetch, through ApiCall.fetchNoticeMember. Its result type matches the other
     * two, so overlapping notice requests are not told apart by type.
     */
    override fun fetchNoticeMember(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchNoticeMember(map).enqueue(object : retrofit2.Callback<NoticeBoardResponseModel> {
                override fun onFailure(call: Call<NoticeBoardResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<NoticeBoardResponseModel>?, response: Response<NoticeBoardResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Calls ApiCall.fetchPastPptdata and reports a PastPptResponseModel.
     */
    override fun fetchPastPptdata(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchPastPptdata(map).enqueue(object : retrofit2.Callback<PastPptResponseModel> {
                override fun onFailure(call: Call<PastPptResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<PastPptResponseModel>?, response: Response<PastPptResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Unlike fetchPastPptdata, this delivers a NewsletterYearResponseModel, the type also used by
     * fetchNewsletterYear.
     */
    override fun fetchPastPpt(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchPastPpt(map).enqueue(object : retrofit2.Callback<NewsletterYearResponseModel> {
                override fun onFailure(call: Call<NewsletterYearResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<NewsletterYearResponseModel>?, response: Response<NewsletterYearResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Posts the map through ApiCall.addReview. An AddReviewResponseModel goes to onSuccess on a
     * 2xx reply with a body.
     */
    override fun addReview(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.addReview(map).enqueue(object : retrofit2.Callback<AddReviewResponseModel> {
                override fun onFailure(call: Call<AddReviewResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<AddReviewResponseModel>?, response: Response<AddReviewResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Uses AddReviewResponseModel as its result type, the same as addReview, so the listener
     * receives that type for both.
     */
    override fun forgetPassword(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.forgetPassword(map).enqueue(object : retrofit2.Callback<AddReviewResponseModel> {
                override fun onFailure(call: Call<AddReviewResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                // The else branch below differs from the content fetches. It first tries
                // getMessage() on the body and uses the fixed text only when the response, its
                // body or the message is null.
                override fun onResponse(call: Call<AddReviewResponseModel>?, response: Response<AddReviewResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure(response?.body()?.getMessage() ?: "Server not response !!!")
                }

            })
        }


    }

    /**
     * Sends the map to ApiCall.changePassword. Its failure text is chosen the same way as in
     * forgetPassword: the body's message first, then the fixed text.
     */
    override fun changePassword(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.changePassword(map).enqueue(object : retrofit2.Callback<ChangePassResponseModel> {
                override fun onFailure(call: Call<ChangePassResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<ChangePassResponseModel>?, response: Response<ChangePassResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure(response?.body()?.getMessage() ?: "Server not response !!!")
                }

            })
        }


    }

    /**
     * Calls ApiCall.otp_create and reports an EmailVerifyResponseModel. On failure it uses the
     * same message-first fallback as the password methods.
     */
    override fun otp_create(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.otp_create(map).enqueue(object : retrofit2.Callback<EmailVerifyResponseModel> {
                override fun onFailure(call: Call<EmailVerifyResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<EmailVerifyResponseModel>?, response: Response<EmailVerifyResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure(response?.body()?.getMessage() ?: "Server not response !!!")
                }

            })
        }


    }

    /**
     * Checks an OTP through ApiCall.otp_verify and delivers a VerifyOTPResponseModel. A transport
     * error in onFailure still gives only the fixed text, because that callback has no body to
     * read.
     */
    override fun otp_verify(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.otp_verify(map).enqueue(object : retrofit2.Callback<VerifyOTPResponseModel> {
                override fun onFailure(call: Call<VerifyOTPResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<VerifyOTPResponseModel>?, response: Response<VerifyOTPResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure(response?.body()?.getMessage() ?: "Server not response !!!")
                }

            })
        }


    }

    /**
     * Submits the map via ApiCall.grievance and reports a GrievanceResponseModel, with the
     * message-first failure text used by the password and OTP methods.
     */
    override fun grievance(map: HashMap<String, String>) {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.grievance(map).enqueue(object : retrofit2.Callback<GrievanceResponseModel> {
                override fun onFailure(call: Call<GrievanceResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<GrievanceResponseModel>?, response: Response<GrievanceResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure(response?.body()?.getMessage() ?: "Server not response !!!")
                }

            })
        }


    }

    /**
     * The only request method with no parameters. ApiCall.fetchEbook takes no map, and the success
     * body is an EBookListDataResponseModel.
     */
    override fun ebook() {
        if (!Utility.isNetworkAvailable(context)) {
            listener.onFailure("No Network available")
            Utility.showInternetNotConnect(context)
        } else {
            apiCall.fetchEbook().enqueue(object : retrofit2.Callback<EBookListDataResponseModel> {
                override fun onFailure(call: Call<EBookListDataResponseModel>?, t: Throwable?) {
                    listener.onFailure("Server not response !!!")
                }

                override fun onResponse(call: Call<EBookListDataResponseModel>?, response: Response<EBookListDataResponseModel>?) {
                    if (response != null && response.isSuccessful && response.body() != null) {
                        listener.onSuccess(response.body()!!)
                    } else listener.onFailure("Server not response !!!")
                }

            })
        }


    }

    /**
     * Does nothing. The class keeps no handles to the Calls it enqueues, so callbacks still reach
     * the listener whenever those calls complete.
     */
    override fun onDestroy() {

    }

}
