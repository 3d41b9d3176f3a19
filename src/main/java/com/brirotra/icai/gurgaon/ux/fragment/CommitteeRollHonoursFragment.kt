/*
 * Shows the roll of honours committee screen: it inflates a fixed layout, sets the committee
 * header title and wires the menu, user and notification buttons. It loads no list. A presenter is
 * created in onCreate with this fragment as its view, but onViewCreated makes no request and
 * onSuccess has an empty body, so any response leaves the screen unchanged. The host activity must
 * implement OnFragmentInteractionListener, which is held from onAttach to onDetach.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class CommitteeRollHonoursFragment : SagFragment() {
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    /**
     * Header clicks go to the drawer, the profile or notifications. For the user icon, an inactive
     * session shows the login dialog. Otherwise, a ROLE matching "STUDENT" in any letter case
     * opens the student profile, and every other value, including the empty default, opens
     * ProfileFragment.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if(view == null) return
            when(view.id) {
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        if(preference.get(Constant.Pref.User.ROLE,"").equals("STUDENT",true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }
            }
        }
    }

    private val eventListener = object : SagEvent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, after onAttach, so context!! is non-null. Both lateinit fields are set
     * before the click listener can read preference.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_committee_roll_honours, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        // Reuses the same title string as the present managing committee screen.
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_committee)
    }

    /**
     * Has no effect: the list of committee members is not shown on this screen.
     */
    override fun onSuccess(response: CommitteeMembersResponseModel) {}

    override fun showMessage(message: String) {

    }

    fun onButtonPressed() { listener?.onBackPressFragment() }

    /**
     * Throws if the host lacks the interface, so a wrong host fails at attach time rather than on
     * the first header tap.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener)
            listener = context
        else
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference after detach turns the listener?.calls into no-ops.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Marks the committee entry in the host's navigation on every resume.
        listener?.onActiveMenu(Constant.NavPosition.COMMITTEE,false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!,true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Closes any progress dialog so it does not remain after a network error.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Only dismisses the progress dialog; the failure message is not shown.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }
}
