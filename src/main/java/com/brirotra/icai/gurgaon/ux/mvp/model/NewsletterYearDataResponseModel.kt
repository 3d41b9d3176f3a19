/*
 * Models a reply holding newsletter entries: Gson fills status, message and a DataBean list, and
 * each entry keeps its year, month and pdf as plain strings.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

import com.google.gson.annotations.SerializedName

class NewsletterYearDataResponseModel {

    /**
     * SerializedName ties the JSON key status to the field isStatus.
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

        var id: Int = 0
        var title: String? = null
        var year: String? = null
        var month: String? = null
        var pdf: String? = null
        var created_at: String? = null
        var updated_at: String? = null
    }
}
