/*
 * Carries a sign-up outcome: a Boolean status that reads false until set, and a message that stays
 * null unless setMessage is called.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class SignUpResponseModel {
    private var status = false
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
