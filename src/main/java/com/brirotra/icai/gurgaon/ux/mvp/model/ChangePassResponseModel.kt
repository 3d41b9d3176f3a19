/*
 * Holds only a status flag and a nullable message; getMessage returns null until setMessage has
 * been called.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class ChangePassResponseModel {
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
