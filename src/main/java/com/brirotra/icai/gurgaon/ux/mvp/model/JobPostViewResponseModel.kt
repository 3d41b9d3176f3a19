/*
 * Models the reply listing job posts: Gson writes the status flag, message and DataBean list
 * straight into the fields, so parsing does not need the setters. Message and data stay null when
 * their keys are missing.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

import com.google.gson.annotations.SerializedName

class JobPostViewResponseModel {

    /**
     * Needed because the field is named isStatus while the JSON key is status.
     */
    @SerializedName("status") var isStatus: Boolean = false
    private var message: String? = null
    private var data: List<DataBean>? = null

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    fun getData(): List<DataBean>? = data

    fun setData(data: List<DataBean>) {
        this.data = data
    }

    class DataBean {

        /**
         * A missing key leaves 0 here, so it looks the same as a real zero.
         */
        var id: Int = 0
        var logo: String? = null
        var user_id: Int = 0
        var job_title: String? = null
        var company_name: String? = null
        var job_type: String? = null
        var qualification: String? = null
        var salary_from: String? = null
        var salary_to: String? = null
        var email: String? = null
        var contact: String? = null
        var job_location: String? = null
        var firm_name: String? = null
        var firm_address: String? = null
        var firm_email: String? = null
        var firm_website: String? = null
        var created_at: String? = null
        var updated_at: String? = null
        var description: String? = null
    }
}
