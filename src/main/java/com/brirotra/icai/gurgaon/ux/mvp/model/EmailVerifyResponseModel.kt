/*
 * Holds an email-verification reply: a status flag starting false, an optional message, and an
 * optional data object carrying one nullable randomid string.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class EmailVerifyResponseModel {

    private var status = false
    /**
     * Null until setData runs.
     */
    private var data: DataBean? = null
    private var message: String? = null

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getData(): DataBean? = data

    fun setData(data: DataBean) {
        this.data = data
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    class DataBean {
        var randomid: String? = null
    }
}
