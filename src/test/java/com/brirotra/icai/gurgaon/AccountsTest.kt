/*
 * Runs the app's account flows end to end under Robolectric: login, sign-up, first-login e-mail
 * verification by OTP, OTP resend, forgotten and changed passwords, drawer log-out, and form
 * checks done in the app. Each test starts a host activity from TestBackend, taps and types into
 * dialogs found by their fragment tags, and waits for server answers with waitFor. Assertions read
 * three places: the session through Preference, the server's user records and OTPs through stub,
 * and the latest toast. account makes e-mails from nanoTime, so tests do not clash with each other
 * or with the fixed users.
 */
package com.brirotra.icai.gurgaon

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brirotra.icai.gurgaon.TestBackend.dialog
import com.brirotra.icai.gurgaon.TestBackend.screen
import com.brirotra.icai.gurgaon.TestBackend.sessionValue
import com.brirotra.icai.gurgaon.TestBackend.stub
import com.brirotra.icai.gurgaon.TestBackend.tap
import com.brirotra.icai.gurgaon.TestBackend.type
import com.brirotra.icai.gurgaon.TestBackend.waitFor
import com.brirotra.icai.gurgaon.util.Constant.Pref.User
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.fragment.HomeFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileStudentFragment
import com.google.android.material.navigation.NavigationView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    /**
     * The latest toast text, or null if there has been none since the last ShadowToast.reset.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Builds a new Preference on each call, so every check reads the stored session as it is now.
     */
    private fun active(host: MainActivity) = Preference.build(host).isSessionActive()

    /** The login dialog as a logged-out user reaches it: the header's user icon. */
    private fun openLogin(host: MainActivity): View {
        tap(host.findViewById(R.id.app_user))
        // Logged out, the user icon has to open the LOGIN dialog; the !! fails the test if it does
        // not.
        return dialog(host, "LOGIN")!!.requireView()
    }

    private fun submitLogin(host: MainActivity, email: String, password: String) {
        val login = openLogin(host)
        type(login, R.id.edit_email, email)
        type(login, R.id.edit_password, password)
        tap(login.findViewById(R.id.action_login))
    }

    /** A new account on the stand-in, set up through its own API; verified on request. */
    private fun account(password: String, verified: Boolean, role: String = "MEMBER"): String {
        val email = "acc${System.nanoTime()}@example.com"
        // A blocking OkHttp call on the test thread. The response is closed unread, so a failed
        // call only shows up later, when user finds no record.
        fun post(path: String, vararg fields: Pair<String, String>) {
            val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
            OkHttpClient().newCall(Request.Builder().url(stub.baseUrl + path).post(body).build()).execute().close()
        }
        post("api/register", "role" to role, "name" to "New Member", "email" to email,
            "password" to password, "contact" to "9810000099", "membership_id" to "598765")
        // A verified account is confirmed straight through otp_verify, using the id from the
        // server's record, without going through the app's dialogs.
        if (verified) post("api/login/otp_verify", "id" to user(email)!!["id"]!!, "email" to email)
        return email
    }

    /**
     * null when the server holds no such e-mail; used to prove that a refused sign-up stored
     * nothing.
     */
    private fun user(email: String) = stub.users.firstOrNull { it["email"] == email }

    /** Lets a request that should not have been sent come back before asserting. */
    private fun settle() {
        // A real sleep gives any request on another thread time to finish. Idling the main looper
        // then delivers its callback. Without this, an assert that nothing happened could pass
        // before an answer arrived.
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Logs in with a not yet verified account and asks for its OTP: the OTP dialog. */
    private fun verifyDialog(host: MainActivity, email: String, password: String): View {
        submitLogin(host, email, password)
        waitFor("e-mail dialog") { dialog(host, "EMAIL") != null }
        tap(dialog(host, "EMAIL")!!.requireView().findViewById(R.id.action_submit))
        waitFor("verify dialog") { dialog(host, "VERIFY") != null }
        return dialog(host, "VERIFY")!!.requireView()
    }

    /**
     * The field's error text, or null when none is set.
     */
    private fun error(root: View, id: Int) = root.findViewById<EditText>(id).error?.toString()

    @Test
    fun logInStoresTheSessionAndTheDrawerHeaderShowsTheUser() {
        val host = TestBackend.startHost()
        submitLogin(host, "student@example.com", "student123")
        // Waits for both conditions, because onSuccess stores the session first and dismisses the
        // dialog afterwards.
        waitFor("login") { active(host) && dialog(host, "LOGIN") == null }

        assertEquals("2", sessionValue(host, User.ID))
        assertEquals("STUDENT", sessionValue(host, User.ROLE))
        assertEquals("NRO0123456", sessionValue(host, User.MEMBERSHIP_ID))
        assertEquals("Job", sessionValue(host, User.ARTICLESHIP_STATUS))
        assertEquals("2021", sessionValue(host, User.INTERMEDIATE_GRP_1))
        assertEquals("2022", sessionValue(host, User.INTERMEDIATE_GRP_2))
        assertEquals("Login successful", toast())

        val nav = host.findViewById<NavigationView>(R.id.nav_view)
        val header = nav.getHeaderView(0)
        assertEquals("Rohan Mehta", header.findViewById<TextView>(R.id.nav_name).text.toString())
        assertEquals("student@example.com", header.findViewById<TextView>(R.id.nav_email).text.toString())
        // The same menu item reads "Log out" once a session exists.
        assertEquals("Log out", nav.menu.findItem(R.id.nav_login).title.toString())
    }

    @Test
    fun signUpRegistersTheAccountAndShowsTheMessage() {
        val host = TestBackend.startHost()
        tap(openLogin(host).findViewById(R.id.action_signup))
        // The sign-up link closes LOGIN at once, before SIGNUP is looked up.
        assertNull(dialog(host, "LOGIN"))
        val signUp = dialog(host, "SIGNUP")!!.requireView()
        val email = "signup${System.nanoTime()}@example.com"
        type(signUp, R.id.edit_name, "Neha Kapoor")
        type(signUp, R.id.edit_email, email)
        type(signUp, R.id.edit_password, "secret99")
        type(signUp, R.id.edit_mobile, "9811122233")
        type(signUp, R.id.edit_membership_id, "523456") // role spinner: first entry, MEMBER
        tap(signUp.findViewById(R.id.action_signup))
        waitFor("message dialog") { dialog(host, "MESSAGEDIALOG") != null }

        assertNull(dialog(host, "SIGNUP"))
        assertEquals("Your account has been created. Verify your e-mail at your first login.", toast())
        val held = user(email)!!
        assertEquals("MEMBER", held["role"])
        assertEquals("Neha Kapoor", held["name"])
        assertEquals("secret99", held["password"])
        assertEquals("9811122233", held["contact"])
        assertEquals("523456", held["membership_id"])
        // A new account starts unconfirmed, and signing up does not start a session.
        assertEquals("0", held["email_confirm"])
        assertFalse(active(host))
    }

    @Test
    fun firstLogInVerifiesTheEmailByOtpThenOffersAPasswordChange() {
        val email = account("first123", verified = false)
        val host = TestBackend.startHost()
        submitLogin(host, email, "first123")
        waitFor("e-mail dialog") { dialog(host, "EMAIL") != null }
        // An unconfirmed login opens EMAIL without storing a session; the dialog is expected to
        // show the typed e-mail.
        assertFalse(active(host))
        val emailView = dialog(host, "EMAIL")!!.requireView()
        assertEquals(email, emailView.findViewById<EditText>(R.id.edit_email).text.toString())

        tap(emailView.findViewById(R.id.action_submit))
        waitFor("verify dialog") { dialog(host, "VERIFY") != null }
        assertEquals("Please check your mail inbox/spam folder for the OTP", toast())
        val verify = dialog(host, "VERIFY")!!.requireView()
        // Types the OTP the server issued for this e-mail.
        type(verify, R.id.edit_otp, stub.otps[email]!!)
        tap(verify.findViewById(R.id.action_verify))
        waitFor("change password dialog") { dialog(host, "CHANGEPASSWORD") != null }

        assertNull(dialog(host, "VERIFY"))
        // The session is written only after the OTP is accepted, and the server's record is marked
        // confirmed too.
        assertEquals(user(email)!!["id"], sessionValue(host, User.ID))
        assertEquals(email, sessionValue(host, User.EMAIL))
        assertEquals("MEMBER", sessionValue(host, User.ROLE))
        assertEquals("1", sessionValue(host, User.EMAIL_CONFIRM))
        assertEquals("1", user(email)!!["email_confirm"])
        val header = host.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("New Member", header.findViewById<TextView>(R.id.nav_name).text.toString())
    }

    @Test
    fun forgotPasswordAnswersAKnownEmailAndRefusesAnUnknownOne() {
        val host = TestBackend.startHost()
        tap(openLogin(host).findViewById(R.id.action_forget))
        var forget = dialog(host, "FORGET")!!.requireView()
        type(forget, R.id.edit_email, "member@example.com")
        tap(forget.findViewById(R.id.action_submit))
        // A known e-mail closes the dialog and shows the server's notice. An unknown one gets a
        // refusal and leaves the dialog open.
        waitFor("forget dialog closed") { dialog(host, "FORGET") == null }
        assertEquals("Password reset instructions have been sent to member@example.com", toast())

        tap(openLogin(host).findViewById(R.id.action_forget))
        forget = dialog(host, "FORGET")!!.requireView()
        type(forget, R.id.edit_email, "nobody${System.nanoTime()}@example.com")
        tap(forget.findViewById(R.id.action_submit))
        waitFor("refusal") { toast() == "No account is registered with this e-mail" }
        assertNotNull(dialog(host, "FORGET"))
    }

    @Test
    fun changePasswordFromTheProfileLetsOnlyTheNewPasswordLogIn() {
        val email = account("before123", verified = true)
        val host = TestBackend.startHost()
        submitLogin(host, email, "before123")
        waitFor("login") { active(host) && dialog(host, "LOGIN") == null }
        tap(host.findViewById(R.id.app_user))
        assertTrue(screen(host) is ProfileFragment)

        tap(screen(host)!!.requireView().findViewById(R.id.change_password))
        val change = dialog(host, "CHANGEPASSWORD")!!.requireView()
        type(change, R.id.edit_password, "after456")
        type(change, R.id.edit_confirm_password, "after465")
        tap(change.findViewById(R.id.action_submit))
        // The mismatch is caught in the app. settle then confirms that the server's password has
        // not changed.
        assertEquals("Password not match", error(change, R.id.edit_confirm_password))
        settle()
        assertEquals("before123", user(email)!!["password"])
        type(change, R.id.edit_confirm_password, "after456")
        tap(change.findViewById(R.id.action_submit))
        waitFor("change password dialog closed") { dialog(host, "CHANGEPASSWORD") == null }
        assertEquals("Your password has been changed", toast())
        assertEquals("after456", user(email)!!["password"])

        // Logged out, the old password is refused and the new one logs in.
        host.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_login, 0)
        // Lets the log-out from the menu run before logging in again.
        shadowOf(Looper.getMainLooper()).idle()
        submitLogin(host, email, "before123")
        waitFor("refusal") { toast() == "Invalid e-mail or password" }
        assertFalse(active(host))
        // The LOGIN dialog from the refused attempt is reused: the e-mail is still typed, so only
        // the password is replaced.
        val login = dialog(host, "LOGIN")!!.requireView()
        type(login, R.id.edit_password, "after456")
        tap(login.findViewById(R.id.action_login))
        waitFor("login with the new password") { active(host) && dialog(host, "LOGIN") == null }
    }

    @Test
    fun drawerLogOutEndsTheSessionAndOffersLogInAgain() {
        val host = TestBackend.startHost()
        TestBackend.loginAs(host, TestBackend.MEMBER.first, TestBackend.MEMBER.second)
        tap(host.findViewById(R.id.app_menu))
        val nav = host.findViewById<NavigationView>(R.id.nav_view)
        assertEquals("Log out", nav.menu.findItem(R.id.nav_login).title.toString())

        // The item logs out here; the second call at 794 opens a login dialog, which is dismissed
        // so the user icon can be tested.
        nav.menu.performIdentifierAction(R.id.nav_login, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(active(host))
        assertTrue(screen(host) is HomeFragment)
        assertEquals("Guest", nav.getHeaderView(0).findViewById<TextView>(R.id.nav_name).text.toString())
        assertEquals("Log in", nav.menu.findItem(R.id.nav_login).title.toString())
        nav.menu.performIdentifierAction(R.id.nav_login, 0)
        dialog(host, "LOGIN")!!.dismiss()

        // Logged out, the user icon opens login instead of a profile, and the screen stays on
        // Home.
        tap(host.findViewById(R.id.app_user))
        assertNotNull(dialog(host, "LOGIN"))
        assertTrue(screen(host) is HomeFragment)
    }

    @Test
    fun emptyFieldsAndBadEmailAreRefusedWithNothingSent() {
        val host = TestBackend.startHost()
        val login = openLogin(host)
        // One tap with both fields empty flags both fields.
        tap(login.findViewById(R.id.action_login))
        assertEquals("Required", error(login, R.id.edit_email))
        assertEquals("Required", error(login, R.id.edit_password))
        // This address has no dot after the @, and the test expects it to fail the e-mail check.
        // The password is non-empty, so its error stays cleared.
        type(login, R.id.edit_email, "member@example")
        type(login, R.id.edit_password, "wrong")
        tap(login.findViewById(R.id.action_login))
        assertEquals("Invalid Email", error(login, R.id.edit_email))
        assertNull(error(login, R.id.edit_password))
        settle()
        // With no toast, no answer came back, so no request was made.
        assertNull("no answer came back, nothing was sent", toast())

        tap(login.findViewById(R.id.action_signup))
        val signUp = dialog(host, "SIGNUP")!!.requireView()
        // A string with no @, so the sign-up e-mail check must refuse it.
        val bad = "bad${System.nanoTime()}.example.com"
        type(signUp, R.id.edit_name, "Neha Kapoor")
        type(signUp, R.id.edit_email, bad)
        type(signUp, R.id.edit_password, "secret99")
        type(signUp, R.id.edit_mobile, "9811122233")
        type(signUp, R.id.edit_membership_id, "523456")
        tap(signUp.findViewById(R.id.action_signup))
        assertEquals("Invalid Email", error(signUp, R.id.edit_email))
        settle()
        assertNull(user(bad))
        assertNull(dialog(host, "MESSAGEDIALOG"))

        // The sign-up dialog has its own link back to login, from which the forgot-password dialog
        // is reached.
        tap(signUp.findViewById(R.id.action_login))
        tap(dialog(host, "LOGIN")!!.requireView().findViewById(R.id.action_forget))
        val forget = dialog(host, "FORGET")!!.requireView()
        tap(forget.findViewById(R.id.action_submit))
        assertEquals("Required", error(forget, R.id.edit_email))
        settle()
        assertNull(toast())
        assertFalse(active(host))
    }

    @Test
    fun wrongPasswordGetsTheServersMessageAndWrongOtpIsRefused() {
        val email = account("right123", verified = false)
        val host = TestBackend.startHost()
        submitLogin(host, email, "wrong123")
        waitFor("refusal") { toast() == "Invalid e-mail or password" }
        assertNotNull(dialog(host, "LOGIN"))
        assertNull(dialog(host, "EMAIL"))

        val login = dialog(host, "LOGIN")!!.requireView()
        type(login, R.id.edit_password, "right123")
        tap(login.findViewById(R.id.action_login))
        waitFor("e-mail dialog") { dialog(host, "EMAIL") != null }
        tap(dialog(host, "EMAIL")!!.requireView().findViewById(R.id.action_submit))
        waitFor("verify dialog") { dialog(host, "VERIFY") != null }
        val otp = stub.otps[email]!!
        val verify = dialog(host, "VERIFY")!!.requireView()
        // Chooses whichever of two fixed codes differs from the issued OTP, so the typed code is
        // certain to be wrong.
        type(verify, R.id.edit_otp, if (otp == "123456") "654321" else "123456")
        tap(verify.findViewById(R.id.action_verify))
        // Asserted right after the tap, with no wait.
        assertEquals("OTP is not correct", toast())
        settle()
        assertFalse(active(host))
        // The refused OTP changes nothing: there is still no session, the record is unconfirmed,
        // and the VERIFY dialog stays open.
        assertEquals("0", user(email)!!["email_confirm"])
        assertNotNull(dialog(host, "VERIFY"))
        assertNull(dialog(host, "CHANGEPASSWORD"))
    }

    @Test
    fun resendGetsANewOtpAndOnlyTheNewOneVerifies() {
        val email = account("resend123", verified = false)
        val host = TestBackend.startHost()
        val verify = verifyDialog(host, email, "resend123")
        val first = stub.otps[email]!!
        // Cleared because submitting the e-mail already showed the same toast; otherwise waitFor
        // would pass before the resend answer arrived.
        ShadowToast.reset()
        tap(verify.findViewById(R.id.action_resend))
        waitFor("resent OTP") { toast() == "Please check your mail inbox/spam folder for the OTP" }
        val second = stub.otps[email]!!
        assertNotEquals(first, second)

        // The first OTP is refused once a new one has been issued.
        type(verify, R.id.edit_otp, first)
        tap(verify.findViewById(R.id.action_verify))
        assertEquals("OTP is not correct", toast())
        type(verify, R.id.edit_otp, second)
        tap(verify.findViewById(R.id.action_verify))
        waitFor("change password dialog") { dialog(host, "CHANGEPASSWORD") != null }
        assertEquals("1", user(email)!!["email_confirm"])
    }

    @Test
    fun studentVerifiedByOtpDoesNotSeeThePreviousStudentsGroups() {
        val host = TestBackend.startHost()
        // Logging a student in and out first puts a previous student's values into the session
        // before the new account is verified.
        TestBackend.loginAs(host, TestBackend.STUDENT.first, TestBackend.STUDENT.second)
        host.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_login, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val email = account("fresh123", verified = false, role = "STUDENT")
        val verify = verifyDialog(host, email, "fresh123")
        type(verify, R.id.edit_otp, stub.otps[email]!!)
        tap(verify.findViewById(R.id.action_verify))
        waitFor("change password dialog") { dialog(host, "CHANGEPASSWORD") != null }
        // The password change offered after verification is closed so the profile can be opened.
        dialog(host, "CHANGEPASSWORD")!!.dismiss()

        tap(host.findViewById(R.id.app_user))
        // The student role opens ProfileStudentFragment; its articleship and group fields must be
        // empty, not the previous student's values.
        val profile = (screen(host) as ProfileStudentFragment).requireView()
        for (id in listOf(R.id.articleship_status, R.id.intermediate_group_1, R.id.intermediate_group_2))
            assertEquals("", profile.findViewById<TextView>(id).text.toString())
    }
}
