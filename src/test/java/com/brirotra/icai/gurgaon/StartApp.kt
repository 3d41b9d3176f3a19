/*
 * Runs the app from its launcher entry point under Robolectric. SplashActivity starts, and the
 * main looper is advanced so the splash can start its next activity. MainActivity is then built
 * from that recorded intent. Once the container holds HomeFragment, the window is drawn into a
 * bitmap and written as a PNG.
 */
package com.brirotra.icai.gurgaon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.activity.SplashActivity
import com.brirotra.icai.gurgaon.ux.fragment.HomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (`mvn test -Pstart`): the app on Robolectric against the backend stand-in,
 * launched as the launcher would, followed to the home screen, which is saved as a picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        println("backend stand-in at ${TestBackend.stub.baseUrl}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three seconds of looper time let any timed hand-off by the splash run. If it has not
        // run, nextStartedActivity is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val host = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        TestBackend.waitFor("the home screen") {
            host.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment
        }
        val decor = host.window.decorView
        // Real pixels come from the NATIVE graphics mode. The bitmap takes the decor view's
        // laid-out size.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws.
        val file = File("target/home-screen.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("home screen saved to ${file.absolutePath}")
    }
}
