/*
 * Declares the callback contract for finished requests: one onSuccess overload per response model,
 * plus a single onFailure that carries only text. The overloads differ only by parameter type, so
 * Kotlin picks the one that runs from the static type of the argument at the call site. A caller
 * holding a model typed as its concrete class reaches the matching method. A class implementing
 * this interface must supply bodies for all thirty methods, since none has a default, even for
 * response kinds it never receives.
 */
package com.brirotra.icai.gurgaon.ux.mvp.intractor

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
 * StatusResponseModel is the only type with two overloads; every other model maps to exactly one
 * onSuccess.
 */
interface ResponseListener {
    fun onSuccess(  response:  LoginResponseModel )
    fun onSuccess(  response:  SignUpResponseModel )
    fun onSuccess(  response:   VerifyOTPResponseModel )
    fun onSuccess(  response:   EmailVerifyResponseModel )
    fun onSuccess(  response:   ChangePassResponseModel )
    fun onSuccess(  response:   ProfileUpdateResponseModel )
    fun onSuccess(  response:   ProfileImageResponseModel )
    fun onSuccess(  response:   ProfilePrivacyResponseModel )
    fun onSuccess(  response:   ConnectWithUsResponseModel )
    fun onSuccess(  response:   StatusResponseModel )
    /**
     * Differs from the previous overload only by the Int, so a call with one argument never lands
     * here; in SagIntractor, doJobPostDelete is likewise the only request that takes an index.
     */
    fun onSuccess(  response:   StatusResponseModel,index:Int )
    fun onSuccess(  response:   ChairmanMessageResponseModel )
    fun onSuccess(  response:   ContactUsResponseModel )
    fun onSuccess(  response:   EventResponseModel )
    fun onSuccess(  response:   AboutICAIResponseModel )
    fun onSuccess(  response:   NewsletterYearResponseModel )
    fun onSuccess(  response:   NewsletterYearDataResponseModel )
    fun onSuccess(  response:   DirectoryResponseModel )
    fun onSuccess(  response:   AboutUsResponseModel )
    fun onSuccess(  response:   NoticeBoardResponseModel )
    fun onSuccess(  response:   CommitteeMembersResponseModel )
    fun onSuccess(  response:   GrievanceResponseModel )
    fun onSuccess(  response:   GroupSchemeOfferResponseModel )
    fun onSuccess(  response:   GroupSchemeResponseModel )
    fun onSuccess(  response:   EBookListDataResponseModel )
    fun onSuccess(  response:   AddReviewResponseModel )
    fun onSuccess(  response:   EventDetailsResponseModel )
    fun onSuccess(  response:   PastPptResponseModel )
    fun onSuccess(  response:   JobPostViewResponseModel )

    /**
     * Failures of every request share this single method, and its signature carries no model or
     * request identity, so an implementer cannot tell from the arguments alone which call failed.
     */
    fun onFailure(  message: String )
}
