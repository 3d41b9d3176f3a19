/*
 * Checks the events screens: the forthcoming and past tabs, reached from the Members or Students
 * tile or from the drawer, plus the detail screen, the review dialog and the booking page. Helpers
 * navigate from Home and pick a tab. They then poll with waitFor until the current tab's rows show
 * the expected titles in order, and return those row views for checks on price, date and visible
 * buttons. Prices and the Book and Review buttons depend on who is logged in, so tests log in, log
 * out through the drawer and repeat the same navigation. Titles, prices and ids are those of the
 * backend stub's seeded events.
 */
package com.brirotra.icai.gurgaon

import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.TestBackend.MEMBER
import com.brirotra.icai.gurgaon.TestBackend.STUDENT
import com.brirotra.icai.gurgaon.TestBackend.loginAs
import com.brirotra.icai.gurgaon.TestBackend.screen
import com.brirotra.icai.gurgaon.TestBackend.stub
import com.brirotra.icai.gurgaon.TestBackend.tap
import com.brirotra.icai.gurgaon.TestBackend.waitFor
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.fragment.EventDetailFragment
import com.brirotra.icai.gurgaon.ux.fragment.EventForthcomingFragment
import com.brirotra.icai.gurgaon.ux.fragment.EventFragment
import com.brirotra.icai.gurgaon.ux.fragment.EventPastFragment
import com.brirotra.icai.gurgaon.ux.fragment.HomeFragment
import com.brirotra.icai.gurgaon.ux.fragment.WebViewFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventsTest {
    /**
     * A member account with subscription "1" who wrote the seeded review of event 1, as the checks
     * below rely on.
     */
    private val PRIVATE = "private@example.com" to "private123"
    /**
     * Member-list forthcoming titles in list order; the first is event 4, per the booking URL
     * below.
     */
    private val MEMBER_SOON = arrayOf("National Conference on Audit", "Residential Refresher Course")
    private val CAREER = "Career Counselling for Students"
    private val MEMBER_PAST = arrayOf("GST Annual Return Workshop", "Direct Tax Seminar")

    /** Home -> Members or Students tile -> Events tile. */
    private fun openEvents(host: MainActivity, tile: Int): EventFragment {
        // Goes back to Home through the drawer when another screen is shown, since the section
        // tiles live on Home.
        if (screen(host) !is HomeFragment) drawer(host, R.id.nav_home)
        tap(host.findViewById(tile))
        tap(host.findViewById(R.id.action_events))
        return screen(host) as EventFragment
    }

    private fun drawer(host: MainActivity, item: Int) {
        host.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        waitFor("drawer item") { true }
    }

    /**
     * The fragment in the tab container is the selected tab's page, forthcoming or past.
     */
    private fun tab(host: MainActivity): Fragment? = host.supportFragmentManager.findFragmentById(R.id.container_tabs)

    /**
     * Forcing a 1080 by 20000 layout binds every item that fits, so each such position has a view
     * holder to read.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)?.text?.toString()
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE

    /** Waits for the rows of the current events tab to have [titles]. */
    private fun listed(host: MainActivity, titles: List<String>): List<View> {
        var result = emptyList<View>()
        waitFor("rows $titles") {
            val rv = tab(host)?.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return@waitFor false
            result = rows(rv)
            result.map { text(it, R.id.title) } == titles
        }
        return result
    }

    private fun forthcoming(host: MainActivity, tile: Int, vararg titles: String): List<View> {
        openEvents(host, tile)
        return listed(host, titles.toList())
    }

    private fun past(host: MainActivity, tile: Int, vararg titles: String): List<View> {
        // Tab index 1 is the past tab; selecting it swaps the page in the tab container.
        openEvents(host, tile).view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        return listed(host, titles.toList())
    }

    private fun details(host: MainActivity, row: View): View {
        tap(row.findViewById(R.id.action_details))
        // Waits until the detail screen is shown and its title is no longer empty, meaning its
        // data has arrived.
        waitFor("event details") { (screen(host) as? EventDetailFragment)?.view?.let { text(it, R.id.title) != "" } == true }
        return screen(host)!!.view!!
    }

    private fun priceRows(d: View): List<String> {
        val layout = d.findViewById<LinearLayout>(R.id.price_view_layout)
        // Each price row becomes its days text and price text joined by one space, giving strings
        // such as "Charges For 1 Days : ₹2000/-" below.
        return (0 until layout.childCount).map { text(layout.getChildAt(it), R.id.days) + " " + text(layout.getChildAt(it), R.id.price) }
    }

    /**
     * The drawer's login item is relied on to log a logged-in user out.
     */
    private fun logout(host: MainActivity) = drawer(host, R.id.nav_login)

    private fun bookingUrl(host: MainActivity): String {
        waitFor("booking page") { screen(host) is WebViewFragment }
        val page = screen(host)!!.view!!
        assertEquals("Event Booking", text(page, R.id.title))
        // The URL last given to the WebView is the page the booking screen loaded.
        return shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    }

    @Test
    fun membersEventsTileListsForthcomingMemberEventsWithMemberPriceAndBook() {
        val host = TestBackend.startHost()
        loginAs(host, MEMBER.first, MEMBER.second)
        val rows = forthcoming(host, R.id.action_members, *MEMBER_SOON)
        assertEquals("Member Events", text(screen(host)!!.view!!, R.id.app_title))
        assertTrue(tab(host) is EventForthcomingFragment)
        assertEquals("Feb 14, 2031 - Feb 15, 2031", text(rows[0], R.id.date))
        assertEquals("09:00 AM - 06:00 PM", text(rows[0], R.id.time))
        // The member list price ₹3500 equals the two-day charge in this event's details.
        assertEquals(listOf("₹3500", "₹12000"), rows.map { text(it, R.id.price) })
        // Book only where booking is "TRUE" (event 4), not on event 6 ("FALSE").
        assertEquals(listOf(true, false), rows.map { shown(it, R.id.action_book) })
    }

    @Test
    fun drawerEventsListsStudentForthcomingEventsForAStudent() {
        val host = TestBackend.startHost()
        loginAs(host, STUDENT.first, STUDENT.second)
        drawer(host, R.id.nav_event)
        // The drawer's Events item opens the list for the logged-in role, here students.
        assertEquals("Student Events", text(screen(host)!!.view!!, R.id.app_title))
        val rows = listed(host, listOf(CAREER))
        assertEquals("₹100", text(rows[0], R.id.price))
        assertTrue(shown(rows[0], R.id.action_book))
    }

    @Test
    fun pastTabListsPastEventsWithShortDescriptionAndReviewOnlyWhereStillAllowed() {
        val host = TestBackend.startHost()
        loginAs(host, PRIVATE.first, PRIVATE.second)
        var rows = past(host, R.id.action_members, *MEMBER_PAST)
        assertTrue(tab(host) is EventPastFragment)
        // The past list shows the short description, and this account pays ₹400.
        assertEquals("Hands-on filing of the annual return.", text(rows[0], R.id.description)?.trim())
        assertEquals("₹400", text(rows[0], R.id.price))
        // The seeded review of event 1 is this user's, so only event 3 may still be reviewed.
        assertEquals(listOf(false, true), rows.map { shown(it, R.id.action_review) })

        logout(host)
        rows = past(host, R.id.action_members, *MEMBER_PAST)
        // Logged out, no row offers a review and the non-member price ₹1000 applies.
        assertEquals(listOf(false, false), rows.map { shown(it, R.id.action_review) })
        assertEquals("₹1000", text(rows[0], R.id.price))
    }

    @Test
    fun forthcomingEventDetailsShowScheduleVenueFacultyCpeAndAPriceRowPerPrice() {
        TestBackend.stub
        // Kept as a controller so the activity can be recreated later in the test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val host = controller.get()
        loginAs(host, MEMBER.first, MEMBER.second)
        val d = details(host, forthcoming(host, R.id.action_members, *MEMBER_SOON)[0])
        assertEquals("National Conference on Audit", text(d, R.id.title))
        assertEquals("Standards on auditing, CARO and audit quality reviews.", text(d, R.id.description)?.trim())
        // The date uses a two-digit year, so 2031 shows as 31.
        assertEquals("Friday, 14 February, 31", text(d, R.id.event_date))
        assertEquals("09:00 AM - 06:00 PM", text(d, R.id.time))
        assertEquals("Convention Centre, Sector 29", text(d, R.id.venue))
        assertEquals("Panel of speakers", text(d, R.id.faculty))
        assertTrue(shown(d, R.id.lin_cpe_hour))
        assertEquals("12", text(d, R.id.cpe_hour))
        assertEquals(listOf("Charges For 1 Days : ₹2000/-", "Charges For 2 Days : ₹3500/-"), priceRows(d))
        assertTrue(shown(d, R.id.action_book))
        // A forthcoming event has no reviews section.
        assertTrue(!shown(d, R.id.layout_reviews))

        // A rotation rebuilds the host and the screens it holds.
        controller.recreate()
        waitFor("details again") {
            (screen(controller.get()) as? EventDetailFragment)?.view?.let { text(it, R.id.title) } == "National Conference on Audit"
        }
    }

    @Test
    fun bookingFromTheListOpensTheBookingPageWithUserAndEventIds() {
        val host = TestBackend.startHost()
        loginAs(host, MEMBER.first, MEMBER.second)
        tap(forthcoming(host, R.id.action_members, *MEMBER_SOON)[0].findViewById(R.id.action_book))
        // user_id 1 is the member account, and id 4 is the first forthcoming member event.
        assertEquals("https://events-portal.example/api/event-booking?user_id=1&id=4", bookingUrl(host))
    }

    @Test
    fun reviewOfAPastEventIsRequiredThenSentAndShownInTheDetails() {
        val host = TestBackend.startHost()
        loginAs(host, STUDENT.first, STUDENT.second)
        var rows = past(host, R.id.action_students, "Students' Orientation Programme", "Direct Tax Seminar")
        tap(rows[0].findViewById(R.id.action_review))
        val pastTab = tab(host)!!
        // The review dialog lives in the past tab's child fragment manager under the tag REVIEW.
        val dialog = pastTab.childFragmentManager.findFragmentByTag("REVIEW") as DialogFragment
        val edit = dialog.requireView().findViewById<EditText>(R.id.edit_review)
        val before = stub.reviews.size

        tap(dialog.requireView().findViewById(R.id.action_submit))
        assertEquals("Required", edit.error?.toString())
        // An empty review is refused inside the dialog, and nothing reaches the stub.
        assertEquals(before, stub.reviews.size)

        val review = "Clear guidance on articleship ${System.nanoTime()}"
        edit.setText(review)
        tap(dialog.requireView().findViewById(R.id.action_submit))
        // The dialog's removal marks a successful send.
        waitFor("review sent") { pastTab.childFragmentManager.findFragmentByTag("REVIEW") == null }
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast())
        val saved = stub.reviews.last()
        // Student user 2 reviewed event 2, the first row of the students' past list.
        assertEquals(listOf("2", "2", review), listOf(saved["user_id"], saved["event_id"], saved["review"]))
        // PastEventListener.doContinue hides the button of the reviewed row only.
        rows = listed(host, listOf("Students' Orientation Programme", "Direct Tax Seminar"))
        assertEquals(listOf(false, true), rows.map { shown(it, R.id.action_review) })

        val d = details(host, rows[0])
        // Past events show the reviews section, where the new review must appear under the
        // student's name.
        assertTrue(shown(d, R.id.layout_reviews))
        waitFor("review in details") {
            rows(d.findViewById(R.id.recycler_view)).any { text(it, R.id.description) == review && text(it, R.id.name) == "Rohan Mehta" }
        }
    }

    @Test
    fun listPriceFollowsTheViewersRoleSubscriptionAndTheList() {
        val host = TestBackend.startHost()
        // Logged out: non-member price on both lists.
        assertEquals(listOf("₹5000", "₹15000"), forthcoming(host, R.id.action_members, *MEMBER_SOON).map { text(it, R.id.price) })
        // Logged out, the student event costs ₹300, the same charge its details show below.
        assertEquals("₹300", text(forthcoming(host, R.id.action_students, CAREER)[0], R.id.price))

        // A member with subscription "1": study-material price on the member list only.
        loginAs(host, PRIVATE.first, PRIVATE.second)
        // ₹3000 and ₹11000 are below the plain member's ₹3500 and ₹12000 from the first test.
        assertEquals(listOf("₹3000", "₹11000"), forthcoming(host, R.id.action_members, *MEMBER_SOON).map { text(it, R.id.price) })
        // The student list ignores the subscription.
        assertEquals("₹300", text(forthcoming(host, R.id.action_students, CAREER)[0], R.id.price))

        // A student on the member list pays the non-member price.
        logout(host)
        loginAs(host, STUDENT.first, STUDENT.second)
        // The student pays ₹5000 on the member list, the same as when logged out.
        assertEquals("₹5000", text(forthcoming(host, R.id.action_members, *MEMBER_SOON)[0], R.id.price))
    }

    @Test
    fun pastAndStudentEventDetailsShowReviewsHideBookFacultyAndCpeAsTheRulesSay() {
        val host = TestBackend.startHost()
        // Logged out, past event details hide Book and show the seeded review.
        var d = details(host, past(host, R.id.action_members, *MEMBER_PAST)[0])
        assertTrue(!shown(d, R.id.action_book))
        assertTrue(shown(d, R.id.layout_reviews))
        waitFor("seeded review") {
            rows(d.findViewById(R.id.recycler_view)).any {
                text(it, R.id.name) == "Private Member" && text(it, R.id.description) == "Very practical session, thank you."
            }
        }
        // The one-day charge is the non-member ₹1000, as in the logged-out past list.
        assertEquals(listOf("Charges For 1 Days : ₹1000/-"), priceRows(d))

        // Student list, event without faculty: no faculty row, no CPE hours.
        d = details(host, forthcoming(host, R.id.action_students, CAREER)[0])
        assertTrue(!shown(d, R.id.faculty_table_row))
        assertTrue(!shown(d, R.id.lin_cpe_hour))
        assertTrue(shown(d, R.id.action_book))
        assertEquals(listOf("Charges For 1 Days : ₹300/-"), priceRows(d))
    }

    @Test
    fun bookingAsksALoggedOutUserToLogInFirstOnTheListAndOnTheDetails() {
        val host = TestBackend.startHost()
        val row = forthcoming(host, R.id.action_members, *MEMBER_SOON)[0]
        tap(row.findViewById(R.id.action_book))
        val list = tab(host)!!
        // Without a login, Book opens a LOGIN dialog among the list's child fragments and stays on
        // the events screen.
        assertTrue(list.childFragmentManager.findFragmentByTag("LOGIN") is DialogFragment)
        assertTrue(screen(host) is EventFragment)
        (list.childFragmentManager.findFragmentByTag("LOGIN") as DialogFragment).dismiss()

        val d = details(host, row)
        tap(d.findViewById(R.id.action_book))
        val detail = screen(host)!!
        // On the details, the dialog is owned by the detail fragment instead.
        val login = detail.childFragmentManager.findFragmentByTag("LOGIN") as DialogFragment
        assertTrue(detail is EventDetailFragment)

        // Logging in through that dialog lets the same Book button open the booking page.
        TestBackend.type(login.requireView(), R.id.edit_email, MEMBER.first)
        TestBackend.type(login.requireView(), R.id.edit_password, MEMBER.second)
        tap(login.requireView().findViewById(R.id.action_login))
        // The dialog's removal marks a finished login; the detail screen stays underneath.
        waitFor("login") { detail.childFragmentManager.findFragmentByTag("LOGIN") == null }
        tap(d.findViewById(R.id.action_book))
        assertEquals("https://events-portal.example/api/event-booking?user_id=1&id=4", bookingUrl(host))
    }

    @Test
    fun refusedReviewKeepsTheDialogAndTheReviewButton() {
        // The same member reviews event 1 on a second screen while the first one's dialog is open.
        val first = TestBackend.startHost()
        loginAs(first, MEMBER.first, MEMBER.second)
        // The first host opens a review dialog for event 1 and leaves it open.
        tap(past(first, R.id.action_members, *MEMBER_PAST)[0].findViewById(R.id.action_review))
        val dialog = tab(first)!!.childFragmentManager.findFragmentByTag("REVIEW") as DialogFragment
        // No login is done on this host, yet its review is accepted, so it acts as the member
        // logged in on the first.
        val second = TestBackend.startHost()
        tap(past(second, R.id.action_members, *MEMBER_PAST)[0].findViewById(R.id.action_review))
        val other = tab(second)!!.childFragmentManager.findFragmentByTag("REVIEW") as DialogFragment
        other.requireView().findViewById<EditText>(R.id.edit_review).setText("Good")
        tap(other.requireView().findViewById(R.id.action_submit))
        waitFor("second screen's review") { ShadowToast.getTextOfLatestToast() == "Thank you for your review" }

        dialog.requireView().findViewById<EditText>(R.id.edit_review).setText("Good again")
        tap(dialog.requireView().findViewById(R.id.action_submit))
        // The stub refuses a second review of the same event by this member.
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "You have already reviewed this event" }
        // After the refusal, the dialog stays open and the row keeps its Review button.
        assertTrue(dialog.isAdded)
        assertTrue(shown(listed(first, MEMBER_PAST.toList())[0], R.id.action_review))
    }
}
