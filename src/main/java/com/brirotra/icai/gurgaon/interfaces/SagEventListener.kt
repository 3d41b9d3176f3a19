/*
 * Callbacks keyed by an Int position, plus one click without a position; extending SagEvent avoids
 * implementing unused ones.
 */
package com.brirotra.icai.gurgaon.interfaces

interface SagEventListener {
    fun onDetail(position: Int)
    fun onOffer(position: Int)
    fun onJobApply(position: Int)
    fun onReview(position: Int)
    fun onClick(position: Int)
    fun onClick()
    fun onBook(position: Int)
    fun onDelete(position: Int)
}
