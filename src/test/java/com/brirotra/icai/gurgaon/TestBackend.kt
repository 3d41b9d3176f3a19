package com.brirotra.icai.gurgaon

import android.os.Looper
import com.brirotra.icai.gurgaon.stub.BackendStub
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Shared by all tests: starts the backend stand-in once per test run, points the app at it, and
 * waits for the app's answers by idling the main looper.
 */
object TestBackend {
    val stub: BackendStub by lazy {
        val stub = BackendStub()
        stub.start()
        System.setProperty("api.base.url", stub.baseUrl)
        stub
    }

    /** Idles the main looper until [done] holds, or fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        stub
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
