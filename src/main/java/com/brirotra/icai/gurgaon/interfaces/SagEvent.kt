/*
 * Gives every SagEventListener callback an empty body, so a subclass overrides only the events it
 * handles; any event it does not override is silently ignored.
 */
package com.brirotra.icai.gurgaon.interfaces

abstract class SagEvent : SagEventListener {
    override fun onDetail(position: Int) {

    }

    override fun onOffer(position: Int) {

    }

    override fun onJobApply(position: Int) {

    }

    override fun onReview(position: Int) {

    }

    override fun onDelete(position: Int) {

    }

    override fun onClick(position: Int) {

    }

    override fun onClick() {

    }

    override fun onBook(position: Int) {

    }
}
