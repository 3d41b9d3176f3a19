/*
 * Exercises the member and student directories, the job-post lists, the post and apply forms, and
 * the grievance form against the backend stub. Each test logs in through startHost and loginAs,
 * taps a Home section tile and then a tile on that section's screen, and reads the shown fragment
 * through screen(host). Rows are read by forcing the RecyclerView to lay out its items, and search
 * is driven by setting the search field's text. Seeded data is added to and read from the stub's
 * lists only inside held, and generated suffixes keep one run's records apart from others in the
 * same lists.
 */
package com.brirotra.icai.gurgaon

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.database.MatrixCursor
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.stub.BackendStub
import com.brirotra.icai.gurgaon.TestBackend.MEMBER
import com.brirotra.icai.gurgaon.TestBackend.STUDENT
import com.brirotra.icai.gurgaon.TestBackend.loginAs
import com.brirotra.icai.gurgaon.TestBackend.screen
import com.brirotra.icai.gurgaon.TestBackend.startHost
import com.brirotra.icai.gurgaon.TestBackend.stub
import com.brirotra.icai.gurgaon.TestBackend.tap
import com.brirotra.icai.gurgaon.TestBackend.type
import com.brirotra.icai.gurgaon.TestBackend.waitFor
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.activity.MainActivity
import com.brirotra.icai.gurgaon.ux.fragment.JobApplyFragment
import com.brirotra.icai.gurgaon.ux.fragment.QualifiedStudentFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DirectoryJobsTest {
    private lateinit var host: MainActivity

    /**
     * Last five digits of the nanosecond clock, used as a suffix so records of one test stand
     * apart from earlier ones in the same lists; five digits can repeat, so this lowers the chance
     * of a clash rather than removing it.
     */
    private fun unique() = System.nanoTime().toString().takeLast(5)
    /**
     * Maps each digit to a letter by its value, e.g. "40217" becomes "eacbh". This gives a suffix
     * with no digits, for names the forms refuse when they hold digits (see "R0han" and "R2 D2"
     * below).
     */
    private fun uniqueWord() = unique().map { 'a' + (it - '0') }.joinToString("")

    /** Logs in, then taps Home's section tile and that screen's tile. */
    private fun open(user: Pair<String, String>, section: Int, tile: Int) {
        // host is replaced on every call, so a second open or openApply in one test works on a new
        // activity.
        host = startHost()
        loginAs(host, user.first, user.second)
        tap(host.findViewById(section))
        tap(view().findViewById(tile))
    }

    /**
     * Throws if no fragment is shown or it has no view yet. Every helper below reads the current
     * screen anew, so they follow navigation.
     */
    private fun view(): View = screen(host)!!.requireView()
    private fun <T : View> find(id: Int): T = view().findViewById(id)
    private fun text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Null when the field carries no error.
     */
    private fun error(id: Int) = find<TextView>(id).error?.toString()
    private fun fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, v) -> type(view(), id, v) }
    /**
     * Sets the text directly, so any watcher on the field runs at once; tests still wait on
     * results that may arrive later.
     */
    private fun search(text: String) = find<EditText>(R.id.edit_search).setText(text)
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measuring at 1080 by 40000 pixels and laying out makes the RecyclerView bind every item that
     * fits, so view holders exist to read. Positions still without a holder are skipped instead of
     * failing.
     */
    private fun rows(): List<View> {
        val rv = find<RecyclerView>(R.id.recycler_view)
        val exactly = { size: Int -> MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY) }
        rv.measure(exactly(1080), exactly(40000))
        rv.layout(0, 0, 1080, 40000)
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Rows lacking that view contribute nothing, so the result may be shorter than the row count.
     */
    private fun texts(id: Int = R.id.title) = rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }
    /**
     * Throws NoSuchElementException when no row shows that text; with duplicates, the first match
     * wins.
     */
    private fun row(text: String, id: Int = R.id.title) =
        rows().first { it.findViewById<TextView>(id)?.text?.toString() == text }

    /**
     * Appends a job post to the stub under its lock and returns the same mutable map, so tests can
     * read its generated id and firm name. The id always starts with 7, and created_at is what the
     * details screen turns into a time-ago text.
     */
    private fun addPost(userId: String, firm: String, title: String = "Trainee") = held {
        val post = mutableMapOf("id" to "7${unique()}", "user_id" to userId, "job_type" to "Part Time", "firm_name" to firm,
            "firm_email" to "jobs@firm.example", "firm_address" to "Sector 29", "firm_website" to "http://firm.example",
            "job_title" to title, "job_location" to "Gurugram", "salary_from" to "20000", "salary_to" to "30000",
            "qualification" to "B.Com", "description" to "Books and returns.", "created_at" to "2024-06-01 10:00:00")
        jobPosts.add(post)
        post
    }

    /**
     * Runs f with the stub as receiver while holding the stub's monitor, so these reads and writes
     * don't interleave with other code locking the same object.
     */
    private fun <T> held(f: BackendStub.() -> T) = synchronized(stub) { stub.f() }

    @Test
    fun memberDirectoryListsMembersSearchesByNameOrIdAndOpensDetails() {
        // The membership id starts with 7, and the seeded Asha Verma's is 512345, which has no 7.
        // So a four-character prefix of this id can match only the new member.
        val id = "7" + unique()
        held {
            users.add(mutableMapOf("id" to "9${unique()}", "role" to "MEMBER", "name" to "Zubin Nanda",
                "membership_id" to id, "privacy" to "0", "expertise" to "[]"))
        }
        open(MEMBER, R.id.action_members, R.id.action_directory)
        waitFor("members") { texts(R.id.name).containsAll(listOf("Asha Verma", "Zubin Nanda")) }
        val all = texts(R.id.name)
        // Rohan Mehta is the student account and must not be in the member directory.
        assertFalse("Rohan Mehta" in all)
        assertEquals("Practice", row("Asha Verma", R.id.name).findViewById<TextView>(R.id.occupation).text.toString())

        // "as" is in Asha Verma but not in Zubin Nanda.
        search("as")
        waitFor("name search") { "Asha Verma" in texts(R.id.name) && "Zubin Nanda" !in texts(R.id.name) }
        search("zx")
        waitFor("search matching nobody") { texts(R.id.name).isEmpty() }
        search("z")
        waitFor("wider search") { "Zubin Nanda" in texts(R.id.name) }
        search("")
        // Compared without waiting: clearing the search must bring back the full list, in the same
        // order, by the time setText returns.
        assertEquals(all, texts(R.id.name))
        search(id.take(4))
        waitFor("id search") { "Zubin Nanda" in texts(R.id.name) && "Asha Verma" !in texts(R.id.name) }
        search("")
        assertEquals(all, texts(R.id.name))

        // The tap goes to the row's item_layout, which opens the member's detail screen.
        tap(row("Asha Verma", R.id.name).findViewById(R.id.item_layout))
        assertEquals("Asha Verma", text(R.id.title))
        assertEquals("512345", text(R.id.membership_id))
        // The expected text is two expertise values joined by " , "; trim ignores padding around
        // it.
        assertEquals("Audit , Tax", text(R.id.expertise).trim())
    }

    @Test
    fun studentDirectoryListsStudents() {
        open(STUDENT, R.id.action_students, R.id.action_directory)
        waitFor("students") { "Rohan Mehta" in texts(R.id.name) }
        assertFalse("Asha Verma" in texts(R.id.name))
        // Opened from the Students section, the shared directory screen takes the student title
        // resource.
        assertEquals(host.getString(R.string.title_directory_student), text(R.id.app_title))
    }

    @Test
    fun directoryBackFromDetailsThenClearedSearchShowsEachPersonOnce() {
        open(MEMBER, R.id.action_members, R.id.action_directory)
        waitFor("members") { "Asha Verma" in texts(R.id.name) }
        val all = texts(R.id.name)
        tap(row("Asha Verma", R.id.name).findViewById(R.id.item_layout))
        host.onBackPressedDispatcher.onBackPressed()
        // Going back from details must not add rows again, so the list must equal the one seen
        // before.
        waitFor("members again") { texts(R.id.name) == all }
        // "#" is in no seeded name or id.
        search("#")
        waitFor("search matching nobody") { texts(R.id.name).isEmpty() }
        search("")
        assertEquals(all, texts(R.id.name))
    }

    @Test
    fun memberSeesOwnPostsSearchesByFirmOrTitleAndOpensDetails() {
        val firm = "Kapoor Tax ${unique()}"
        // Posts by user 1, the member account, belong in its own list; the post by user 2 must not
        // appear.
        val post = addPost("1", firm, "Tax Associate")
        val other = addPost("2", "Other Firm ${unique()}")
        open(MEMBER, R.id.action_members, R.id.action_qualified)
        waitFor("own posts") { texts().containsAll(listOf(firm, "Verma & Associates")) }
        val all = texts()
        assertFalse(other["firm_name"] in all)

        search("kapoor")
        // Exact list: only the new firm matches "kapoor", and each row's title shows the firm
        // name.
        waitFor("firm search") { texts() == listOf(firm) }
        search("kapoorx")
        waitFor("search matching nobody") { firm !in texts() }
        search("kap")
        waitFor("wider search") { firm in texts() }
        search("")
        assertEquals(all, texts())
        // "audit" is in neither firm name here, so the seeded Verma & Associates post must match
        // by its job title, while "Tax Associate" does not.
        search("audit")
        waitFor("title search") { texts() == listOf("Verma & Associates") }
        search("")
        assertEquals(all, texts())

        tap(row(firm).findViewById(R.id.action_details))
        assertEquals(firm, text(R.id.title))
        // The salary row joins addPost's salary_from and salary_to with " - ".
        assertEquals("20000 - 30000", text(R.id.salary))
        assertEquals("Part Time", text(R.id.job_type))
        assertEquals("Books and returns.", text(R.id.description))
        // The expected value comes from the same helper the screen uses, so the check doesn't
        // depend on the current clock.
        assertEquals(Utility.Time.timeAgo(post["created_at"]!!), text(R.id.job_created))
    }

    @Test
    fun studentSeesAllPostsSearchesAndAppliesFromDetails() {
        // Posted by user 3, so only a list of all posts, not just the viewer's own, can contain
        // it.
        val post = addPost("3", "Sharma Audit ${unique()}", "Junior Auditor")
        val firm = post["firm_name"]!!
        open(STUDENT, R.id.action_students, R.id.action_qualified)
        waitFor("all posts") { texts().containsAll(listOf(firm, "Verma & Associates")) }
        search("junior")
        waitFor("title search") { firm in texts() && "Verma & Associates" !in texts() }
        search("juniorx")
        waitFor("search matching nobody") { firm !in texts() }
        search("jun")
        waitFor("wider search") { firm in texts() }
        search("")
        waitFor("cleared") { "Verma & Associates" in texts() }

        tap(row(firm).findViewById(R.id.action_details))
        assertEquals(firm, text(R.id.title))
        assertEquals("Gurugram", text(R.id.job_location))
        tap(find(R.id.action_apply))
        // The apply screen must receive the post's id under the JOB_ID argument.
        assertEquals(post["id"], (screen(host) as JobApplyFragment).requireArguments().getString("JOB_ID"))
    }

    @Test
    fun memberPostsJobAndItAppearsInOwnList() {
        // uniqueWord keeps the firm name free of digits.
        val name = "Nanda Partners " + uniqueWord()
        open(MEMBER, R.id.action_members, R.id.action_qualified)
        waitFor("own posts") { "Verma & Associates" in texts() }
        tap(find(R.id.action_add_job))
        fill(R.id.edit_name to name, R.id.edit_email to "hr@nanda.example", R.id.edit_address to "Sector 44",
            R.id.edit_website to "http://nanda.example", R.id.edit_titile to "Article Assistant", R.id.edit_location to "Gurugram",
            R.id.edit_salary_form to "15000", R.id.edit_salary_to to "20000", R.id.edit_qualification to "CA Foundation",
            R.id.edit_message to "Tax audits", R.id.edit_contact to "9876543210")
        // "Tax audits" is 10 characters against a limit of 200.
        assertEquals("10/200", text(R.id.count_char))
        // Position 2 of the job type spinner must map to "Part Time" in the saved post; with no
        // selection, the form shows "Select job type".
        find<Spinner>(R.id.spinner_job_type).setSelection(2)
        tap(find(R.id.action_submit))
        waitFor("post saved") { toast() == "Your job has been posted" }
        // last takes the newest post with this name, so a repeated name from an earlier run does
        // no harm.
        val saved = held { jobPosts.last { it["firm_name"] == name } }
        // user_id 1 is the logged-in member. contact is sent here, although addPost never sets it.
        assertEquals(listOf("1", "Part Time", "Article Assistant", "hr@nanda.example", "Tax audits", "9876543210"),
            listOf("user_id", "job_type", "job_title", "firm_email", "description", "contact").map { saved[it] })
        // A successful post empties the form.
        assertEquals("", text(R.id.edit_name))
        assertEquals("", text(R.id.edit_contact))

        host.onBackPressedDispatcher.onBackPressed()
        waitFor("post in own list") { name in texts() }
        // Fetched again: a search cleared afterwards shows each post once.
        val all = texts()
        search("nanda")
        waitFor("search") { name in texts() && "Verma & Associates" !in texts() }
        search("")
        assertEquals(all, texts())
    }

    @Test
    fun jobPostChecksEveryFieldAndSendsNothingOnError() {
        open(MEMBER, R.id.action_members, R.id.action_qualified)
        tap(find(R.id.action_add_job))
        val before = held { jobPosts.size }
        tap(find(R.id.action_submit))
        // Each of these ten text fields must report Required; the contact field is not among them.
        for (id in listOf(R.id.edit_name, R.id.edit_address, R.id.edit_titile, R.id.edit_location, R.id.edit_salary_form,
                R.id.edit_salary_to, R.id.edit_website, R.id.edit_qualification, R.id.edit_email, R.id.edit_message)) {
            assertEquals("Required", error(id))
        }
        // The job type is checked too, reported by toast rather than a field error.
        assertEquals("Select job type", toast())

        // A name with digits and an email without @ fail validation. 250 characters of message are
        // cut to the 200 the counter allows.
        fill(R.id.edit_name to "R2 D2", R.id.edit_email to "hr.example", R.id.edit_message to "x".repeat(250))
        assertEquals(200, text(R.id.edit_message).length)
        assertEquals("200/200", text(R.id.count_char))
        tap(find(R.id.action_submit))
        assertEquals("Invalid Person name", error(R.id.edit_name))
        assertEquals("Invalid Email", error(R.id.edit_email))
        // Runs queued main-thread work, so any send would have reached the stub before the count
        // is compared.
        idle()
        assertEquals(before, held { jobPosts.size })
    }

    @Test
    fun memberDeletesOwnPostAndItStaysGoneAfterSearch() {
        // Both posts belong to user 1, so both show in the member's list with a delete button.
        val post = addPost("1", "Delete Me ${unique()}")
        val firm = post["firm_name"]!!
        val keep = addPost("1", "Keep Me ${unique()}")["firm_name"]!!
        open(MEMBER, R.id.action_members, R.id.action_qualified)
        waitFor("own posts") { firm in texts() }
        val delete = row(firm).findViewById<View>(R.id.action_delete)
        assertEquals(View.VISIBLE, delete.visibility)
        tap(delete)
        waitFor("row removed") { firm !in texts() }
        assertEquals("Your job post has been deleted", toast())
        // The stub itself must have lost the post, not just the list.
        assertFalse(held { jobPosts.any { it["id"] == post["id"] } })
        assertTrue(keep in texts())
        // A search and a clear afterwards must not bring the deleted post back.
        search("verma")
        waitFor("search") { texts() == listOf("Verma & Associates") }
        search("")
        assertTrue(keep in texts())
        assertFalse(firm in texts())
    }

    /** A media store that gives each file's path, as a device's does for a picked document. */
    class MediaStoreProvider : ContentProvider() {
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(uri.path)) }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** Taps the résumé button and answers the chooser it starts with [file]. */
    private fun pickFile(file: File, uri: Uri = Uri.fromFile(file)) {
        tap(find(R.id.action_upload))
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    private fun openApply(user: Pair<String, String>, firm: String) {
        open(user, R.id.action_students, R.id.action_qualified)
        waitFor("posts") { firm in texts() }
        // Clears earlier toasts, so toast() afterwards reports only what the apply screen shows,
        // or null if it shows none.
        ShadowToast.reset()
        tap(row(firm).findViewById(R.id.action_apply))
    }

    @Test
    fun studentAppliesWithPdfResume() {
        val post = addPost("1", "Apply Co ${unique()}")
        openApply(STUDENT, post["firm_name"]!!)
        val name = "Rohan " + uniqueWord()
        fill(R.id.edit_name to name, R.id.edit_qualification to "CA Inter", R.id.edit_exprience to "Six months",
            R.id.edit_message to "Keen to join.")
        // The fields are valid, but no file has been chosen yet.
        tap(find(R.id.action_submit))
        assertEquals("Please Choose Your Resume", toast())

        val pdf = File(host.cacheDir, "resume_${unique()}.pdf")
        // Starts with a PDF header. The nanoTime part makes the bytes differ per run, so the byte
        // comparison below proves this upload was the one sent.
        pdf.writeBytes("%PDF-1.4\n% resume ${System.nanoTime()}\n%%EOF\n".toByteArray())
        pickFile(pdf)
        assertEquals(pdf.name, text(R.id.file_selected_name))
        tap(find(R.id.action_submit))
        waitFor("application sent") { toast() == "Your application has been sent" }
        val sent = held { applications.last { it.fields["job_id"] == post["id"] } }
        // user_id 2 is the student account; the résumé travels apart from these fields.
        assertEquals(mapOf("job_id" to post["id"], "user_id" to "2", "name" to name, "qualification" to "CA Inter",
            "exp_details" to "Six months", "description" to "Keen to join."), sent.fields)
        assertEquals(pdf.name, sent.resumeName)
        assertArrayEquals(pdf.readBytes(), sent.resume)
        assertEquals("", text(R.id.edit_name))
        // After sending, the form is cleared and the file label goes back to its placeholder.
        assertEquals("Your Resume", text(R.id.file_selected_name))
    }

    @Test
    fun applyChecksFieldsRefusesNonPdfAndOnlyStudentsApplyFromList() {
        val post = addPost("1", "Checks Co ${unique()}")
        openApply(STUDENT, post["firm_name"]!!)
        val before = held { applications.size }
        tap(find(R.id.action_submit))
        for (id in listOf(R.id.edit_name, R.id.edit_qualification, R.id.edit_message)) assertEquals("Required", error(id))
        // Field errors alone, with no résumé prompt yet.
        assertNull(toast())
        fill(R.id.edit_name to "R0han", R.id.edit_qualification to "CA Inter", R.id.edit_message to "Hi")
        tap(find(R.id.action_submit))
        assertEquals("Invalid Person name", error(R.id.edit_name))

        pickFile(File(host.cacheDir, "resume_${unique()}.txt").apply { writeText("plain text") })
        // A .txt file is refused with both a toast and an error on the file label.
        assertEquals("you need to upload PDF of maximum size 5MB.", toast())
        assertEquals("you need to upload PDF of maximum size 5MB.", error(R.id.file_selected_name))
        fill(R.id.edit_name to "Rohan")
        tap(find(R.id.action_submit))
        // The refused file is not kept, so a valid form still lacks a résumé and nothing is sent.
        assertEquals("Please Choose Your Resume", toast())
        assertEquals(before, held { applications.size })

        // A PDF whose path the media store knows is taken as well.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "test.media")
        val pdf = File(host.cacheDir, "resume_${unique()}.pdf").apply { writeText("%PDF-1.4\n%%EOF\n") }
        // pdf.path is absolute and starts with /, so test.media becomes the authority and the
        // URI's path equals the file path the provider returns.
        pickFile(pdf, Uri.parse("content://test.media" + pdf.path))
        // No error on the file label means the PDF was accepted through the media store lookup.
        assertNull(error(R.id.file_selected_name))
        tap(find(R.id.action_submit))
        waitFor("application sent") { toast() == "Your application has been sent" }
        assertEquals(pdf.name, held { applications.last().resumeName })

        // The member account taps Apply on the same post and must stay on the list with a refusal
        // toast.
        openApply(MEMBER, post["firm_name"]!!)
        assertTrue(screen(host) is QualifiedStudentFragment)
        assertEquals("Only Students can apply for job.", toast())
    }

    @Test
    fun memberSendsGrievance() {
        open(MEMBER, R.id.action_members, R.id.action_grievance)
        val before = held { grievances.size }
        // An empty message is refused, and after idling nothing has been stored.
        tap(find(R.id.action_submit))
        assertEquals("Required", error(R.id.edit_message))
        idle()
        assertEquals(before, held { grievances.size })
        val message = "Newsletter not received ${unique()}"
        // Position 2 must map to grievance type Newsletter in the stored record.
        find<Spinner>(R.id.grievance_spinner).setSelection(2)
        fill(R.id.edit_message to message)
        tap(find(R.id.action_submit))
        waitFor("grievance sent") { text(R.id.edit_message).isEmpty() }
        assertEquals("Your grievance has been registered", toast())
        // user_id 1 and type MEMBER come from the logged-in member; the message is stored as
        // short_desc.
        assertEquals(mapOf("user_id" to "1", "member_type" to "MEMBER", "grievance_type" to "Newsletter",
            "short_desc" to message), held { grievances.last() })
    }
}
