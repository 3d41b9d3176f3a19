/*
 * Committee landing screen that leads to two sub-screens and holds no data of its own.
 * onViewCreated sets the title and sends the three header icons and the two buttons to one click
 * handler. The present-managing button opens a native fragment. The roll-of-honours button opens a
 * fixed remote page in WebViewFragment under the COMMITTEE section. The header icons open the
 * drawer, a profile or login chosen by session and role, or notifications. The host activity must
 * implement OnFragmentInteractionListener, which is held from onAttach to onDetach.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility

class CommitteeFragment : Fragment() {

    private lateinit var preference: Preference
    private var listener: OnFragmentInteractionListener? = null
    /**
     * One handler serves all five clickable ids; any other id matches no branch and is ignored.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {
                R.id.action_present_managing -> Utility.fragmentReplace(activity!!, CommitteePresentManagingFragment(), true)
                // The page title comes from string resources, and COMMITTEE is passed as the
                // navigation position for the web screen.
                R.id.action_roll_honours -> Utility.fragmentReplace(activity!!, WebViewFragment.newInstance(
                        getString(R.string.title_roll_of_honors),
                        "http://branch-portal.example/api/past-committe", Constant.NavPosition.COMMITTEE), true)
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        // The role check ignores case, so "Student" opens the student profile; any
                        // other role, or "" when none is stored, opens ProfileFragment.
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preference store is built here, before any view exists, so it is ready when the user
        // icon is first tapped.
        preference = Preference.build(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_committee, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)

        val imageView = view.findViewById<ImageView>(R.id.app_notification)
        // The bell image depends on Utility.getNotificationBell, which is why context is needed
        // here.
        imageView.setImageResource(Utility.getNotificationBell(context!!))


        // The title is set in code, so the shared header layout can show each screen's own name.
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_committee)
        view.findViewById<Button>(R.id.action_present_managing).setOnClickListener(onClickListener)
        view.findViewById<Button>(R.id.action_roll_honours).setOnClickListener(onClickListener)
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the interface makes attach throw, so listener is never a non-listener
        // object.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference after detach makes the later ?. calls do nothing.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Re-marks the COMMITTEE drawer entry on every resume, including a return from a
        // committee sub-screen.
        listener?.onActiveMenu(Constant.NavPosition.COMMITTEE, false)
    }

}
