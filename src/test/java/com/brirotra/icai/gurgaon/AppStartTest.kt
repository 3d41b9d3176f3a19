/*
 * Drives the launch path under Robolectric. The splash screen is built, and the main looper is
 * advanced two seconds of virtual time. The intent that splash started is then used to build the
 * main host, whose container must hold the home screen. A tap on the About Us tile must then put
 * the about screen in that container, with the heading served by the test backend.
 */
package com.brirotra.icai.gurgaon

import android.os.Looper
import android.widget.TextView
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.activity.SplashActivity
import com.brirotra.icai.gurgaon.ux.fragment.AboutUsFragment
import com.brirotra.icai.gurgaon.ux.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherReachesHomeAndAboutUsTileShowsServerHeading() {
        // Only the access matters here: its value is discarded, and it happens before any activity
        // is built.
        TestBackend.stub
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs tasks posted up to two seconds ahead, so a delayed hand-off from the splash screen
        // has fired before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // Building with the captured intent gives the host the same extras the splash screen sent.
        val host = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)

        host.findViewById<android.view.View>(R.id.action_about_us).performClick()
        // Polled because the heading arrives after a fetch. A wrong fragment or a missing view
        // makes the check false rather than throwing.
        TestBackend.waitFor("about us heading") {
            val fragment = host.supportFragmentManager.findFragmentById(R.id.container)
            fragment is AboutUsFragment &&
                fragment.view?.findViewById<TextView>(R.id.heading)?.text.toString() == "About the Branch"
        }
    }
}
