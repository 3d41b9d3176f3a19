/*
 * Holds an event-detail reply with a status flag and one data object grouping the event record, a
 * list of price tiers and a list of reviews. Every nested field is mutable and starts null, except
 * id and the price amounts, which start at zero.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

class EventDetailsResponseModel {

    private var status = false
    private var data: DataBean? = null

    fun isStatus(): Boolean = status

    fun setStatus(status: Boolean) {
        this.status = status
    }

    fun getData(): DataBean? = data

    fun setData(data: DataBean) {
        this.data = data
    }

    class DataBean {
        var event: EventBean? = null
        var price: List<PriceBean>? = null
        var reviews: List<ReviewsBean>? = null

        class EventBean {
            /**
             * Numeric here, while the event listing model keeps its id as text.
             */
            var id = 0
            var cpe_hours: String? = null
            var title: String? = null
            var type: String? = null
            var short_desc: String? = null
            var faculty: String? = null
            var event_from: String? = null
            var event_to: String? = null
            var start_time: String? = null
            var end_time: String? = null
            var venue: String? = null
            var image: String? = null
            var description: String? = null
            var slug: String? = null
            var status: String? = null
            var created_at: String? = null
            var updated_at: String? = null

        }

        class PriceBean {
            /**
             * These integers default to 0, so an unset amount reads as 0 rather than null and
             * callers cannot tell it apart from a real zero.
             */
            var days = 0
            var study_material_price = 0
            var member_price = 0
            var non_member_price = 0
        }

        class ReviewsBean {
            var review: String? = null
            var name: String? = null
            var image: String? = null
            var user_id: String? = null
            var id: String? = null
            var event_id: String? = null
            var created_at: String? = null
        }
    }
}
