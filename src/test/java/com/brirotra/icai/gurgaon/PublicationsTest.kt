/*
 * Robolectric tests that drive MainActivity against the BackendStub HTTP server started through
 * TestBackend, checking the notice boards, the notification tabs, newsletters, e-books and past
 * presentations. Each test starts a fresh host and logs in first where a screen needs a session.
 * It moves between screens with open, which taps a view and idles the main looper until the
 * container holds the expected fragment. List contents are read with rows, which waits for the
 * adapter to reach the expected count and lays the RecyclerView out so that each row has a view.
 * Documents the app hands to another app are read from the intents Robolectric records.
 */
package com.brirotra.icai.gurgaon

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.TestBackend.screen
import com.brirotra.icai.gurgaon.TestBackend.tap
import com.brirotra.icai.gurgaon.TestBackend.waitFor
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.fragment.EBookFragment
import com.brirotra.icai.gurgaon.ux.fragment.EventFragment
import com.brirotra.icai.gurgaon.ux.fragment.KnowledgeResourceFragment
import com.brirotra.icai.gurgaon.ux.fragment.MembersFragment
import com.brirotra.icai.gurgaon.ux.fragment.NewsletterDetailsFragment
import com.brirotra.icai.gurgaon.ux.fragment.NewsletterFragment
import com.brirotra.icai.gurgaon.ux.fragment.NoticeBoardFragment
import com.brirotra.icai.gurgaon.ux.fragment.NotificationFragment
import com.brirotra.icai.gurgaon.ux.fragment.NotificationMemberFragment
import com.brirotra.icai.gurgaon.ux.fragment.NotificationStudentFragment
import com.brirotra.icai.gurgaon.ux.fragment.PastPptDetailFragment
import com.brirotra.icai.gurgaon.ux.fragment.PastPptFragment
import com.brirotra.icai.gurgaon.ux.fragment.StudentsFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PublicationsTest {

    /** The rows a fragment's list shows once [count] rows are there, laid out as on a phone. */
    private fun rows(root: View, count: Int, what: String, type: Int = 102): List<View> {
        val rv = root.findViewById<RecyclerView>(R.id.recycler_view)
        // The view type of position 0 is checked along with the count, so a single placeholder row
        // (type 101, as in the offline test) cannot pass for a one-row list.
        waitFor(what) { rv.adapter!!.itemCount == count && rv.adapter!!.getItemViewType(0) == type }
        // The list is measured and laid out by hand at 1080 by 20000 px so that every requested
        // row is laid out at once. A row left outside the laid-out area would have no view holder,
        // and the !! below would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until count).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Robolectric's shadow keeps the resource id a drawable was created from, so icons are
     * compared as R.drawable ids rather than by pixels.
     */
    private fun iconRes(row: View) = shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    /**
     * The default for from is the root view of the fragment now in the container, read before the
     * tap, so screen(host) must already hold a fragment or !! throws. Naming F in the waitFor
     * message makes a timeout say which screen never appeared.
     */
    private inline fun <reified F : Fragment> open(host: MainActivity, id: Int, from: View = screen(host)!!.requireView()): F {
        tap(from.findViewById(id))
        waitFor(F::class.java.simpleName) { screen(host) is F }
        return screen(host) as F
    }

    /**
     * Every screen checked here carries its heading in an app_title view within its own layout.
     */
    private fun title(f: Fragment) = f.requireView().findViewById<TextView>(R.id.app_title).text.toString()

    /**
     * nextStartedActivity takes one started intent off Robolectric's record and gives null when
     * none is left, so each call sees a different intent. The document URL is the VIEW intent's
     * data string.
     */
    private fun openedDocument(host: MainActivity): String {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test
    fun noticeBoardsOfHomeMembersAndStudentsListTheirNoticesWithTypeIcons() {
        val host = TestBackend.startHost()
        TestBackend.loginAs(host, TestBackend.MEMBER.first, TestBackend.MEMBER.second)

        val all = open<NoticeBoardFragment>(host, R.id.action_notice_board)
        assertEquals("Notice Board", title(all))
        // Logged in as a member, the home board lists all six notices: two each of event, wishing
        // and newsletter, each type drawn with its own icon.
        val rows = rows(all.requireView(), 6, "all notices")
        assertEquals("National Conference on Audit on 14 February 2031", text(rows[0], R.id.content))
        assertEquals(listOf(R.drawable.event_icon, R.drawable.event_icon, R.drawable.wishing_icon,
            R.drawable.wishing_icon, R.drawable.newsletter_icon, R.drawable.newsletter_icon), rows.map { iconRes(it) })

        host.onBackPressed()
        val members = open<MembersFragment>(host, R.id.action_members)
        // The tap is looked up in the members screen's view, because its notice-board button
        // shares its id with the home one and opens the member board instead.
        val memberBoard = open<NoticeBoardFragment>(host, R.id.action_notice_board, members.requireView())
        assertEquals("Member Notice Board", title(memberBoard))
        // Only the three notices of member type appear. These are the same titles the member
        // notification tab shows later.
        assertEquals(listOf("National Conference on Audit on 14 February 2031",
            "Happy Chartered Accountants' Day to all members", "Newsletter for March 2024 is out"),
            rows(memberBoard.requireView(), 3, "member notices").map { text(it, R.id.content) })

        // Two backs: the first goes from the member board to the members screen, the second from
        // the members screen to home.
        host.onBackPressed(); host.onBackPressed()
        val students = open<StudentsFragment>(host, R.id.action_students)
        val studentBoard = open<NoticeBoardFragment>(host, R.id.action_notice_board, students.requireView())
        assertEquals("Student Notice Board", title(studentBoard))
        assertEquals(listOf(R.drawable.event_icon, R.drawable.wishing_icon, R.drawable.newsletter_icon),
            rows(studentBoard.requireView(), 3, "student notices").map { iconRes(it) })
    }

    @Test
    fun noticeIconOpensNewsletterDocumentOrTheEventsOfItsMemberType() {
        val host = TestBackend.startHost()
        TestBackend.loginAs(host, TestBackend.MEMBER.first, TestBackend.MEMBER.second)
        val board = open<NoticeBoardFragment>(host, R.id.action_notice_board)
        // Row order is as in the first test: rows 0 and 1 are event notices, 2 and 3 wishing
        // notices, 4 and 5 newsletters.
        val rows = rows(board.requireView(), 6, "all notices")

        // A newsletter notice's icon hands its PDF to another app through a VIEW intent and leaves
        // the board on screen.
        tap(rows[4].findViewById(R.id.icon))
        assertTrue(openedDocument(host).endsWith("/public/assets/images/newsletter/newsletter-2024-03.pdf"))
        assertTrue(screen(host) is NoticeBoardFragment)

        // A wishing notice leads nowhere.
        tap(rows[2].findViewById(R.id.icon))
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(screen(host) is NoticeBoardFragment)

        // An event notice's icon opens the events of that notice's user type: row 1 leads to the
        // student list, row 0 to the member list.
        tap(rows[1].findViewById(R.id.icon))
        waitFor("student events") { screen(host) is EventFragment }
        assertEquals("Student Events", title(screen(host)!!))

        host.onBackPressed()
        // The rows are awaited and read afresh after the return, rather than reusing the earlier
        // row views, which may belong to a view the board no longer shows.
        val again = rows(screen(host)!!.requireView(), 6, "all notices again")
        tap(again[0].findViewById(R.id.icon))
        waitFor("member events") { screen(host) is EventFragment }
        assertEquals("Member Events", title(screen(host)!!))
    }

    @Test
    fun noticeBoardsAreGatedByLoginAndMembersBoardByRole() {
        val host = TestBackend.startHost()
        // With no session, the home notice-board tap shows the LOGIN dialog instead of the board.
        tap(host.findViewById(R.id.action_notice_board))
        assertNotNull(TestBackend.dialog(host, "LOGIN"))
        assertTrue(screen(host) !is NoticeBoardFragment)
        // The dialog is closed and its removal awaited because loginAs looks its own dialog up by
        // the same LOGIN tag, and a leftover dialog could be the one it finds.
        TestBackend.dialog(host, "LOGIN")!!.dismiss()
        waitFor("login closed") { TestBackend.dialog(host, "LOGIN") == null }

        // A student session passes the login gate but not the role check on the members screen's
        // board, which answers with a toast and stays on the members screen.
        TestBackend.loginAs(host, TestBackend.STUDENT.first, TestBackend.STUDENT.second)
        val members = open<MembersFragment>(host, R.id.action_members)
        tap(members.requireView().findViewById(R.id.action_notice_board))
        assertEquals("Only Member Access This feature!", ShadowToast.getTextOfLatestToast())
        assertTrue(screen(host) is MembersFragment)
    }

    @Test
    fun bellOpensNotificationsWhoseTabsListNoticesByUserType() {
        val host = TestBackend.startHost()
        // No login is needed here: the bell opens the notifications without a session.
        val notifications = open<NotificationFragment>(host, R.id.app_notification)
        // The tab content sits in container_tabs and is looked up through the activity's fragment
        // manager, not through a child manager of the notification fragment.
        val fm = notifications.requireActivity().supportFragmentManager
        // When the screen opens, the first tab shows the student notices.
        waitFor("student tab") { fm.findFragmentById(R.id.container_tabs) is NotificationStudentFragment }
        assertEquals(listOf("Career Counselling for Students on 8 May 2032",
            "Best wishes to all students for the examinations", "Students' newsletter for December 2023"),
            rows(fm.findFragmentById(R.id.container_tabs)!!.requireView(), 3, "student notices").map { text(it, R.id.content) })

        val tabs = notifications.requireView().findViewById<TabLayout>(R.id.tabs)
        // Selecting tab 1 swaps the container's fragment for the member notices.
        tabs.getTabAt(1)!!.select()
        waitFor("member tab") { fm.findFragmentById(R.id.container_tabs) is NotificationMemberFragment }
        assertEquals(listOf("National Conference on Audit on 14 February 2031",
            "Happy Chartered Accountants' Day to all members", "Newsletter for March 2024 is out"),
            rows(fm.findFragmentById(R.id.container_tabs)!!.requireView(), 3, "member notices").map { text(it, R.id.content) })
    }

    @Test
    fun newsletterYearsLeadToTheYearsNewslettersWhosePdfOpens() {
        val host = TestBackend.startHost()
        // Newsletters need no login.
        val years = open<NewsletterFragment>(host, R.id.action_newsletter)
        assertEquals("Newsletters", title(years))
        val yearRows = rows(years.requireView(), 2, "newsletter years")
        // Years come newest first, one row per year.
        assertEquals(listOf("2024", "2023"), yearRows.map { text(it, R.id.year) })

        // Row 1 is 2023. Its details list two issues, and the first issue's pdf button opens the
        // October 2023 file.
        tap(yearRows[1])
        waitFor("2023 newsletters") { screen(host) is NewsletterDetailsFragment }
        val issues = rows(screen(host)!!.requireView(), 2, "2023 newsletters")
        assertEquals(listOf("'Branch Bulletin' For The Month Of October 2023",
            "'Students' Bulletin' For The Month Of December 2023"), issues.map { text(it, R.id.title) })

        tap(issues[0].findViewById(R.id.pdf))
        assertTrue(openedDocument(host).endsWith("/public/assets/images/newsletter/newsletter-2023-10.pdf"))
    }

    @Test
    fun drawerEBooksListsTheEBooksWhosePdfOpens() {
        val host = TestBackend.startHost()
        tap(host.findViewById(R.id.app_menu))
        val nav = host.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
        // performIdentifierAction runs the e-book item's selection handling through the drawer's
        // menu without tapping a drawer row.
        nav.menu.performIdentifierAction(R.id.nav_ebook, 0)
        waitFor("e-books") { screen(host) is EBookFragment }
        val ebooks = screen(host)!!
        assertEquals("E-Book", title(ebooks))
        val rows = rows(ebooks.requireView(), 3, "e-books")
        assertEquals("'Handbook on GST Audit' For The Month Of April 2024", text(rows[0], R.id.title))
        assertEquals("'Study Notes on Company Law' For The Month Of January 2023", text(rows[2], R.id.title))

        // The middle e-book's pdf button opens its own file, which shows that each row keeps its
        // own link.
        tap(rows[1].findViewById(R.id.pdf))
        assertTrue(openedDocument(host).endsWith("/public/assets/images/ebooks/itr-guide.pdf"))
    }

    @Test
    fun pastPptDownloadSavesTheServersFileToDownloads() {
        val host = TestBackend.startHost()
        TestBackend.loginAs(host, TestBackend.MEMBER.first, TestBackend.MEMBER.second)
        val members = open<MembersFragment>(host, R.id.action_members)
        // Past presentations sit behind the members screen, then knowledge resources, each opened
        // from the previous screen's view.
        val knowledge = open<KnowledgeResourceFragment>(host, R.id.action_knowledge, members.requireView())
        val years = open<PastPptFragment>(host, R.id.action_past_ppts, knowledge.requireView())
        val yearRows = rows(years.requireView(), 2, "ppt years")
        assertEquals(listOf("2024", "2023"), yearRows.map { text(it, R.id.year) })

        // Row 0 is 2024, which holds two presentations.
        tap(yearRows[0])
        waitFor("2024 presentations") { screen(host) is PastPptDetailFragment }
        val ppts = rows(screen(host)!!.requireView(), 2, "2024 presentations")
        val first = ppts[0]
        assertEquals("Ind AS 116 Leases", text(first, R.id.topic))
        assertEquals("10 Feb 24", text(first, R.id.date))
        // The time is compared without regard to case, so either am/pm casing passes.
        assertEquals("04:00 PM to 06:00 PM".lowercase(), text(first, R.id.time).lowercase())
        assertEquals("Branch Auditorium", text(first, R.id.venue))
        assertEquals("CA Anil Kapoor", text(first, R.id.speaker))
        assertEquals("Faceless Assessment", text(ppts[1], R.id.topic))

        // Storage permissions are granted before the tap so that the download is not held at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        @Suppress("DEPRECATION")
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "ind-as-116.pptx")
        // A file left by an earlier run is removed first, so the bytes compared below come from
        // this download.
        saved.delete()
        tap(first.findViewById(R.id.download))
        // The download ends in a toast naming the saved path. Waiting for the prefix and then
        // checking the full text ties that toast to this file.
        waitFor("download saved") { ShadowToast.getTextOfLatestToast()?.startsWith("Saved to") == true }
        assertEquals("Saved to ${saved.absolutePath}", ShadowToast.getTextOfLatestToast())
        // The expected bytes are fetched straight from the server's files/ path under the same
        // name.
        val served = URL(TestBackend.stub.baseUrl + "files/ind-as-116.pptx").readBytes()
        assertArrayEquals(served, saved.readBytes())
    }

    @Test
    fun offlineNewsletterYearsShowTheNoInternetRowAndToast() {
        val host = TestBackend.startHost()
        val cm = host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // With no active network the app reports that there is no connection. It does this twice:
        // in a toast, and in a single placeholder row of view type 101 carrying the same text.
        shadowOf(cm).setActiveNetworkInfo(null)
        val years = open<NewsletterFragment>(host, R.id.action_newsletter)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // The placeholder row is itself the TextView.
        val row = rows(years.requireView(), 1, "placeholder", 101)[0] as TextView
        assertEquals("No internet connection", row.text.toString())
        // This passes whether no dialog was ever shown or the latest one has been closed, so no
        // dialog may be left on screen.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
