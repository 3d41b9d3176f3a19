package com.brirotra.icai.gurgaon

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.brirotra.icai.gurgaon.stub.BackendStub
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Shared by all tests: starts the backend stand-in once per test run, points the app at it, and
 * waits for the app's answers by idling the main looper. Also drives the app as a user would.
 */
object TestBackend {
    /**
     * lazy starts the server once per JVM, on first use; waitFor and startHost touch it for that
     * reason.
     */
    val stub: BackendStub by lazy {
        // Retrofit picks its platform from the VM's name: as on a device, its callbacks then
        // arrive on the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        val stub = BackendStub()
        stub.start()
        // Set only after start(): before it the port is 0, and baseUrl would name port 0.
        System.setProperty("api.base.url", stub.baseUrl)
        stub
    }

    /** Idles the main looper until [done] holds, or fails after [timeoutMs]. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        stub
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The main looper runs posted work only when idled. Retrofit's callbacks from the
            // server's threads wait here until then.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The check comes after done(), so a condition that holds late still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // The pause gives the server's threads real time to answer.
            Thread.sleep(20)
        }
    }

    /** The host activity, started as SplashActivity starts it. */
    fun startHost(): MainActivity {
        stub
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun screen(host: MainActivity): Fragment? = host.supportFragmentManager.findFragmentById(R.id.container)

    /** A tap as a user makes it: a moment after the previous one, so no tap is taken for a double tap. */
    fun tap(view: View) {
        // The 1100 ms pass on the looper clock, not on the wall clock, so consecutive taps are at
        // least 1.1 s apart there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(root: View, id: Int, text: String) {
        // Sets the text directly, with no focus or key events.
        root.findViewById<EditText>(id).setText(text)
    }

    fun dialog(host: MainActivity, tag: String): DialogFragment? {
        // Pending fragment transactions, shows and dismissals alike, are run before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if a fragment that is not a dialog holds the tag.
        return host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    }

    /** Logs in through the app's own login dialog and waits for the stored session. */
    fun loginAs(host: MainActivity, email: String, password: String) {
        // The dialog is shown directly, not through a gated button.
        Utility.DialogPage.showLogin(host)
        val login = dialog(host, "LOGIN")!!.requireView()
        type(login, R.id.edit_email, email)
        type(login, R.id.edit_password, password)
        tap(login.findViewById(R.id.action_login))
        waitFor("login of $email") {
            // Both must hold: the session is stored and the dialog has closed.
            Preference.build(host).isSessionActive() && dialog(host, "LOGIN") == null
        }
    }

    /**
     * Gives "" when the key is absent.
     */
    fun sessionValue(host: MainActivity, key: String): String = Preference.build(host).get(key, "")

    val MEMBER = "member@example.com" to "member123"
    val STUDENT = "student@example.com" to "student123"
    val ROLE = Constant.Pref.User.ROLE
}
