/*
 * Holds a grievance reply with only a status flag, starting false, and a message that stays null
 * until set.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class GrievanceResponseModel {

    private var status = false
    private var message: String? = null

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }
}
