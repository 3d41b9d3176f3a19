/*
 * Defines the callback contract through which a view receives results. It covers plain-text
 * messages, failures, a network-error signal, showing and hiding progress, and one onSuccess
 * overload per response model type. The caller selects the overload through the static type of the
 * model it passes, so each model class has its own entry point under the same name. In the shown
 * code, SagFragment gives every onSuccess an empty body and leaves the other five callbacks to its
 * subclasses.
 */
package com.brirotra.icai.gurgaon.ux.mvp.view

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

interface SagListener {
    /**
     * Has no default in SagFragment, so every concrete fragment decides how to present the text.
     */
    fun showMessage(message: String)

    /**
     * Receives only a message string, never a response model. It is a separate callback from
     * showMessage, so an implementer can treat failures apart from ordinary messages.
     */
    fun onFailure(message: String)

    /**
     * Takes no argument, so no detail about the network problem passes through this contract.
     */
    fun networkError()

    /**
     * Paired with hideProgress; nothing in the interface enforces that the two are called in
     * balance.
     */
    fun showProgress()

    fun hideProgress()

    fun onSuccess(response: StatusResponseModel)

    fun onSuccess(response: VerifyOTPResponseModel)

    fun onSuccess(response: ChangePassResponseModel)

    fun onSuccess(response: LoginResponseModel)

    fun onSuccess(response: ProfileImageResponseModel)

    fun onSuccess(response: SignUpResponseModel)

    /**
     * Takes the same model type as the one-argument status callback plus an index. Kotlin chooses
     * between them by argument count, so only a call that passes a position reaches this overload.
     */
    fun onSuccess(response: StatusResponseModel, position: Int)

    fun onSuccess(response: AboutUsResponseModel)

    fun onSuccess(response: ContactUsResponseModel)

    fun onSuccess(response: EBookListDataResponseModel)

    fun onSuccess(response: GrievanceResponseModel)

    /**
     * Distinct from the NewsletterYearResponseModel overload below. The two model types never
     * resolve to each other's callback.
     */
    fun onSuccess(response: NewsletterYearDataResponseModel)

    fun onSuccess(response: NewsletterYearResponseModel)

    fun onSuccess(response: PastPptResponseModel)

    fun onSuccess(response: NoticeBoardResponseModel)

    fun onSuccess(response: EventResponseModel)

    fun onSuccess(response: ProfilePrivacyResponseModel)

    fun onSuccess(response: AddReviewResponseModel)

    fun onSuccess(response: EmailVerifyResponseModel)

    fun onSuccess(response: GroupSchemeResponseModel)

    fun onSuccess(response: GroupSchemeOfferResponseModel)

    /**
     * Like every onSuccess here it returns Unit, so an implementer has no way to report back to
     * the caller whether it handled the response.
     */
    fun onSuccess(response: JobPostViewResponseModel)

    fun onSuccess(response: ProfileUpdateResponseModel)

    fun onSuccess(response: EventDetailsResponseModel)

    fun onSuccess(response: AboutICAIResponseModel)

    fun onSuccess(response: DirectoryResponseModel)

    fun onSuccess(response: ChairmanMessageResponseModel)

    fun onSuccess(response: CommitteeMembersResponseModel)

    /**
     * Declared last but resolved like the others purely by parameter type; its position in the
     * list has no effect on dispatch.
     */
    fun onSuccess(response: ConnectWithUsResponseModel)
}
