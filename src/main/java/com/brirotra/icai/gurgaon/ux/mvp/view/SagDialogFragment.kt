/*
 * Mirrors the empty SagListener callbacks of SagActivity for dialogs: it extends DialogFragment,
 * so a dialog can act as the listener and override only the responses it shows. Every onSuccess
 * here has an empty body, and the overload is chosen by the compile-time type of the response, so
 * an unhandled result is simply ignored. It also supplies an empty EBookListDataResponseModel
 * callback, which SagActivity does not.
 */
package com.brirotra.icai.gurgaon.ux.mvp.view

import androidx.fragment.app.DialogFragment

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

/**
 * Abstract, so only subclasses are created; any SagListener member without a body here must be
 * written by each concrete subclass.
 */
open abstract class SagDialogFragment : DialogFragment(), SagListener{
    /**
     * A dialog that handles login results overrides this; otherwise the response is dropped here.
     */
    override fun onSuccess(response: LoginResponseModel) {
    }

    /**
     * Gives the EBookListDataResponseModel callback a no-op default, so a dialog subclass need not
     * override it; SagActivity gives no body for it.
     */
    override fun onSuccess(response: EBookListDataResponseModel) {
    }

    override fun onSuccess(response: SignUpResponseModel) {
    }

    override fun onSuccess(response: CommitteeMembersResponseModel) {
    }

    override fun onSuccess(response: NoticeBoardResponseModel) {
    }

    override fun onSuccess(response: ConnectWithUsResponseModel) {
    }

    override fun onSuccess(response: PastPptResponseModel) {
    }

    /**
     * Chosen when a position Int is passed with the status, e.g. onSuccess(status, 0); a
     * one-argument onSuccess(status) goes to the overload further down instead.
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
     * Overriding the two-argument status callback above does not cover this one; each needs its
     * own override.
     */
    override fun onSuccess(response: StatusResponseModel ) {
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
     * Last of the no-op defaults; a callback added to SagListener with no body there or here must
     * be implemented by every concrete subclass.
     */
    override fun onSuccess(response: GroupSchemeOfferResponseModel) {
    }
}
