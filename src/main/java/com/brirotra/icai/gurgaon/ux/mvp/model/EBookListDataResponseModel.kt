/*
 * Holds an e-book list reply: a status flag starting false, an optional message, and a nullable
 * list of entries with text fields.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class EBookListDataResponseModel {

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

    /**
     * Accepts only a non-null list, but getData still returns null until this has been called.
     */
    fun setData(data: List<DataBean>) {
        this.data = data
    }

    class DataBean {
        var id = 0
        var title: String? = null
        var month: String? = null
        var year: String? = null
        var pdf: String? = null
        var created_at: String? = null
        var updated_at: String? = null
    }
}
