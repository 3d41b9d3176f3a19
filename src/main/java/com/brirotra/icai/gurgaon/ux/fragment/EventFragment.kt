/*
 * Shows the events screen: a header with menu, user and notification icons, and two tabs,
 * forthcoming and past, whose lists load into the container_tabs area. The ACTION argument sets
 * the title and is passed unchanged to whichever tab fragment is loaded. The host activity must
 * implement OnFragmentInteractionListener. It is held from onAttach until onDetach and is used to
 * open the drawer, to go back and to highlight the event menu entry.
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

class EventFragment : Fragment() {
    private lateinit var preference: Preference
    /**
     * Audience selector read from the "ACTION" argument, defaulting to "MEMBER". It is compared
     * case-insensitively, so "member" also picks the member title, and any other value picks the
     * student title.
     */
    private var ACTION: String = "MEMBER"

    /**
     * Set to the host activity in onAttach and cleared in onDetach. The safe calls on it ignore
     * clicks made after detach.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preference = Preference.build(this)
        if (arguments != null && arguments!!.containsKey("ACTION"))
            ACTION = arguments!!.getString("ACTION")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_events, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell icon resource is chosen by Utility from the context. It is set only when the
        // view is created.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))

        val title = view.findViewById<TextView>(R.id.app_title)
        title.setText(getString(if (ACTION.equals("MEMBER", true)) R.string.title_event_member else R.string.title_event_student))

        tabLayout = view.findViewById(R.id.tabs)
        tabSetUp()

        // The first tab is added as selected before the listener is attached, so no selection
        // callback fires for it. This line therefore loads the forthcoming list directly, so the
        // container is not empty on first display.
        Utility.fragmentReplace(activity!!, EventForthcomingFragment.instance(ACTION, "FORTHCOMING"), R.id.container_tabs, false)
    }

    private fun tabSetUp() {
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_forthcoming)), true)
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_past)))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {}

            // Position 0 is the forthcoming tab and 1 the past tab, matching the order in which
            // they were added. Reselecting a tab does nothing, so the shown list is not reloaded.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) return

                when(tab.position) {
                    0 -> Utility.fragmentReplace(activity!!, EventForthcomingFragment.instance(ACTION, "FORTHCOMING"), R.id.container_tabs, false)
                    1 -> Utility.fragmentReplace(activity!!, EventPastFragment.instance(ACTION), R.id.container_tabs, false)
                }

            }
        })
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    /**
     * Throws if the host does not implement the interface, because menu, back and navigation
     * highlighting all go through it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Asks the host to highlight the event entry each time this fragment returns to the
        // foreground, for example after going back from a profile screen.
        listener?.onActiveMenu(Constant.NavPosition.EVENT, false)
    }

    /* Handle Click Event */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            if (v == null) return

            when(v.id) {
                R.id.app_menu -> if (listener != null) listener?.onDrawerOpen()
                R.id.app_user -> {
                    // With an active session, a role of "STUDENT" in any case opens the student
                    // profile. Any other role, including the empty default, opens ProfileFragment.
                    // Without a session a login dialog is shown instead.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
            }
        }
    }

    companion object {
        /**
         * Stores the type under "ACTION". A fragment created without this factory falls back to
         * "MEMBER".
         */
        fun instance(type: String): EventFragment {
            val fragment = EventFragment()
            val args = Bundle()
            args.putString("ACTION", type)
            fragment.arguments = args
            return fragment
        }
    }
}
