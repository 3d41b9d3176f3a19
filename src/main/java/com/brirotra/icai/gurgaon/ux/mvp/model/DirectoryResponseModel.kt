/*
 * Holds a status flag, a message and a list of DataBean entries describing people, each with
 * identity, contact, qualification and profile fields.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class DirectoryResponseModel {
    private var data: List<DataBean>? = null
    private var message: String? = null
    private var status: Boolean = false

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    fun getData(): List<DataBean>? = data

    fun setData(data: List<DataBean>) {
        this.data = data
    }

    /**
     * DataBean.status is an Int, separate from the Boolean status of the enclosing model; the two
     * are unrelated fields of different classes.
     */
    class DataBean {
        var id: Int = 0
        var membership_id: String? = null
        var name: String? = null
        var email: String? = null
        var role: String? = null
        var contact: String? = null
        var image: String? = null
        var address: String? = null
        var address_office: String? = null
        /**
         * Dates such as dob and ca_passing_year, and the timestamps, are kept as unparsed strings;
         * no conversion happens in this class.
         */
        var dob: String? = null
        var office_no: String? = null
        var blood_group: String? = null
        var blood_donation: String? = null
        /**
         * privacy and status default to 0 when unset, while every other field besides id is a
         * nullable String.
         */
        var privacy: Int = 0
        var type: String? = null
        var status: Int = 0
        var created_at: String? = null
        var updated_at: String? = null
        var occupation: String? = null
        var ca_passing_year: String? = null
        var additional_qualification: String? = null
        var organization: String? = null
        var expertise: String? = null
        var other_knowledge: String? = null
        var brief_profile: String? = null
        var subscription: String? = null
    }
}
