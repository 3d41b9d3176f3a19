/*
 * Holds a status flag, a message and one DataBean of branch name, contact, address and email, each
 * a nullable String.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class ContactUsResponseModel {
    private var data: DataBean? = null
    private var message: String? = null
    private var status: Boolean = false

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    /**
     * Null until setData runs; the setter refuses null, so once set the value cannot be cleared
     * through it.
     */
    fun getData(): DataBean? = data

    fun setData(data: DataBean) {
        this.data = data
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    class DataBean {
        var branch_name: String? = null
        var contact: String? = null
        var address: String? = null
        var email: String? = null

    }
}
