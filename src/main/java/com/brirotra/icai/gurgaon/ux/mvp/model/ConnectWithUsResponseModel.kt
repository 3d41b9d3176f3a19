/*
 * Holds only a status flag and a message; status starts false and message stays null until their
 * setters run.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class ConnectWithUsResponseModel {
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
