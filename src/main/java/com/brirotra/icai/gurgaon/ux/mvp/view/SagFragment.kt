/*
 * Supplies a Fragment base that gives every typed success callback of SagListener an empty body,
 * so a screen extending it overrides only the responses it actually receives. The message,
 * failure, network-error and progress callbacks are left without a body here. That keeps the class
 * abstract and makes each concrete subclass handle them itself. Which onSuccess runs is chosen at
 * compile time from the static type and count of the arguments, so each argument list reaches one
 * overload.
 */
package com.brirotra.icai.gurgaon.ux.mvp.view

import androidx.fragment.app.Fragment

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
 * Abstract because showMessage, onFailure, networkError, showProgress and hideProgress from
 * SagListener have no body here; a subclass that omits any of them will not compile.
 */
abstract class SagFragment :Fragment(), SagListener {
    /**
     * Empty default: a status response sent to a subclass that does not override this is dropped
     * without any message or progress change.
     */
    override fun onSuccess(response: StatusResponseModel) {

    }
    override fun onSuccess(response: VerifyOTPResponseModel) {

    }
    override fun onSuccess(response: ChangePassResponseModel) {

    }
    override fun onSuccess(response: LoginResponseModel) {

    }
    override fun onSuccess(response: ProfileImageResponseModel) {

    }
    override fun onSuccess(response: SignUpResponseModel) {

    }
    /**
     * A separate overload from the one-argument status callback. Overriding one does not cover the
     * other, so a subclass that needs the position must override this one.
     */
    override fun onSuccess(response: StatusResponseModel, position: Int) {

    }



    /**
     * The defaults from here on follow the same pattern: each does nothing until a subclass
     * overrides it for a screen that uses that response.
     */
    override fun onSuccess(response: AboutUsResponseModel) {

    }

    /**
     * Declared in a different order from SagListener, where ConnectWithUs comes last; overloads
     * match by parameter type, so their order changes nothing.
     */
    override fun onSuccess(response: ConnectWithUsResponseModel) {

    }
    override fun onSuccess(response: ContactUsResponseModel) {

    }

    override fun onSuccess(response: EBookListDataResponseModel) {

    }

    override fun onSuccess(response: GrievanceResponseModel) {

    }

    override fun onSuccess(response: NewsletterYearDataResponseModel) {

    }

    override fun onSuccess(response: NewsletterYearResponseModel) {

    }

    override fun onSuccess(response: PastPptResponseModel) {

    }

    override fun onSuccess(response: NoticeBoardResponseModel) {

    }

    override fun onSuccess(response: EventResponseModel) {

    }

    override fun onSuccess(response: ProfilePrivacyResponseModel) {

    }
    override fun onSuccess(response: AddReviewResponseModel) {

    }

    override fun onSuccess(response: EmailVerifyResponseModel) {

    }

    override fun onSuccess(response: GroupSchemeResponseModel) {

    }
    override fun onSuccess(response: GroupSchemeOfferResponseModel) {

    }
    override fun onSuccess(response: JobPostViewResponseModel) {

    }

    override fun onSuccess(response: ProfileUpdateResponseModel) {

    }

    override fun onSuccess(response: EventDetailsResponseModel) {

    }

    /**
     * An override's parameter type must match the interface exactly. A supertype or subtype of the
     * model would declare a new overload here instead of this default.
     */
    override fun onSuccess(response: AboutICAIResponseModel) {

    }

    override fun onSuccess(response: DirectoryResponseModel) {

    }

    override fun onSuccess(response: ChairmanMessageResponseModel) {

    }

    /**
     * Last of the empty defaults. A response type added to SagListener without a matching empty
     * override here must be implemented by every concrete subclass.
     */
    override fun onSuccess(response: CommitteeMembersResponseModel) {

    }
}
