/*
 * Home screen fragment that inflates `fragment_home` and routes taps on its header icons and nine
 * action tiles to a host drawer, a login dialog or a replacement fragment. The host activity must
 * implement `OnFragmentInteractionListener`, which `onAttach` enforces, and that reference is held
 * until `onDetach`. `Preference` is built in `onCreate` and read at tap time for the session state
 * and the user role. Every resume tells the host that the HOME menu entry is active.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility

class HomeFragment : Fragment() {
    /**
     * Assigned in `onCreate`. The click handler reads it only after the view exists, so it is
     * already set by then.
     */
    private lateinit var preference: Preference
    /**
     * Null before `onAttach` and after `onDetach`. The `?.` calls below do nothing during those
     * windows.
     */
    private var listener : OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preference = Preference.build(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All clickable views share the one `onClickListener`. A new tile needs both a line here
        // and a branch in the `when` below, or its taps fall through and do nothing.
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // `context!!` holds here because a created view implies the fragment is attached.
        // `Utility` picks the bell image from that context.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))

        view.findViewById<ImageView>(R.id.action_about_us).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_committee).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_members).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_notice_board).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_newsletter).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_group_scheme).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_students).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_contact_us).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.action_about_icai).setOnClickListener(onClickListener)

    }
    private val onClickListener = object : OnSingleClickListener(){
        override fun onSingleClick(view: View?) {
            // A null view has no id to route, so the tap is ignored.
            if (view == null)
                return
            when(view.id){
                R.id.app_menu -> {
                    listener?.onDrawerOpen()
                }
                R.id.app_user -> {
                    // Opening a profile needs an active session; without one the login dialog is
                    // shown instead.
                    if (preference.isSessionActive()) {
                        // The role defaults to "" when unset, so it falls to `ProfileFragment`.
                        // The comparison ignores case: "student" or "STUDENT" opens
                        // `ProfileStudentFragment`, while any other role opens `ProfileFragment`.
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else
                        Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }
                R.id.action_about_us -> {
                    Utility.fragmentReplace(activity!!, AboutUsFragment(), true)
                }
                R.id.action_about_icai -> {
                    Utility.fragmentReplace(activity!!, AboutICAIFragment(), true)
                }
                R.id.action_committee -> {
                    Utility.fragmentReplace(activity!!, CommitteeFragment(), true)
                }
                R.id.action_members -> {
                    Utility.fragmentReplace(activity!!, MembersFragment(), true)
                }
                R.id.action_notice_board -> {
                    // Only the profile icon and the notice board check the session. Every other
                    // tile opens its fragment without logging in.
                    if (preference.isSessionActive()) {
                        Utility.fragmentReplace(activity!!, NoticeBoardFragment.instance("ALL"), true)
                    } else
                        Utility.DialogPage.showLogin(activity!!)
                }
                R.id.action_newsletter -> {
                    Utility.fragmentReplace(activity!!, NewsletterFragment(), true)
                }
                R.id.action_group_scheme -> {
                    Utility.fragmentReplace(activity!!, GroupSchemeFragment(), true)
                }
                R.id.action_students -> {
                    Utility.fragmentReplace(activity!!, StudentsFragment(), true)
                }
                R.id.action_contact_us -> {
                    Utility.fragmentReplace(activity!!, ContactUsFragment(), true)
                }
            }
        }
    }

    /**
     * Forwards to the host's back handling. Nothing in this fragment calls it.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context : Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Fails at attach time, so a host without the interface can never reach the click or
            // resume paths.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
         // Dropping the reference keeps the fragment from calling into an activity it is no longer
         // attached to.
         listener = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host's menu state is set to HOME each time this fragment
        // comes back to the front.
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }
}
