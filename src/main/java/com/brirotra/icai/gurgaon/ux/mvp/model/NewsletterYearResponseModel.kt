/*
 * Models a reply listing years: each DataBean carries only a year string, and status, message and
 * data stay false or null when their keys are missing.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

import com.google.gson.annotations.SerializedName

class NewsletterYearResponseModel {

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

        var year: String? = null
    }
}
