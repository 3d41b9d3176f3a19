/*
 * Holds a group-scheme reply: a status flag starting false, an optional message and a nullable
 * list of company entries with a numeric id and nullable contact and logo text.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class GroupSchemeResponseModel {

    private var status = false
    private var message: String? = null
    private var data: List<DataBean>? = null

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    fun getData(): List<DataBean>? = data

    fun setData(data: List<DataBean>) {
        this.data = data
    }

    class DataBean {
        /**
         * Defaults to 0, so an entry whose id was never set reads as 0.
         */
        var id = 0
        var company_name: String? = null
        var contact: String? = null
        var email: String? = null
        var address: String? = null
        var logo: String? = null
        var created_at: String? = null
        var updated_at: String? = null
    }
}
