/*
 * Carries a generic success flag and message; isStatus reads false and getMessage returns null
 * until their setters run.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class StatusResponseModel {
    private var status: Boolean = false
    private var message: String? = null

    fun isStatus(): Boolean {
        return status
    }

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getMessage(): String? {
        return message
    }

    fun setMessage(message: String) {
        this.message = message
    }
}
