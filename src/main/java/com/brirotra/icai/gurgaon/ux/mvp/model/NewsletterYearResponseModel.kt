package com.brirotra.icai.gurgaon.ux.mvp.model

/**
 * Envelope listing the years that have newsletters; each entry carries only its year.
 */
class NewsletterYearResponseModel {

    var isStatus: Boolean = false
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
