/*
 * Holds the result of a request whose payload is a single object with heading and content text,
 * alongside a status flag and a message.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class AboutICAIResponseModel {
    private var data: DataBean? = null
    private var message: String? = null
    /**
     * Defaults to false, so an unset status reads as false.
     */
    private var status: Boolean = false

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
        var heading: String? = null
        var content: String? = null

    }
}
