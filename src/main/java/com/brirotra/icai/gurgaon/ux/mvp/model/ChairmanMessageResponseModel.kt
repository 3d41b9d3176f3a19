/*
 * Holds a status flag, a message and a data payload typed as a plain String rather than a nested
 * object, so readers get it as one text value.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class ChairmanMessageResponseModel {
    private var data: String? = null
    private var message: String? = null
    private var status: Boolean = false

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getData(): String? = data

    fun setData(data: String) {
        this.data = data
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }
}
