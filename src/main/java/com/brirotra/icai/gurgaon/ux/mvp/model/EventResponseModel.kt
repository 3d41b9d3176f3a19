/*
 * Holds an event list reply: a status flag starting false, an optional message and a nullable list
 * of event entries. Each entry keeps its id, prices and discounts as nullable text, so callers
 * convert numbers themselves.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class EventResponseModel {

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
         * Text here, unlike the numeric id of the event-detail model.
         */
        var id: String? = null
        var title: String? = null
        var type: String? = null
        var booking: String? = null
        var short_desc: String? = null
        var faculty: String? = null
        var event_from: String? = null
        var event_to: String? = null
        var start_time: String? = null
        var end_time: String? = null
        var venue: String? = null
        var image: String? = null
        var discount: String? = null
        /**
         * Suffixed 1d and 2d variants sit beside the plain discount, and each price tier below has
         * suffixed and unsuffixed forms too.
         */
        var discount_1d: String? = null
        var discount_2d: String? = null
        var cpe_hours: String? = null
        var description: String? = null
        var slug: String? = null
        var status: String? = null
        var created_at: String? = null
        var updated_at: String? = null
        var study_material_price_1d: String? = null
        var study_material_price_2d: String? = null
        var member_price_1d: String? = null
        var member_price_2d: String? = null
        var non_member_price_1d: String? = null
        var non_member_price_2d: String? = null
        var non_member_price: String? = null
        var member_price: String? = null
        var study_material_price: String? = null
        /**
         * Only non-text flag in the entry, nullable yet defaulting to false, so an unset value
         * reads as false while reviewId stays null.
         */
        var reviews: Boolean? = false
        var reviewId: String? = null
    }
}
