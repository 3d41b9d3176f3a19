/*
 * Shows the students menu screen and turns each tap on a header icon or section tile into a
 * fragment switch or a dialog. One shared click listener dispatches on the view id; most sections
 * open only when `preference.isSessionActive()` is true and otherwise show the login dialog. The
 * host activity must implement `OnFragmentInteractionListener`: it is captured in `onAttach` and
 * cleared in `onDetach`. `preference` is built in `onCreate`, before `onViewCreated` wires the
 * listeners that read it.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility.Companion.fragmentReplace
import com.brirotra.icai.gurgaon.util.Utility.Companion.getNotificationBell
import com.brirotra.icai.gurgaon.util.Utility.DialogPage.Companion.showComingSoon
import com.brirotra.icai.gurgaon.util.Utility.DialogPage.Companion.showLogin

class StudentsFragment : Fragment() {

    /**
     * Holds the host activity from `onAttach` until `onDetach`. Every use goes through `?.`, so
     * drawer, back and menu-highlight calls do nothing while the fragment is detached.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Set in `onCreate`. Views get their listeners only later, in `onViewCreated`, so every click
     * handler finds it already initialized.
     */
    private lateinit var preference: Preference

    /**
     * One instance serves every clickable view on this screen. A view whose id has no branch below
     * is ignored.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view does nothing, and so does any id not listed in the `when`.
            view?.run {
                when (id) {
                    R.id.app_menu -> listener?.onDrawerOpen()
                    R.id.app_user -> {
                        // The profile needs a session. The role check ignores case, so "student"
                        // or "Student" opens `ProfileStudentFragment`. Any other role, including a
                        // missing one that falls back to "", opens `ProfileFragment`.
                        if (preference.isSessionActive()) {
                            when {
                                (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) -> fragmentReplace(
                                    activity!!,
                                    ProfileStudentFragment(),
                                    true
                                )
                                else -> fragmentReplace(
                                    activity!!,
                                    ProfileFragment(),
                                    true
                                )
                            }
                        } else {
                            // With no active session the profile is not opened at all; the login
                            // dialog is shown instead.
                            showLogin(activity!!)
                        }
                    }
                    // Notifications and events open without a session check, unlike the sections
                    // below.
                    R.id.app_notification -> fragmentReplace(
                        activity!!,
                        NotificationFragment(),
                        true
                    )
                    // The audience string goes to each fragment's factory exactly as written.
                    // Events gets "STUDENT", while directory, grievance and notice board get
                    // "STUDENTS".
                    R.id.action_events -> fragmentReplace(
                        activity!!, EventFragment
                            .instance("STUDENT"), true
                    )
                    // From here to grievance and notice board, each section repeats the same gate:
                    // open the fragment when the session is active, otherwise show the login
                    // dialog.
                    R.id.action_directory -> {
                        if (preference.isSessionActive()) {
                            fragmentReplace(
                                activity!!, DirectoryFragment.instance(
                                    "STUDENTS"
                                ), true
                            )
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    R.id.action_knowledge -> {
                        if (preference.isSessionActive()) {
                            fragmentReplace(
                                activity!!,
                                KnowledgeResourceFragment(),
                                true
                            )
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    R.id.action_qualified -> {
                        if (preference.isSessionActive()) {
                            fragmentReplace(
                                activity!!,
                                QualifiedStudentFragment(),
                                true
                            )
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    R.id.action_gurugram_library -> {
                        if (preference.isSessionActive()) {
                            // Inside `apply`, `this` is the localized menu label. It becomes the
                            // web view's title, and the address passed with it is fixed.
                            getString(R.string.menu_gurugram_library).apply {
                                fragmentReplace(
                                    activity!!,
                                    WebViewFragment.newInstance(
                                        this,
                                        "https://readingroom.icai.org/login"
                                    ),
                                    true
                                )
                            }
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    R.id.action_op_mcs_itt_advitt -> {
                        if (preference.isSessionActive()) {
                            // Same pattern as the library entry: the menu label is the title and
                            // the registration address is fixed.
                            getString(R.string.menu_op_mcs_itt_advitt).apply {
                                fragmentReplace(
                                    activity!!,
                                    WebViewFragment.newInstance(
                                        this,
                                        "https://www.icaionlineregistration.org/"
                                    ),
                                    true
                                )
                            }
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    R.id.action_grievance -> {
                        if (preference.isSessionActive()) {
                            fragmentReplace(
                                activity!!,
                                GrievanceFragment.instance("STUDENTS"),
                                true
                            )
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    R.id.action_notice_board -> {
                        if (preference.isSessionActive()) {
                            fragmentReplace(
                                activity!!, NoticeBoardFragment.instance("STUDENTS"),
                                true
                            )
                        } else {
                            showLogin(activity!!)
                        }
                    }
                    // Shows the coming-soon dialog whether or not a session is active.
                    R.id.action_leave_a_review -> showComingSoon(activity!!)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any click can reach the listener, because the `lateinit` field is read
        // there.
        preference = Preference.build(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // `attachToRoot` is false because the fragment manager adds the returned view to
        // `container` itself.
        return inflater.inflate(R.layout.fragment_students, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.run {
            // The three header icons share the listener with the section tiles and are told apart
            // by id.
            findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
            findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
            findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
            // The bell image is chosen once, when the view is created, by `getNotificationBell`.
            // It is not updated again in `onResume`, so a change shows only after the view is
            // rebuilt. The context is non-null here because the fragment is attached.
            findViewById<ImageView>(R.id.app_notification).setImageResource(
                getNotificationBell(
                    this@StudentsFragment.context!!
                )
            )

            // `app_title` is found as a plain `View` and cast, so it must be a `TextView` in the
            // layout or this cast throws.
            findViewById<View>(R.id.app_title).run { (this as TextView).text = getString(R.string.title_students) }

            // Every tile registered here needs a matching branch in `onSingleClick`; a new tile
            // that lacks one will do nothing when tapped.
            findViewById<RelativeLayout>(R.id.action_events).setOnClickListener(onClickListener)
            findViewById<RelativeLayout>(R.id.action_directory).setOnClickListener(
                onClickListener
            )
            findViewById<RelativeLayout>(R.id.action_knowledge).setOnClickListener(
                onClickListener
            )
            findViewById<RelativeLayout>(R.id.action_notice_board).setOnClickListener(
                onClickListener
            )
            findViewById<RelativeLayout>(R.id.action_qualified).setOnClickListener(onClickListener)
            findViewById<RelativeLayout>(R.id.action_leave_a_review).setOnClickListener(
                onClickListener
            )
            findViewById<RelativeLayout>(R.id.action_op_mcs_itt_advitt).setOnClickListener(
                onClickListener
            )
            findViewById<RelativeLayout>(R.id.action_grievance).setOnClickListener(onClickListener)
            findViewById<RelativeLayout>(R.id.action_gurugram_library).setOnClickListener(
                onClickListener
            )

        }
    }

    /**
     * Passes back handling to the host. It has no effect when no listener is attached.
     */
    fun onButtonPressed() {
        listener?.run {
            onBackPressFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time if the host does not implement the interface, rather than
        // letting later calls silently do nothing.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached fragment from holding on to the activity, and
        // turns later listener calls into no-ops.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        listener?.run {
            // Each resume tells the host to mark the HOME menu entry as active, so the highlight is
            // restored when returning from a child screen.
            onActiveMenu(Constant.NavPosition.HOME, false)
        }
    }
}
