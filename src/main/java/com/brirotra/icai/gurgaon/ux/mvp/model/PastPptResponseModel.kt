/*
 * Pairs a nullable status flag, which defaults to false, with a nullable list of PastPptModel.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

data class PastPptResponseModel (
        var status : Boolean? =false,
    var data: ArrayList<PastPptModel>? =null
)
