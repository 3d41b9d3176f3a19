package com.brirotra.icai.gurgaon.ux.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.brirotra.icai.gurgaon.R

/**
 * Launcher screen. Shows the app icon briefly, then opens the host activity; no login is needed
 * to enter the app.
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private val openMain = Runnable {
        startActivity(Intent(this, MainActivity::class.java))
        // Finished so that back from the host activity does not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // About 1.5 s on the icon.
        handler.postDelayed(openMain, 1500)
    }

    override fun onDestroy() {
        // Leaving the splash early must not open the host activity afterwards.
        handler.removeCallbacks(openMain)
        super.onDestroy()
    }
}
