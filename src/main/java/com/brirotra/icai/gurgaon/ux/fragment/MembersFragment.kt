/*
 * Builds a members home screen: a header with menu, user and notification icons and a set of
 * action tiles, all wired to one shared click listener. onCreate must run before onViewCreated,
 * because the view setup and every click read the session state and stored role from the
 * Preference built there. onAttach binds the host activity as the OnFragmentInteractionListener
 * and onDetach clears it, so drawer and menu callbacks reach the host only while the fragment is
 * attached. Depending on the session and role, a click swaps in another fragment through
 * Utility.fragmentReplace, opens the login dialog, or shows a toast or a coming-soon dialog.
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
import com.brirotra.icai.gurgaon.util.Utility

class MembersFragment : Fragment() {
    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var preference: Preference
    /**
     * Nullable because it is set only between onAttach and onDetach, which is why the calls below
     * use ?. or a null check.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preference = Preference.build(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_members, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every header icon and tile shares onClickListener, where a when on view.id picks the
        // action, so a new tile needs both a listener here and a branch there.
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // context!! would throw if the fragment were detached, but onViewCreated runs while it is
        // attached; Utility.getNotificationBell chooses the icon.
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_members)
        view.findViewById<RelativeLayout>(R.id.action_events).setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_directory).setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_knowledge).setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_notice_board)
            .setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_qualified).setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_leave_a_review)
            .setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_know_your_cpe)
            .setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_grievance).setOnClickListener(onClickListener)
        // The listener is set even when the tile is hidden below, and the click branch checks the
        // session again on its own.
        view.findViewById<RelativeLayout>(R.id.action_pay_study_group_fee)
            .setOnClickListener(onClickListener)
        view.findViewById<RelativeLayout>(R.id.action_connect_with_us)
            .setOnClickListener(onClickListener)
        // The study group fee entry is only shown to logged-in members
        if (preference.isSessionActive() && preference.get(Constant.Pref.User.ROLE, "")
                .equals("MEMBER", true)
        ) {
            // The role match ignores case, so "member" also counts; with no stored role the ""
            // default fails the match and the tile is GONE, which removes it from the layout
            // rather than only hiding it.
            view.findViewById<RelativeLayout>(R.id.action_pay_study_group_fee).visibility =
                View.VISIBLE
        } else
            view.findViewById<RelativeLayout>(R.id.action_pay_study_group_fee).visibility =
                View.GONE
    }

    fun onButtonPressed() {
        // Forwards a back press to the host only while attached; when detached it does nothing.
        if (listener != null) listener!!.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws at attach time if the host lacks the interface, so while attached the listener
        // always points to the host.
        if (context is OnFragmentInteractionListener)
            this.listener = context
        else throw RuntimeException(
            "$context must implement OnFragmentInteractionListener"
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to an activity it has left.
        this.listener = null
    }

    /**
     * Reports the HOME menu position to the host each time the fragment becomes visible again,
     * including when returning from a replaced fragment.
     */
    override fun onResume() {
        super.onResume()
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    /**
     * Handles both the header icons and the tiles; an id with no branch falls through the when and
     * does nothing.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {
                R.id.app_menu -> {
                    listener?.onDrawerOpen()
                }
                R.id.app_user -> {
                    // Without a session the user icon opens the login dialog. With a session, a
                    // role of "STUDENT" in any case opens ProfileStudentFragment, and every other
                    // role, including the "" default, opens ProfileFragment.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("STUDENT", true)
                        ) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }
                // Events open with no session check, unlike most of the tiles below.
                R.id.action_events -> Utility.fragmentReplace(
                    activity!!,
                    EventFragment.instance("MEMBER"),
                    true
                )
                R.id.action_pay_study_group_fee -> {
                    if (preference.isSessionActive()) {
                        // The stored user ID is appended to the payment path, so the page loaded
                        // depends on the logged-in user.
                        Utility.fragmentReplace(
                            activity!!,
                            WebViewFragment.newInstance(
                                getString(R.string.menu_pay_study_group_fee),
                                "https://branch-portal.example/api/pay-fee/" + preference.get(
                                    Constant.Pref.User.ID,
                                    ""
                                )
                            ),
                            true
                        )
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }
                // A two-step gate: no session shows the login dialog, a session with a role other
                // than member shows a toast, and only a member reaches the notice board.
                R.id.action_notice_board -> {
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("MEMBER", true)
                        )
                            Utility.fragmentReplace(
                                activity!!,
                                NoticeBoardFragment.instance("MEMBER"),
                                true
                            )
                        else Utility.toast(context!!, "Only Member Access This feature!")
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }

                R.id.action_knowledge -> {
                    if (preference.isSessionActive())
                        Utility.fragmentReplace(
                            activity!!,
                            KnowledgeResourceFragment(),
                            true
                        )
                    else Utility.DialogPage.showLogin(activity!!)
                }
                // Uses the same session-then-role gate as the notice board.
                R.id.action_qualified -> {
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("MEMBER", true)
                        )
                            Utility.fragmentReplace(
                                activity!!,
                                QualifiedMemberFragment(),
                                true
                            )
                        else Utility.toast(context!!, "Only Member Access This feature!")
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                // Needs only a session; there is no role check here, so students can open it as
                // well.
                R.id.action_grievance -> {
                    if (preference.isSessionActive())
                        Utility.fragmentReplace(
                            activity!!,
                            GrievanceFragment.instance("MEMBER"),
                            true
                        )
                    else
                        Utility.DialogPage.showLogin(activity!!)
                }
                // Also gated on the session alone and opened with the "MEMBER" argument, the same
                // one passed to events and grievance.
                R.id.action_directory -> {
                    if (preference.isSessionActive())
                        Utility.fragmentReplace(activity!!, DirectoryFragment.instance("MEMBER"), true)
                    else
                        Utility.DialogPage.showLogin(activity!!)
                }
                // Contact details open without any login.
                R.id.action_connect_with_us -> {
                    Utility.fragmentReplace(activity!!, ContactUsFragment(), true)
                }
                R.id.action_leave_a_review -> {
                    // No screen is opened; this tile only shows the coming-soon dialog.
                    Utility.DialogPage.showComingSoon(activity!!)
                }
                R.id.action_know_your_cpe -> {
                    // Needs a session, then opens a web view titled from a string resource with a
                    // fixed address.
                    if (preference.isSessionActive())
                        Utility.fragmentReplace(
                            activity!!,
                            WebViewFragment.newInstance(getString(R.string.menu_know_your_cpe), "https://cpe-portal.example/"),
                            true
                        )
                    else
                        Utility.DialogPage.showLogin(activity!!)
                }
                // Notifications open with no session check.
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
            }
        }
    }
}
