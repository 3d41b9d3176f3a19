/*
 * Has the same shape as ProfileImageResponseModel: a non-nullable status flag, an optional message
 * and an optional DataBean, reached only through getter and setter methods.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class ProfilePrivacyResponseModel {
    // Getters may return null until set; setters accept only non-null values.
    private var message: String? = null
    private var data: DataBean? = null
    /**
     * status starts false, and because it is non-nullable, isStatus never returns null.
     */
    private var status: Boolean = false

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getData(): DataBean? = data

    fun setData(data: DataBean) {
        this.data = data
    }

    fun getMessage(): String? = message

    fun setMessage(message: String) {
        this.message = message
    }

    /**
     * This DataBean is a separate nested type from ProfileImageResponseModel.DataBean even though
     * the fields are identical, so instances of the two are not interchangeable.
     */
    class DataBean {
        var address: String? = null
        var blood_group: String? = null
        var contact: String? = null
        var created_at: String? = null
        var dob: String? = null
        var email: String? = null
        var id: String? = null
        var image: String? = null
        var membership_id: String? = null
        var name: String? = null
        var privacy: String? = null
        var role: String? = null
        var status: String? = null
        var type: String? = null
        var updated_at: String? = null
    }
}
