/*
 * Holds one past session record, and every field is nullable and defaults to null.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

/**
 * Because this is a data class, equality and copy cover all twelve properties.
 */
data class PastPptModel (
    var id: Int? =null,
    var type: String? =null,
    var topic: String? =null,
    var venue: String? =null,
    var speaker: String? =null,
    var start_time: String? =null,
    var end_time: String? = null,
    var ppts: String? = null,
    var date: String? =null,
    var created_at: String? =null,
    var updated_at: String? =null,
    var ppt_link: String? =null
    )
