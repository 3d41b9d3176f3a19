package com.brirotra.icai.gurgaon.ux.mvp.model

/**
 * Holds one notice as nullable values; every parameter has a default, so a no-argument constructor
 * exists and any value left out stays null.
 */
data class NoticeBoardModel(
    var id: Int? = null,
    var user_type: String? = null,
    var notice_type: String? = null,
    var type_id: Int? = null,
    var content: String? = null,
    var created_at: String? = null,
    var updated_at: String? = null,
    var title: String? = null,
    var member_type: String? = null,
    var status: String? = null,
)
