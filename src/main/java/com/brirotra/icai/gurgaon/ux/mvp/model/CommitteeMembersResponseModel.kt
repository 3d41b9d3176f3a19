/*
 * Holds a status flag, a message and a list of DataBean entries, each with name, post, designation
 * and contact fields.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class CommitteeMembersResponseModel {
    private var data: List<DataBean>? = null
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

    /**
     * Returns null rather than an empty list when no list has been set, so callers must check
     * before iterating.
     */
    fun getData(): List<DataBean>? = data

    fun setData(data: List<DataBean>) {
        this.data = data
    }

    class DataBean {
        /**
         * Unlike the other fields, id is non-null and reads 0 when unset; the timestamps stay as
         * raw strings.
         */
        var id: Int = 0
        var name: String? = null
        var post: String? = null
        var designation: String? = null
        var contact: String? = null
        var email: String? = null
        var image: String? = null
        var address: String? = null
        var created_at: String? = null
        var updated_at: String? = null

    }
}
