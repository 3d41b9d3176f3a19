/*
 * Same shape as AboutICAIResponseModel: a status flag, a message and one object with heading and
 * content text.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class AboutUsResponseModel {
    private var data: DataBean? = null
    private var message: String? = null
    private var status: Boolean = false

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getData(): DataBean? = data

    /**
     * The setters take non-null values while the fields are nullable, so the getters return null
     * only until a value is set.
     */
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
