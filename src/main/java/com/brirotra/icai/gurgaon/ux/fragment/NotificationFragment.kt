/*
 * Shows the notifications screen: a header with menu, bell and user icons above two tabs that swap
 * a student or member notice list into R.id.container_tabs. The host activity must implement
 * OnFragmentInteractionListener or onAttach throws. That listener opens the drawer, handles back
 * presses and marks the notification menu entry active on resume, and it is cleared on detach.
 * preference is built in onCreate and read on user-icon taps to choose between a profile screen
 * and the login dialog. onViewCreated wires the clicks, builds the tabs and loads the student
 * list, which matches the tab pre-selected in tabSetUp.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility

class NotificationFragment : Fragment() {

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var preference: Preference
    /**
     * One instance serves all three header icons and dispatches on the clicked view's id, so an id
     * not listed here is ignored.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when(view.id){
                R.id.app_menu-> {
                    if (listener != null) listener?.onDrawerOpen()
                }
                R.id.app_notification->{
                    // Tapping the bell here replaces the current content with a new
                    // NotificationFragment instance.
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }
                R.id.app_user->{
                    // Only a logged-in user reaches a profile screen. The role check ignores case,
                    // so "student" or "Student" opens ProfileStudentFragment, and any other stored
                    // role, or a missing one that falls back to the default, opens
                    // ProfileFragment.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE,"").equals("STUDENT",true)) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        }
                    }else{
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }


            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before the view exists so that preference is ready by the time any header click
        // can read it.
        preference = Preference.build(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_notifications)
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // Utility.getNotificationBell chooses the bell image from the context, so the icon is set
        // each time the view is created.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        tabLayout = view.findViewById(R.id.tabs)
        tabSetUp()
        // The tab listener is registered only after the first tab is already selected, so it is
        // not called for that tab and the student list has to be loaded here directly.
        Utility.fragmentReplace(activity!!,NotificationStudentFragment(),R.id.container_tabs,false)
    }


    private fun tabSetUp() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_students)), true)
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_members)))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}
            override fun onTabUnselected(p0: TabLayout.Tab?) {}
            override fun onTabSelected(p0: TabLayout.Tab?) {
                if (p0 == null) return
                // Position 0 loads students and 1 loads members, each replacing whatever is in
                // container_tabs; any other position does nothing.
                when (p0.position) {
                    0 -> Utility.fragmentReplace(activity!!, NotificationStudentFragment(), R.id.container_tabs,false)
                    1 -> Utility.fragmentReplace(activity!!, NotificationMemberFragment(), R.id.container_tabs,false)
                }
            }
        })
    }

    /**
     * Forwards a back press to the host activity. It has no effect after onDetach, when listener
     * is null.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Enforces the host contract at attach time, so later calls can rely on listener being set
        // while attached.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference means calls made after detach reach no activity, because every
        // use goes through a null-safe call.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the host's navigation shows the notification entry as active
        // again after returning from another screen.
        if (listener != null) listener?.onActiveMenu(Constant.NavPosition.NOTIFICATION, false)
    }

}
