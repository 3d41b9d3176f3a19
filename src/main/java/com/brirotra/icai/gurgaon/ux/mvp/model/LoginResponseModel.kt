/*
 * Models the login reply in the same way: Gson fills status, message and a single DataBean object
 * rather than a list. Message and data stay null when absent, so callers should check status and
 * data before reading the fields inside.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

import com.google.gson.annotations.SerializedName

class LoginResponseModel {

    /**
     * Maps the JSON key status onto the field named isStatus; a missing key leaves false.
     */
    @SerializedName("status") var isStatus: Boolean = false
    private var message: String? = null
    private var data: DataBean? = null

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    fun getData(): DataBean? = data

    fun setData(data: DataBean) {
        this.data = data
    }

    /**
     * Every field is a nullable String, even id and the dates, so Gson's string handling also
     * accepts JSON numbers or booleans and keeps them as text; callers must parse any numeric
     * value themselves.
     */
    class DataBean {

        var id: String? = null
        var name: String? = null
        var role: String? = null
        var type: String? = null
        var organization: String? = null
        var membership_id: String? = null
        var email: String? = null
        var contact: String? = null
        var address: String? = null
        var address_office: String? = null
        var dob: String? = null
        var cop: String? = null
        var office_no: String? = null
        var occupation: String? = null
        var intermediate_grp_1: String? = null
        var intermediate_grp_2: String? = null
        var privacy: String? = null
        var subscription: String? = null
        var qualification: String? = null
        var blood_group: String? = null
        var ca_passing_year: String? = null
        var image: String? = null
        var status: String? = null
        var additional_qualification: String? = null
        var articleship_status: String? = null
        var other_knowledge: String? = null
        var domain_knowledge: String? = null
        var expertise: String? = null
        var brief_profile: String? = null
        var email_confirm: String? = null
        var post: String? = null
        var blood_donation: String? = null
        var created_at: String? = null
        var updated_at: String? = null
    }
}
