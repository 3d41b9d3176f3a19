/*
 * Connects a screen, reached through SagListener, to the network layer in SagIntractorImpl, and
 * both directions pass through this one object. A screen calls a request method, which shows
 * progress on the view if one is set and then passes the arguments unchanged to the interactor.
 * The interactor gets this presenter as its ResponseListener, so results come back through the
 * onSuccess overloads and onFailure here. Each of those drops the result when no view is set, and
 * otherwise hides progress and hands the typed model to the view. The interactor must exist before
 * any request method runs, and the init block sets it up during construction.
 */
package com.brirotra.icai.gurgaon.ux.mvp.presenter

import android.content.Context

import com.brirotra.icai.gurgaon.ux.mvp.intractor.ResponseListener
import com.brirotra.icai.gurgaon.ux.mvp.intractor.SagIntractor
import com.brirotra.icai.gurgaon.ux.mvp.intractor.SagIntractorImpl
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
import com.brirotra.icai.gurgaon.ux.mvp.view.SagListener

import java.util.HashMap

import okhttp3.MultipartBody

/**
 * The context is used only to build the interactor. The view is kept as the single receiver of
 * progress changes and results.
 */
class SagPresenterImpl(context: Context, view: SagListener) : SagPresenter, ResponseListener {
    /**
     * This is nullable and mutable, so the compiler cannot smart-cast it after a null check, and
     * each use still needs the safe call even right after the check.
     */
    private var view: SagListener?
    private var sagIntractor: SagIntractor
    override fun onDestroy() {}

    /**
     * Success callbacks all follow one shape. They return silently with no view, then hide
     * progress before delivering the model. If the view's handler starts a follow-up request and
     * shows progress again, that new indicator is not hidden by this callback.
     */
    override fun onSuccess(response: CommitteeMembersResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Same shape as the committee callback; the overload Kotlin picks depends only on the static
     * type of the model the interactor passes.
     */
    override fun onSuccess(response: AboutUsResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: AboutICAIResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: ContactUsResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: EventResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Login result is handed over unchanged; anything read from the model, such as storing a
     * session, is left to the view.
     */
    override fun onSuccess(response: LoginResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: SignUpResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Answers come through here for whatever request the interactor maps to
     * ProfileImageResponseModel; doProfileImage is the request in this class that carries an image
     * part.
     */
    override fun onSuccess(response: ProfileImageResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Unlike the success callbacks, the message goes to the view first and progress is hidden
     * afterwards. A view that depends on that order should not move these two lines apart.
     */
    override fun onFailure(message: String) {
        if (view == null) {
            return
        }
        view?.onFailure(message)
        view?.hideProgress()
    }

    override fun onSuccess(response: ProfilePrivacyResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: ChairmanMessageResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: ProfileUpdateResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Request methods share this shape: show progress only when a view is set, but always forward
     * the call. With no view, the request still runs, and its result is then dropped by the null
     * check in the matching callback.
     */
    override fun fetchCommittees(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        // The map goes over by reference and is not copied here, so if the caller changes it after
        // this call, the interactor may see those changes when it reads the map later.
        sagIntractor.fetchCommittees(map)
    }

    override fun fetchAboutUs(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchAboutUs(map)
    }

    override fun fetchChairmanMessage(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchChairmanMessage(map)
    }

    /**
     * A job post and its deletion go through the same show-progress-then-forward path. Which
     * callback reports the result is decided in the interactor.
     */
    override fun doJobPost(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doJobPost(map)
    }

    /**
     * The index is not read here, only passed on. The index overload of onSuccess is the path that
     * can return such a value to the view.
     */
    override fun doJobPostDelete(map: HashMap<String, String>, index: Int) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doJobPostDelete(map, index)
    }

    override fun fetchJobs(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchJobs(map)
    }

    /**
     * The file part must be fully built by the caller; the presenter neither checks nor changes it
     * before the interactor sends it with the map.
     */
    override fun doJobApply(map: HashMap<String, String>, file: MultipartBody.Part) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doJobApply(map, file)
    }

    override fun fetchAboutICAI(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchAboutICAI(map)
    }

    override fun fetchContactUs(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchContactUs(map)
    }

    /**
     * The three event fetches take the same argument and differ only in which interactor method
     * they call.
     */
    override fun fetchEventPast(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchEventPast(map)
    }

    override fun fetchEventForthcoming(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchEventForthcoming(map)
    }

    override fun fetchEventRunning(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchEventRunning(map)
    }

    /**
     * Progress is shown before the call so a quick failure, which hides progress, still leaves the
     * indicator in a hidden state afterwards.
     */
    override fun doLogin(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doLogin(map)
    }

    override fun doSignUp(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doSignUp(map)
    }

    /**
     * Like doJobApply, this sends a caller-built multipart part together with the text fields in
     * the map.
     */
    override fun doProfileImage(map: HashMap<String, String>, file: MultipartBody.Part) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doProfileImage(map, file)
    }

    override fun doProfileUpdate(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doProfileUpdate(map)
    }

    override fun doProfilePrivacy(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doProfilePrivacy(map)
    }

    override fun doConnectWithUs(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.doConnectWithUs(map)
    }

    override fun fetchGroupScheme(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchGroupScheme(map)
    }

    override fun fetchGroupSchemeOffer(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchGroupSchemeOffer(map)
    }

    /**
     * Newsletter years and the data for one year are separate requests, each with its own callback
     * type below.
     */
    override fun fetchNewsletterYear(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchNewsletterYear(map)
    }

    override fun fetchNewsletterYearData(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchNewsletterYearData(map)
    }

    /**
     * Fetches a job post view; its result type, JobPostViewResponseModel, has a dedicated callback
     * further down.
     */
    override fun fetchJobPostView(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchJobPostView(map)
    }

    /**
     * Group scheme and group scheme offer results use separate model types, so each reaches the
     * view through its own overload.
     */
    override fun onSuccess(response: GroupSchemeResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: NewsletterYearResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: NewsletterYearDataResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: GroupSchemeOfferResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * This overload has no index, so a StatusResponseModel delivered here gives the view no
     * position to act on.
     */
    override fun onSuccess(response: StatusResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Hides progress, then passes the status and index to the view unchanged. doJobPostDelete is
     * the only request method here that takes an index, so the view can match a result to a list
     * position, for example index 2 for the third row.
     */
    override fun onSuccess(response: StatusResponseModel, index: Int) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response, index)
    }

    override fun onSuccess(response: JobPostViewResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Students and members are fetched by separate interactor calls with the same map-only
     * signature.
     */
    override fun fetchStudents(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchStudents(map)
    }

    override fun fetchMembers(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchMembers(map)
    }

    override fun fetchEventDetails(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchEventDetails(map)
    }

    /**
     * The three notice fetches differ only in which interactor method is called; all show progress
     * the same way before forwarding.
     */
    override fun fetchNotice(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchNotice(map)
    }

    override fun fetchNoticeStudent(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchNoticeStudent(map)
    }

    override fun fetchNoticeMember(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchNoticeMember(map)
    }

    /**
     * fetchPastPptdata and fetchPastPpt are distinct interactor calls; the presenter does nothing
     * more with either beyond progress and forwarding.
     */
    override fun fetchPastPptdata(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchPastPptdata(map)
    }

    override fun fetchPastPpt(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.fetchPastPpt(map)
    }

    override fun addReview(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.addReview(map)
    }

    /**
     * Forgot password answers through onSuccess(AddReviewResponseModel), and otp_create through
     * onSuccess(EmailVerifyResponseModel). That mapping is set in the interactor, though, not here.
     */
    override fun forgetPassword(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.forgetPassword(map)
    }

    /**
     * Change password forwards the map as given; any check that the new and old values differ, or
     * that fields are filled, happens outside this method.
     */
    override fun changePassword(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.changePassword(map)
    }

    /**
     * Starts the OTP flow that otp_verify finishes. The presenter keeps no state between the two
     * calls, so the view must supply whatever otp_verify needs in its map.
     */
    override fun otp_create(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.otp_create(map)
    }

    override fun otp_verify(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.otp_verify(map)
    }

    override fun grievance(map: HashMap<String, String>) {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.grievance(map)
    }

    /**
     * This is the only request method here with no arguments; it still shows progress first.
     */
    override fun ebook() {
        if (view != null) {
            view?.showProgress()
        }
        sagIntractor.ebook()
    }

    /**
     * Directory results go to the view once progress is hidden.
     */
    override fun onSuccess(response: DirectoryResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: ConnectWithUsResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: EventDetailsResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: NoticeBoardResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: PastPptResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * By the comment on forgetPassword, forgot-password results also arrive here, so the view
     * cannot tell them apart from review results by type alone.
     */
    override fun onSuccess(response: AddReviewResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Per the comment on forgetPassword, otp_create answers through this overload rather than
     * through a model named for OTP creation.
     */
    override fun onSuccess(response: EmailVerifyResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: VerifyOTPResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: ChangePassResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    override fun onSuccess(response: GrievanceResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Delivers the e-book list that ebook() requested, using the same null check and
     * hide-then-deliver order as the other callbacks.
     */
    override fun onSuccess(response: EBookListDataResponseModel) {
        if (view == null) {
            return
        }
        view?.hideProgress()
        view?.onSuccess(response)
    }

    /**
     * Assigns the two properties declared without initializers, which Kotlin requires before use.
     * The interactor is handed this presenter while construction is still running.
     */
    init {
        this.view = view
        sagIntractor = SagIntractorImpl(context, this)
    }

    /**
     * Nested constants, referred to from outside as SagPresenterImpl.Action; nothing in this class
     * reads them.
     */
    enum class Action {
        PROFILE_IMAGE,
        COUNTRY,
        CITY
    }
}
