/*
 * Drives MainActivity under Robolectric to check that drawer entries, home and section tiles,
 * header buttons and the back key lead to the expected fragments. It also checks that gated tiles,
 * forms and in-app web pages behave as the backend's replies dictate. Each test starts its own
 * host with TestBackend.startHost and stores it in host. Every helper reads host, so startHost
 * must run before any helper is used. Navigation pairs a tap with waitScreen, which hands waitFor
 * a check on the current fragment, while back() and idle() drain the main looper so posted
 * fragment work finishes before the next assertion.
 */
package com.brirotra.icai.gurgaon

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.R.id
import com.brirotra.icai.gurgaon.TestBackend.tap
import com.brirotra.icai.gurgaon.TestBackend.waitFor
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.fragment.*
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * Assigned at the start of each test; any helper called before that throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var host: MainActivity
    /**
     * Contact form fields in the order fill assigns values and errors reports them, so both lists
     * line up with name, contact, email, message.
     */
    private val form = listOf(id.edit_name, id.edit_contact, id.edit_email, id.edit_message)

    /**
     * Runs the tasks queued on the main looper, so posted UI work such as fragment commits and
     * dialog dismissals completes before views are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun screen() = TestBackend.screen(host)
    /**
     * Searches only the current fragment's view, not the whole activity; throws through !! when
     * screen() is null and through requireView when the fragment has no view.
     */
    private fun <T : View> find(view: Int): T = screen()!!.requireView().findViewById(view)
    private fun text(view: Int) = find<TextView>(view).text.toString()
    private fun login(user: Pair<String, String>) = TestBackend.loginAs(host, user.first, user.second)
    private fun nav() = host.findViewById<NavigationView>(id.nav_view)
    /**
     * Asks the DrawerLayout about its start edge; GravityCompat.START resolves to left or right
     * according to layout direction.
     */
    private fun drawerOpen() = host.findViewById<DrawerLayout>(id.drawer_layout).isDrawerOpen(GravityCompat.START)
    /**
     * The idle() after onBackPressed lets any work posted by the back press run before the caller
     * checks the screen.
     */
    private fun back() { host.onBackPressed(); idle() }
    private fun latestDialog() = ShadowDialog.getLatestDialog()

    /** Until [kind] is the resumed current screen and its reply is in (no progress dialog). */
    private fun waitScreen(kind: KClass<out Fragment>) = waitFor(kind.simpleName!!) {
        // Read once, so the class test, the resumed test and the !! all apply to the same
        // fragment.
        val f = screen()
        // Also passes when no dialog was ever shown, because a null latestDialog() makes the
        // comparison with true false.
        kind.isInstance(f) && f!!.isResumed && latestDialog()?.isShowing != true
    }

    /**
     * Returns only after kind is resumed, so consecutive open calls build a path that back() later
     * walks in reverse, as the tile tests rely on.
     */
    private fun open(tile: Int, kind: KClass<out Fragment>) { tap(find(tile)); waitScreen(kind) }

    /**
     * A gated tile must raise a dialog that TestBackend.dialog finds by LOGIN; after it is
     * dismissed, assertSame requires the very same fragment instance, which proves no navigation
     * took place.
     */
    private fun asksLogin(tile: Int) {
        val before = screen()
        tap(find(tile))
        val login = TestBackend.dialog(host, "LOGIN")
        assertNotNull("tile $tile asks to log in", login)
        // Dismissing and idling leaves the host on the original screen for the next tile in the
        // caller's loop.
        login!!.dismiss()
        idle()
        assertSame(before, screen())
    }

    /**
     * The !! fails the test if no dialog was ever shown; the message is read from the platform's
     * android.R.id.message view before the dialog is dismissed.
     */
    private fun comingSoon() {
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals("Coming soon", dialog.findViewById<TextView>(android.R.id.message).text)
        dialog.dismiss()
    }

    /**
     * zip stops at the shorter list, so with fewer values than fields the remaining fields keep
     * their text, and extra values are ignored.
     */
    private fun fill(vararg values: String) = form.zip(values).forEach { (field, v) -> find<EditText>(field).setText(v) }
    /**
     * One entry per form field, null where a field has no error, so all four fields can be
     * compared with one list.
     */
    private fun errors() = form.map { find<EditText>(it).error?.toString() }

    /**
     * Logs in as the member, then for each drawer entry opens the drawer with app_menu, selects
     * the item and checks that the drawer closes, the target resumes and the entry is checked in
     * the NavigationView.
     */
    @Test
    fun drawerEntriesOpenTheirScreensMarkedCurrentMenuOpensDrawerBackAndBell() {
        host = TestBackend.startHost()
        login(TestBackend.MEMBER)
        val table = listOf(id.nav_profile to ProfileFragment::class, id.nav_about_us to AboutUsFragment::class,
            id.nav_chairman_message to ChairmanMessageFragment::class, id.nav_committee to CommitteeFragment::class,
            id.nav_directory to DirectoryFragment::class, id.nav_notification to NotificationFragment::class,
            id.nav_newsletter to NewsletterFragment::class, id.nav_event to EventFragment::class,
            id.nav_ebook to EBookFragment::class, id.nav_home to HomeFragment::class)
        for ((item, kind) in table) {
            tap(find(id.app_menu))
            assertTrue("app_menu opens the drawer on ${screen()}", drawerOpen())
            // Selecting by id runs the menu item's action, so the activity's item-selection
            // handling processes it just as it would a tap.
            nav().menu.performIdentifierAction(item, 0)
            waitScreen(kind)
            assertFalse(drawerOpen())
            // E-Books reports NavPosition.NEWSLETTER, so its own entry is not the marked one.
            if (item != id.nav_ebook) assertEquals("${kind.simpleName} marked", item, nav().checkedItem?.itemId)
        }
        // Drawer navigation adds no back-stack entries: after ten entries ending on Home, the
        // stack is still empty.
        assertEquals(0, host.supportFragmentManager.backStackEntryCount)

        // Tiles and the bell do stack: Home to About Us to Notifications, then each back() pops
        // one level and the drawer's checked item follows the visible screen.
        open(id.action_about_us, AboutUsFragment::class)
        open(id.app_notification, NotificationFragment::class)
        assertEquals(id.nav_notification, nav().checkedItem?.itemId)
        back()
        waitScreen(AboutUsFragment::class)
        assertEquals(id.nav_about_us, nav().checkedItem?.itemId)
        back()
        waitScreen(HomeFragment::class)
        assertEquals(id.nav_home, nav().checkedItem?.itemId)
    }

    /**
     * Walks the tiles of three sections. Home is the starting screen, so its entry id is 0,
     * meaning it is neither opened nor left with back(). For each tile the test opens the target,
     * goes back and waits for the section again, so a broken back step fails at the tile that
     * caused it.
     */
    @Test
    fun homeMembersAndStudentsTilesOpenTheirScreens() {
        host = TestBackend.startHost()
        login(TestBackend.MEMBER)
        val home = listOf(id.action_about_icai to AboutICAIFragment::class, id.action_committee to CommitteeFragment::class,
            id.action_notice_board to NoticeBoardFragment::class, id.action_newsletter to NewsletterFragment::class,
            id.action_group_scheme to GroupSchemeFragment::class, id.action_contact_us to ContactUsFragment::class)
        val common = listOf(id.action_events to EventFragment::class, id.action_directory to DirectoryFragment::class,
            id.action_knowledge to KnowledgeResourceFragment::class, id.action_notice_board to NoticeBoardFragment::class,
            id.action_grievance to GrievanceFragment::class)
        // Both lists share the five common tiles; action_qualified maps to a different fragment in
        // each section, and Members adds connect-with-us, which opens ContactUsFragment.
        val members = common + listOf(id.action_qualified to QualifiedMemberFragment::class,
            id.action_connect_with_us to ContactUsFragment::class)
        val students = common + listOf(id.action_qualified to QualifiedStudentFragment::class)
        val sections = listOf(Triple(0, HomeFragment::class, home),
            Triple(id.action_members, MembersFragment::class, members),
            Triple(id.action_students, StudentsFragment::class, students))
        for ((entry, section, tiles) in sections) {
            if (entry != 0) open(entry, section)
            for ((tile, kind) in tiles) {
                open(tile, kind)
                back()
                waitScreen(section)
            }
            // Leaves the section so that the next section's entry tile is found on Home.
            if (entry != 0) back()
        }
        waitScreen(HomeFragment::class)
    }

    /**
     * Runs without logging in first, so every listed tile must ask to log in and leave the screen
     * unchanged. Then, as a student, the two member-only tiles on Members must show a toast and
     * stay on MembersFragment.
     */
    @Test
    fun gatedTilesAskToLogInAndMemberOnlyTilesRefuseStudent() {
        host = TestBackend.startHost()
        asksLogin(id.action_notice_board)
        open(id.action_members, MembersFragment::class)
        // The fee tile is hidden for a guest, and it stays hidden after a student logs in.
        assertEquals(View.GONE, find<View>(id.action_pay_study_group_fee).visibility)
        listOf(id.action_directory, id.action_knowledge, id.action_notice_board, id.action_qualified,
            id.action_grievance, id.action_know_your_cpe).forEach { asksLogin(it) }
        back()
        open(id.action_students, StudentsFragment::class)
        listOf(id.action_directory, id.action_knowledge, id.action_qualified, id.action_gurugram_library,
            id.action_op_mcs_itt_advitt, id.action_grievance, id.action_notice_board).forEach { asksLogin(it) }
        back()

        login(TestBackend.STUDENT)
        open(id.action_members, MembersFragment::class)
        assertEquals(View.GONE, find<View>(id.action_pay_study_group_fee).visibility)
        for (tile in listOf(id.action_notice_board, id.action_qualified)) {
            // Resetting means getTextOfLatestToast reads only this tile's toast and never one left
            // by the previous iteration.
            ShadowToast.reset()
            tap(find(tile))
            assertEquals("Only Member Access This feature!", ShadowToast.getTextOfLatestToast())
            assertTrue(screen() is MembersFragment)
        }
    }

    @Test
    fun aboutIcaiAndChairmanMessageShowWhatTheServerSends() {
        host = TestBackend.startHost()
        open(id.action_about_icai, AboutICAIFragment::class)
        // The heading is waited for because the content arrives after the screen has already
        // resumed.
        waitFor("about ICAI") { text(id.heading) == "About the Institute" }
        val about = text(id.description)
        assertTrue(about, about.startsWith("The Institute is the statutory body") && "works through regional" in about)
        // The absence of <p> shows that HTML markup in the reply is not displayed literally.
        assertFalse(about.contains("<p>"))

        tap(find(id.app_menu))
        nav().menu.performIdentifierAction(id.nav_chairman_message, 0)
        waitScreen(ChairmanMessageFragment::class)
        waitFor("chairman's message") { text(id.description).startsWith("Dear Members and Students,") }
        val message = text(id.description)
        assertTrue(message, "It is an honour to serve as Chairman" in message && "Sanjay Malhotra, Chairman" in message)
        assertFalse(message.contains("<p>"))
    }

    @Test
    fun contactUsShowsBranchDetailsAndPhoneDialsAndEmailMails() {
        host = TestBackend.startHost()
        open(id.action_contact_us, ContactUsFragment::class)
        waitFor("contact details") { text(id.branch_name) == "Regional Branch of the Institute" }
        assertEquals("Our Office: Plot 12, Sector 44, Institutional Area, Gurugram 122003", text(id.address))
        assertEquals("Phone Number: 01244001234", text(id.contact))
        assertEquals("Email Id: branch@branch.example", text(id.email))

        tap(find(id.contact))
        // nextStartedActivity removes the oldest recorded intent, so the later read gets the one
        // started by the email tap.
        val dial = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:01244001234", dial.data.toString())
        tap(find(id.email))
        val mail = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("branch@branch.example", mail.data!!.schemeSpecificPart)
    }

    @Test
    fun enquiryFromConnectWithUsIsSentAndFormClears() {
        host = TestBackend.startHost()
        open(id.action_members, MembersFragment::class)
        open(id.action_connect_with_us, ContactUsFragment::class)
        // The nanoTime suffix makes the email unique, so searching the enquiry list by email finds
        // this run's entry even if the list already holds others.
        val enquiry = listOf("Ravi Kumar", "9876543210", "enquiry${System.nanoTime()}@example.com", "Send the calendar.")
        fill(*enquiry.toTypedArray())
        tap(find(id.action_submit))
        // Waits for two effects of one submit: the enquiry reaching TestBackend.stub and every
        // field being emptied.
        waitFor("enquiry held") { TestBackend.stub.enquiries.any { it["email"] == enquiry[2] } }
        waitFor("form cleared") { form.all { find<EditText>(it).text.isEmpty() } }
        // The stored map must hold exactly these four keys with the typed values; map equality
        // ignores key order.
        assertEquals(listOf("name", "contact", "email", "message").zip(enquiry).toMap(),
            TestBackend.stub.enquiries.last { it["email"] == enquiry[2] })
        assertEquals("Thank you for contacting us. We will get back to you soon.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun enquiryChecksEveryFieldAndKeepsTheFormWhenTheServerRefuses() {
        host = TestBackend.startHost()
        open(id.action_contact_us, ContactUsFragment::class)
        // Counted first, so the final check proves that the refused enquiry was not stored.
        val held = TestBackend.stub.enquiries.size
        tap(find(id.action_submit))
        // An empty submit marks each of the four fields Required.
        assertEquals(listOf("Required", "Required", "Required", "Required"), errors())

        // Each value fails its own check: digits in the name, a 5-digit contact and an email with
        // no domain. The message is valid, so its leftover Required error is cleared and the last
        // expected entry is null.
        fill("R2 D2", "98765", "ravi@", "Hello")
        find<EditText>(id.edit_message).error = null
        tap(find(id.action_submit))
        assertEquals(listOf("Invalid Person name", "Invalid Contact No", "Invalid Email", null), errors())

        // Only spaces pass the form's empty check; the server refuses and its message shows.
        val email = "checks${System.nanoTime()}@example.com"
        fill("Ravi Kumar", "9876543210", email, "   ")
        // Reset so the wait below is met only by the toast raised by this submit.
        ShadowToast.reset()
        tap(find(id.action_submit))
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The message is required", ShadowToast.getTextOfLatestToast())
        // On refusal the fields keep exactly what was typed, the spaces included.
        assertEquals(listOf("Ravi Kumar", "9876543210", email, "   "), form.map { find<EditText>(it).text.toString() })
        assertEquals(held, TestBackend.stub.enquiries.size)
    }

    @Test
    fun presentManagingCommitteeListsTheMembersTheServerSends() {
        host = TestBackend.startHost()
        open(id.action_committee, CommitteeFragment::class)
        open(id.action_present_managing, CommitteePresentManagingFragment::class)
        val list = find<RecyclerView>(id.recycler_view)
        // Four rows must come from the reply before the list is measured.
        waitFor("committee rows") { list.adapter!!.itemCount == 4 }
        // Measuring and laying out at 1080 by 4000 px makes the RecyclerView create holders, so
        // findViewHolderForAdapterPosition can return rows 0 and 1; without layout it gives null
        // and the !! fails.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Asserts that the row's avatar got a drawable, then returns the name, post, mobile, email
        // and address texts in that order.
        fun cells(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.let { row ->
            assertNotNull(row.findViewById<ImageView>(id.avatar).drawable)
            listOf(id.name, id.post, id.mobile, id.email, id.address).map { row.findViewById<TextView>(it).text.toString() }
        }
        assertEquals(listOf("CA. Sanjay Malhotra", "(Chairman)", "9811100001", "chairman@branch.example", "Sector 14, Gurugram"), cells(0))
        assertEquals("(Vice Chairperson)", cells(1)[1])
    }

    /**
     * For each tile, tapping opens WebViewFragment with a title equal to the tile's label and a
     * WebView whose last loaded address is the listed one; back() returns to the list.
     */
    @Test
    fun groupSchemeTilesOpenTheirPagesInsideTheApp() {
        host = TestBackend.startHost()
        open(id.action_group_scheme, GroupSchemeFragment::class)
        val post = "https://www.icai.org/post.html?post_id="
        val newPost = "https://www.icai.org/new_post.html?post_id=15286"
        val cdn = "https://resource.cdn.icai.org/5828"
        val table = listOf(
            id.Quick_Heal_Total_Security_antivirus_software_for_PC_at_Special_price to "${post}11505",
            id.Master_Policy_Term_Insurance_LIC to "${post}15677",
            id.Claim_Term_Insurance_LIC to "${post}15865",
            id.LIC_Term_Insurance to "${post}15416",
            id.Personal_Accident_Insurance_at_special_premium to "${post}15431",
            id.House_Holder_Insurance_at_special_premium to "${post}15430",
            id.Professional_Indemnity_Insurance_scheme_at_special_premium to "${post}14924",
            id.Motor_Vehicle_Insurance_at_special_premium to "${post}12760",
            id.Office_Protection_Shield_Insurance_scheme_at_special_premium to "${post}10097",
            id.The_Medicity to newPost,
            id.Tally_Accounting_software_Practitioners_CA_Firms to "https://cmpbenefits.icai.org/tally-Software-Solutions/",
            id.XBRL_software_Practitioners_CA_Firms to "${cdn}9ccbmp47547.pdf",
            id.GST_Annual_Return_Software_for_Members_in_Practice_CA_Firms to "${cdn}8ccbmp47546.pdf",
            id.Eff_Factor_Software_Practitioners_CA_Firms to "${post}16303",
            id.CORDL_Practice_Management_software_for_the_CA_Firms to "${post}16302",
            id.All_in_One_accounting_software to "${post}16295",
            id.Tax_Cloud_software_A_web_based_ITR_TDS_Return_Preparation to "${post}14916",
            id.Practice_Management_Software_for_members_in_practice_CA_Firms_of_ICAI to newPost)
        // Guards the table length so that a dropped row is noticed.
        assertEquals(18, table.size)
        for ((tile, address) in table) {
            // The label comes from the tile's first child and is read before the tap, while the
            // tile is still in the current screen's view.
            val label = (find<ViewGroup>(tile).getChildAt(0) as TextView).text.toString()
            tap(find(tile))
            assertTrue("tile $label", screen() is WebViewFragment)
            // The page shows the tile's label as its title (All-in-One's title has a stray apostrophe).
            assertEquals(label, text(id.title).replace("\u2019", ""))
            assertEquals(address, shadowOf(find<WebView>(id.web_view)).lastLoadedUrl)
            back()
            assertTrue(screen() is GroupSchemeFragment)
        }
    }

    /**
     * As a member, opens the fee page in the in-app WebView and drives its WebViewClient by hand.
     * A finished page at the paid address keeps the web screen, and a finished page at the go-back
     * address returns to MembersFragment.
     */
    @Test
    fun goBackPageReturnsStudyGroupFormOpensAsDocumentAndComingSoonTiles() {
        host = TestBackend.startHost()
        login(TestBackend.MEMBER)
        open(id.action_members, MembersFragment::class)
        tap(find(id.action_pay_study_group_fee))
        assertEquals("Pay Study Group Fee", text(id.title))
        val web = find<WebView>(id.web_view)
        assertEquals("https://branch-portal.example/api/pay-fee/1", shadowOf(web).lastLoadedUrl)
        // The client callbacks are called directly because Robolectric's WebView does not load
        // pages, so no real callbacks arrive.
        web.webViewClient.onPageCommitVisible(web, shadowOf(web).lastLoadedUrl)
        web.webViewClient.onPageFinished(web, "https://branch-portal.example/api/pay-fee/1/paid")
        idle()
        assertTrue(screen() is WebViewFragment)
        web.webViewClient.onPageFinished(web, "https://branch-portal.example/api/go-back")
        waitScreen(MembersFragment::class)

        // Leave-a-review and Acts show the Coming soon dialog instead of navigating.
        tap(find(id.action_leave_a_review))
        comingSoon()
        open(id.action_knowledge, KnowledgeResourceFragment::class)
        tap(find(id.action_acts))
        comingSoon()
        open(id.action_others, OthersKnowledgeFragment::class)
        // A document tile starts an external ACTION_VIEW for the PDF and leaves
        // OthersKnowledgeFragment on screen.
        tap(find(id.Registration_Form_for_Study_Group_2020))
        val document = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, document.action)
        assertEquals("http://branch-docs.example/Image/1903.pdf", document.data.toString())
        assertTrue(screen() is OthersKnowledgeFragment)
    }
}
