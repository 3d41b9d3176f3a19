/*
 * Carries only a status flag and a message, with no data payload; status starts false until set.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class AddReviewResponseModel {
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
}
