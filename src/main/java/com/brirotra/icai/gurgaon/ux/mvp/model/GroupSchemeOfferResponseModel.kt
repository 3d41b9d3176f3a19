/*
 * Holds a group-scheme offer reply: a status flag starting false, an optional message and a
 * nullable list of offers, each with numeric ids and nullable text fields.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class GroupSchemeOfferResponseModel {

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
        var id = 0
        /**
         * Numeric like id, so an unset value reads as 0 instead of null.
         */
        var company_id = 0
        var title: String? = null
        var image: String? = null
        var description: String? = null
        var created_at: String? = null
        var updated_at: String? = null
    }
}
