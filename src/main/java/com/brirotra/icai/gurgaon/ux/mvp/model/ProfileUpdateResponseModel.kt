/*
 * Holds the result of a profile update: a success flag, a message and an optional nested bean of
 * the member's profile fields. Each value is reached only through its paired getter and setter,
 * with nothing checked or converted in between.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class ProfileUpdateResponseModel {
    /**
     * Stays false until setStatus is called, so an unset result reads as failure through isStatus.
     */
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
     * Takes a non-null bean, but getData still returns null if this was never called, so callers
     * must check.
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
     * This is a separate type from VerifyOTPResponseModel.DataBean despite near-identical fields,
     * so one cannot be passed where the other is expected.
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
         * This is a String, unlike the outer Boolean status flag.
         */
        var status: String? = null
        var brief_profile: String? = null
        var membership_id: String? = null
        var cop: String? = null
        var subscription: String? = null
        var articleship_status: String? = null
        var intermediate_grp_1: String? = null
        var intermediate_grp_2: String? = null
        var created_at: String? = null
        var updated_at: String? = null
    }

}
