/*
 * Checks a signed-in user's own profile for member and student accounts: what the view screens
 * show, how the edit forms validate and save, photo upload and the privacy switch. Each test
 * starts a host, logs in and reaches the profile through the header user button or the drawer.
 * Saves are checked in three places: the user map in TestBackend.stub, the session values read
 * with sessionValue, and the views shown after going back. Tests that change a user run inside
 * keepingUser, which restores that user's map in a finally block so later tests see the original
 * values.
 */
package com.brirotra.icai.gurgaon

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brirotra.icai.gurgaon.TestBackend.MEMBER
import com.brirotra.icai.gurgaon.TestBackend.STUDENT
import com.brirotra.icai.gurgaon.TestBackend.loginAs
import com.brirotra.icai.gurgaon.TestBackend.screen
import com.brirotra.icai.gurgaon.TestBackend.sessionValue
import com.brirotra.icai.gurgaon.TestBackend.startHost
import com.brirotra.icai.gurgaon.TestBackend.stub
import com.brirotra.icai.gurgaon.TestBackend.tap
import com.brirotra.icai.gurgaon.TestBackend.type
import com.brirotra.icai.gurgaon.TestBackend.waitFor
import com.brirotra.icai.gurgaon.util.Constant.Pref.User
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.fragment.ProfileEditFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileStudentEditFragment
import com.brirotra.icai.gurgaon.ux.fragment.ProfileStudentFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

/** Own profile (issue 5): view, edit, photo and privacy, for a member and for a student. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; changePhoto writes its PNG
     * here.
     */
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Login pair for the account whose privacy is already on; the tests using it restore the user
     * with id 3.
     */
    private val privateMember = "private@example.com" to "private123"

    /** Runs [block] on the stand-in's user [id] and puts that user back as it was afterwards. */
    private fun keepingUser(id: String, block: (MutableMap<String, String>) -> Unit) {
        // first throws NoSuchElementException when no user has the given id.
        val user = stub.users.first { it["id"] == id }
        // A shallow copy is enough because the map's keys and values are Strings.
        val saved = HashMap(user)
        try {
            block(user)
        } finally {
            // Restores the same map object that the stub holds, so the stub's user list sees the
            // change. clear then putAll also drops any keys the block added. Holding the monitor
            // of stub means code that also synchronizes on stub never sees the map half restored.
            synchronized(stub) { user.clear(); user.putAll(saved) }
        }
    }

    /** Logs in and opens the own profile with the header's user button. */
    private fun openProfile(login: Pair<String, String>): Pair<MainActivity, Fragment> {
        val host = startHost()
        loginAs(host, login.first, login.second)
        tap(host.findViewById(R.id.app_user))
        // Returns whatever fragment is current right after the tap; callers check its class,
        // because members and students get different profile fragments.
        return host to screen(host)!!
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
    private fun edit(root: View, id: Int) = root.findViewById<EditText>(id)
    private fun spinner(root: View, id: Int) = root.findViewById<Spinner>(id).selectedItem.toString()
    /**
     * Lists a ViewGroup's children in index order.
     */
    private val ViewGroup.children get() = (0 until childCount).map { getChildAt(it) }
    /**
     * A set of chip labels, so neither order nor duplicates affect the comparisons.
     */
    private fun chips(root: View) =
        root.findViewById<ChipGroup>(R.id.area_expertise).children.map { (it as TextView).text.toString() }.toSet()

    /** Lets any request that went out reach the stand-in and come back. */
    private fun settle() {
        // Ten rounds of a 50 ms sleep plus a looper idle, about half a second. It is used where
        // nothing is expected to happen, so there is no condition to wait for.
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun memberProfileShowsStoredSession() {
        val (host, profile) = openProfile(MEMBER)
        assertTrue(profile is ProfileFragment)
        val user = stub.users.first { it["id"] == "1" }
        val v = profile.requireView()
        val shown = mapOf(
            R.id.name to "name", R.id.email to "email", R.id.contact to "contact", R.id.mid to "membership_id",
            R.id.office_number to "office_no", R.id.addition_qualification to "additional_qualification",
            R.id.professional_address to "address_office", R.id.practice_job to "occupation",
            R.id.ca_passing_year to "ca_passing_year", R.id.organization to "organization",
            R.id.blood_group to "blood_group", R.id.interested_blood_donation to "blood_donation",
            R.id.brief_profile to "brief_profile", R.id.residential_address to "address",
            R.id.other_knowledge to "other_knowledge")
        // Each shown field must equal the raw value under its key in the stub user; the key
        // doubles as the assertion message.
        for ((id, key) in shown) assertEquals(key, user[key], text(v, id))
        // The date of birth is checked on its own because it is shown as day, short month and year
        // rather than in the stored form.
        assertEquals("12 Apr 1985", text(v, R.id.dob))
        assertEquals(setOf("Audit", "Tax"), chips(v))
        // Privacy off shows the Off label and leaves the switch unchecked.
        assertEquals("( Off )", text(v, R.id.privacy_status))
        assertFalse(v.findViewById<Switch>(R.id.switch_privacy).isChecked)
        assertEquals("MEMBER", sessionValue(host, User.ROLE))
    }

    @Test
    fun studentProfileFromDrawerShowsStudentFields() {
        val host = startHost()
        loginAs(host, STUDENT.first, STUDENT.second)
        host.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_profile, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val profile = screen(host)
        assertTrue(profile is ProfileStudentFragment)
        val v = profile!!.requireView()
        assertEquals("Rohan Mehta", text(v, R.id.name))
        assertEquals("NRO0123456", text(v, R.id.mid))
        assertEquals("30 Aug 2002", text(v, R.id.dob))
        assertEquals("Job", text(v, R.id.articleship_status))
        assertEquals("2021", text(v, R.id.intermediate_group_1))
        assertEquals("2022", text(v, R.id.intermediate_group_2))
        assertEquals(setOf("Accounting"), chips(v))
        assertEquals("( Off )", text(v, R.id.privacy_status))
    }

    @Test
    fun memberEditsProfileAndProfileShowsNewValues() = keepingUser("1") { user ->
        val (host, profile) = openProfile(MEMBER)
        tap(profile.requireView().findViewById(R.id.action_edit_profile))
        val v = (screen(host) as ProfileEditFragment).requireView()
        assertEquals("Asha Verma", edit(v, R.id.name).text.toString())
        assertEquals("01244000001", edit(v, R.id.office_number).text.toString())
        assertEquals("12 Apr 1985", edit(v, R.id.dob).text.toString())
        assertEquals(listOf("Practice", "2010", "B+", "Yes"),
            listOf(R.id.occupation, R.id.ca_passing_year, R.id.blood_group, R.id.blood_donation).map { spinner(v, it) })
        assertEquals(setOf("Audit", "Tax"), chips(v))

        // updateDate takes a zero-based month, so 0 is January. After the positive button and an
        // idle, the field shows the day, short month, year form.
        tap(v.findViewById(R.id.dob))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(1990, 0, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("05 Jan 1990", edit(v, R.id.dob).text.toString())

        // Checking GST in the bottom sheet adds a third chip to the form and keeps the existing
        // two.
        tap(v.findViewById(R.id.action_add_expertise))
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        sheet.findViewById<LinearLayout>(R.id.area_expertise)!!.children
            .first { (it as CheckedTextView).text == "GST" }.performClick()
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("Audit", "Tax", "GST"), chips(v))

        val organization = "Verma Partners ${System.nanoTime()}"
        type(v, R.id.organization, organization)
        tap(v.findViewById(R.id.action_update))
        // Waits on the session's organization, which changes only once the save completes; the
        // nanoTime suffix stops an earlier value from meeting the condition.
        waitFor("profile update") { sessionValue(host, User.ORGANIZATION) == organization }
        assertEquals(organization, user["organization"])
        // The stub and the session store the date as year-month-day, while the screens show day,
        // short month, year.
        assertEquals("1990-01-05", user["dob"])
        assertEquals("1990-01-05", sessionValue(host, User.DOB))
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast())

        // Back returns to ProfileFragment, which must show the saved values.
        host.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = (screen(host) as ProfileFragment).requireView()
        assertEquals(organization, text(shown, R.id.organization))
        assertEquals("05 Jan 1990", text(shown, R.id.dob))
        assertEquals(setOf("Audit", "Tax", "GST"), chips(shown))
    }

    @Test
    fun editFormRefusesEachBadFieldAndSendsNothing() = keepingUser("1") { user ->
        val (host, profile) = openProfile(MEMBER)
        tap(profile.requireView().findViewById(R.id.action_edit_profile))
        val form = screen(host) as ProfileEditFragment
        val v = form.requireView()
        val before = HashMap(user)
        val toasts = ShadowToast.shownToastCount()
        // Each entry breaks one field: digits in the name, an email without @, an empty contact, a
        // two-character address and an empty office number.
        val bad = listOf(R.id.name to "R2D2", R.id.email to "asha.example.com", R.id.contact to "",
            R.id.address to "ab", R.id.office_number to "")
        // Fields are broken one at a time. The good text is put back and the error cleared after
        // each submit, so the next submit fails only on the next field.
        for ((id, value) in bad) {
            val field = edit(v, id)
            val good = field.text.toString()
            field.setText(value)
            tap(v.findViewById(R.id.action_update))
            assertEquals(form.getString(R.string.error_invalid), field.error?.toString())
            field.setText(good)
            field.error = null
        }
        // settle gives any request time to arrive; an unchanged user map and toast count then show
        // nothing was sent and nothing was confirmed.
        settle()
        assertEquals(before, HashMap(user))
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun studentEditNeedsOfficeNumberThenStoresGroups() = keepingUser("2") { user ->
        val (host, profile) = openProfile(STUDENT)
        assertTrue(profile is ProfileStudentFragment)
        tap(profile.requireView().findViewById(R.id.action_edit_profile))
        val form = screen(host) as ProfileStudentEditFragment
        var v = form.requireView()
        assertEquals("Rohan Mehta", edit(v, R.id.name).text.toString())
        assertEquals(listOf("Job", "2021", "2022", "O+", "No"),
            listOf(R.id.articleship_status, R.id.intermediate_group_1, R.id.intermediate_group_2,
                R.id.blood_group, R.id.blood_donation).map { spinner(v, it) })
        assertEquals(setOf("Accounting"), chips(v))

        // The seed student has no office number: the form refuses and sends nothing.
        val before = HashMap(user)
        tap(v.findViewById(R.id.action_update))
        assertEquals(form.getString(R.string.error_invalid), edit(v, R.id.office_number).error?.toString())
        settle()
        assertEquals(before, HashMap(user))

        // The test expects the last entry of the group spinner to be the current year, since the
        // year lists run from 1970 up to this year.
        val thisYear = Calendar.getInstance().get(Calendar.YEAR).toString()
        type(v, R.id.office_number, "01244000002")
        val groups = v.findViewById<Spinner>(R.id.intermediate_group_2)
        groups.setSelection(groups.adapter.count - 1)
        tap(v.findViewById(R.id.action_update))
        waitFor("student profile update") { sessionValue(host, User.OFFICE_NUMBER) == "01244000002" }
        assertEquals(thisYear, user["intermediate_grp_2"])
        assertEquals("Job", user["articleship_status"])
        assertEquals(thisYear, sessionValue(host, User.INTERMEDIATE_GRP_2))

        host.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = screen(host) as ProfileStudentFragment
        assertEquals(thisYear, text(shown.requireView(), R.id.intermediate_group_2))
        assertEquals("01244000002", text(shown.requireView(), R.id.office_number))

        // Reopening the edit form must preselect the stored year in the group spinner.
        tap(shown.requireView().findViewById(R.id.action_edit_profile))
        v = screen(host)!!.requireView()
        assertEquals(thisYear, spinner(v, R.id.intermediate_group_2))
    }

    @Test
    fun savedNameReachesTheDrawerHeaderOnBothEditScreens() {
        // Runs once per role, each inside its own keepingUser. An office number is typed too,
        // because the student form refuses an empty one.
        for ((login, id) in listOf(MEMBER to "1", STUDENT to "2")) keepingUser(id) {
            val (host, profile) = openProfile(login)
            tap(profile.requireView().findViewById(R.id.action_edit_profile))
            val v = screen(host)!!.requireView()
            type(v, R.id.name, "Renamed User")
            type(v, R.id.office_number, "01244000009")
            tap(v.findViewById(R.id.action_update))
            // The drawer header view at index 0 must come to show the saved name.
            val header = host.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            waitFor("header of user $id") { text(header, R.id.nav_name) == "Renamed User" }
        }
    }

    @Test
    fun yearListsStayWholeWhenAnEditScreenIsShownAgain() {
        // Expected entries run from 1970 through the current year inclusive; for example, 1970 to
        // 1972 would give 3.
        val years = Calendar.getInstance().get(Calendar.YEAR) - 1970 + 1
        for ((login, ids) in listOf(MEMBER to listOf(R.id.ca_passing_year),
                STUDENT to listOf(R.id.intermediate_group_1, R.id.intermediate_group_2))) {
            val (host, profile) = openProfile(login)
            tap(profile.requireView().findViewById(R.id.action_edit_profile))
            // Leaving for notifications and coming back shows the edit screen again; an equal
            // count means its year spinners gained no duplicate entries when rebuilt.
            tap(screen(host)!!.requireView().findViewById(R.id.app_notification))
            host.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            val v = screen(host)!!.requireView()
            for (id in ids) assertEquals(years, v.findViewById<Spinner>(id).adapter.count)
        }
    }

    /** Picks a fresh PNG in the stand-in picker and checks the upload reached the stand-in and the session. */
    private fun changePhoto(login: Pair<String, String>, id: String) = keepingUser(id) { user ->
        val (host, profile) = openProfile(login)
        tap(profile.requireView().findViewById(R.id.action_change_avatar))
        // The avatar tap must start ImagePickActivity for a result, with the camera off and at
        // most one image.
        val picker = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(ImagePickActivity::class.java.name, picker.component?.className)
        assertFalse(picker.getBooleanExtra("IsNeedCamera", true))
        assertEquals(1, picker.getIntExtra("MaxNumber", 0))

        // A real 8 by 8 PNG is written so that the uploaded bytes can be compared with the file.
        val png = File(tmp.newFolder(), "me.png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(png.length() > 0)
        // The picked file is returned under the ResultPickImage extra key, wrapped as an
        // ImageFile.
        val picked = Intent().putParcelableArrayListExtra("ResultPickImage", arrayListOf(ImageFile(png.path, png.name)))
        val avatar = profile.requireView().findViewById<ImageView>(R.id.avatar)
        val placeholder = avatar.drawable
        // receiveResult hands the result to the activity as if the picker had returned it.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, picked)
        assertNotSame("the picked image is shown at once", placeholder, avatar.drawable)
        // The uploaded name must start with profile_ and the user id; it must then match the stub
        // user's image field and the bytes stored under that name.
        waitFor("photo upload") { sessionValue(host, User.PROFILE_PIC).startsWith("profile_${id}_") }
        val name = sessionValue(host, User.PROFILE_PIC)
        assertEquals(name, user["image"])
        assertArrayEquals(png.readBytes(), stub.images[name])
        assertEquals("Your photo has been updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun memberChangesPhoto() = changePhoto(MEMBER, "1")

    @Test
    fun studentChangesPhoto() = changePhoto(STUDENT, "2")

    /** Flips the privacy switch and waits for the session, the label and the stand-in to follow. */
    private fun flipPrivacy(host: MainActivity, user: Map<String, String>, to: String) {
        val v = screen(host)!!.requireView()
        tap(v.findViewById(R.id.switch_privacy))
        waitFor("privacy $to") { sessionValue(host, User.PRIVACY) == to }
        // A value of 1 means private and shows the On label, while 0 shows the Off label.
        assertEquals(if (to == "1") "( On )" else "( Off )", text(v, R.id.privacy_status))
        assertEquals(to, user["privacy"])
        assertEquals(if (to == "1") "Your profile is now private" else "Your profile is now public",
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privateMemberMakesProfilePublicThenPrivate() = keepingUser("3") { user ->
        val (host, profile) = openProfile(privateMember)
        assertTrue(profile is ProfileFragment)
        assertTrue(profile.requireView().findViewById<Switch>(R.id.switch_privacy).isChecked)
        assertEquals("( On )", text(profile.requireView(), R.id.privacy_status))
        flipPrivacy(host, user, "0")
        flipPrivacy(host, user, "1")
    }

    @Test
    fun studentMakesProfilePrivateThenPublic() = keepingUser("2") { user ->
        val (host, profile) = openProfile(STUDENT)
        assertTrue(profile is ProfileStudentFragment)
        flipPrivacy(host, user, "1")
        flipPrivacy(host, user, "0")
    }
}
