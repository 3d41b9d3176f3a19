/*
 * Holds the result of an OTP verification: a success flag, a message and an optional bean of the
 * member's profile fields. Values pass through paired getters and setters without checks, so
 * status reads false and message and data read null until set.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class VerifyOTPResponseModel {
    private var status: Boolean = false
    private var message: String? = null
    private var data: DataBean? = null

    fun isStatus(): Boolean {
        return status
    }

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getData(): DataBean? {
        return data
    }

    /**
     * Accepts only a non-null bean, so data cannot be cleared back to null through this setter.
     */
    fun setData(data: DataBean) {
        this.data = data
    }

    fun getMessage(): String? {
        return message
    }

    fun setMessage(message: String) {
        this.message = message
    }

    /**
     * Fields are nullable Strings with no parsing. Unlike the profile-update bean it has
     * email_confirm.
     */
    class DataBean {
        var id: String? = null
        var name: String? = null
        var type: String? = null
        var ca_passing_year: String? = null
        var blood_group: String? = null
        var blood_donation: String? = null
        var other_knowledge: String? = null
        var additional_qualification: String? = null
        var domain_knowledge: String? = null
        var email: String? = null
        /**
         * It has no counterpart in ProfileUpdateResponseModel.DataBean, so copying from this bean
         * to that one drops it.
         */
        var email_confirm: String? = null
        var occupation: String? = null
        var expertise: String? = null
        var post: String? = null
        var organization: String? = null
        var address_office: String? = null
        var address: String? = null
        var dob: String? = null
        var contact: String? = null
        var office_no: String? = null
        var qualification: String? = null
        var image: String? = null
        var privacy: String? = null
        var role: String? = null
        /**
         * This is the String status of the profile record, separate from the outer Boolean status
         * of the response.
         */
        var status: String? = null
        var brief_profile: String? = null
        var membership_id: String? = null
        var cop: String? = null
        var subscription: String? = null
        var articleship_status: String? = null
        var intermediate_grp_1: String? = null
        var intermediate_grp_2: String? = null
        /**
         * Timestamps stay raw text; any comparison or formatting must parse them first.
         */
        var created_at: String? = null
        var updated_at: String? = null
    }

}
