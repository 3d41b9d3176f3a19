/*
 * Gives every SagListener callback it overrides an empty body, so an Android activity can extend
 * it and override only the responses it cares about. Each onSuccess is an overload picked at
 * compile time by the static type of the response passed in, so a result typed as one model
 * reaches only that model's method. Any response whose method a subclass leaves alone is accepted
 * and discarded.
 */
package com.brirotra.icai.gurgaon.ux.mvp.view

import androidx.appcompat.app.AppCompatActivity

import com.brirotra.icai.gurgaon.ux.mvp.model.AboutICAIResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.AboutUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.AddReviewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ChairmanMessageResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ChangePassResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ConnectWithUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ContactUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel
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

/**
 * Abstract, so it is never created on its own; being abstract it may also leave any SagListener
 * member it does not override, such as the EBookListDataResponseModel callback that
 * SagDialogFragment covers, for each subclass to implement.
 */
open abstract class SagActivity : AppCompatActivity(), SagListener{
    /**
     * With no override in the subclass, a login result is received and nothing happens.
     */
    override fun onSuccess(response: LoginResponseModel) {
    }

    override fun onSuccess(response: SignUpResponseModel) {
    }

    override fun onSuccess(response: CommitteeMembersResponseModel) {
    }

    /**
     * One of two StatusResponseModel overloads: a call that also passes a position Int lands here,
     * e.g. onSuccess(status, 2), while onSuccess(status) lands on the one-argument version below;
     * overriding one leaves the other a no-op.
     */
    override fun onSuccess(response: StatusResponseModel, position: Int) {
    }
    override fun onSuccess(response: ProfileUpdateResponseModel) {

    }

    override fun onSuccess(response: ProfilePrivacyResponseModel) {

    }

    override fun onSuccess(response: ProfileImageResponseModel) {

    }

    override fun onSuccess(response: DirectoryResponseModel) {
    }

    override fun onSuccess(response: JobPostViewResponseModel) {
    }

    override fun onSuccess(response: EventResponseModel) {
    }

    override fun onSuccess(response: EventDetailsResponseModel) {
    }

    override fun onSuccess(response: ContactUsResponseModel) {
    }

    override fun onSuccess(response: AboutUsResponseModel) {
    }

    override fun onSuccess(response: ChairmanMessageResponseModel) {
    }

    override fun onSuccess(response: GroupSchemeResponseModel) {
    }

    override fun onSuccess(response: ChangePassResponseModel) {
    }

    /**
     * The position-free StatusResponseModel callback; a subclass that needs both kinds of status
     * result must override both methods.
     */
    override fun onSuccess(response: StatusResponseModel ) {
    }

    override fun onSuccess(response: NoticeBoardResponseModel) {
    }

    override fun onSuccess(response: ConnectWithUsResponseModel) {
    }

    override fun onSuccess(response: PastPptResponseModel) {
    }

    override fun onSuccess(response: EmailVerifyResponseModel) {
    }

    override fun onSuccess(response: VerifyOTPResponseModel) {
    }

    override fun onSuccess(response: NewsletterYearDataResponseModel) {
    }

    override fun onSuccess(response: NewsletterYearResponseModel) {
    }

    override fun onSuccess(response: GrievanceResponseModel) {
    }

    override fun onSuccess(response: AddReviewResponseModel) {
    }

    override fun onSuccess(response: AboutICAIResponseModel) {
    }

    /**
     * Like every method in this class, it does nothing until a subclass overrides it.
     */
    override fun onSuccess(response: GroupSchemeOfferResponseModel) {
    }
}
