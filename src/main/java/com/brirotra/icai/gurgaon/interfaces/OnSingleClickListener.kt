package com.brirotra.icai.gurgaon.interfaces

import android.os.SystemClock
import android.view.View

/**
 * A click that follows the previous one on the same listener within MIN_CLICK_INTERVAL is ignored,
 * so one instance shared by several views also filters taps across those views.
 */
abstract class OnSingleClickListener : View.OnClickListener {

    companion object {
        private const val MIN_CLICK_INTERVAL = 1000L
    }

    /**
     * 0 means no click yet.
     */
    private var lastClickTime = 0L

    /**
     * Final, so a subclass cannot bypass the filter; the work goes in onSingleClick.
     */
    final override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // The zero check lets the first click through even when elapsedRealtime is still under
        // 1000 ms just after boot. Ignored clicks do not move lastClickTime, so the gap is counted
        // from the last accepted click. For example, clicks at 5000, 5600 and 6100 ms run, skip
        // and run.
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) return
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View?)
}
