/*
 * Shows the knowledge resource menu: a toolbar with menu, user and notification icons, and three
 * action rows. All six views share one single-click listener that opens the drawer, swaps in
 * another fragment or shows a dialog. The host activity must implement
 * OnFragmentInteractionListener, which onAttach enforces, and it receives the drawer and
 * active-menu callbacks. onCreate builds the preference store and a SagPresenterImpl bound to this
 * view. Here the presenter callbacks only show or dismiss the progress dialog, and the message and
 * success callbacks do nothing.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class KnowledgeResourceFragment : SagFragment() {

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private var recyclerView: RecyclerView? = null
    val data: ArrayList<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // The context is non-null here because onCreate runs after onAttach, so the forced unwrap
        // holds in the normal lifecycle.
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_knowledge_resource, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val ivMenu: ImageView = view.findViewById(R.id.app_menu)
        val ivUser: ImageView = view.findViewById(R.id.app_user)
        val ivNotification: ImageView = view.findViewById(R.id.app_notification)
        val ivNotificationBell = view.findViewById<ImageView>(R.id.app_notification)
        // The bell image resource comes from Utility.getNotificationBell, so the icon is set again
        // each time the view is created.
        ivNotificationBell.setImageResource(Utility.getNotificationBell(context!!))
        val tvTitle = view.findViewById<TextView>(R.id.app_title)

        tvTitle.text = getString(R.string.title_knowledge_resource)

        // The onClickListener property is initialised when the fragment is constructed, even
        // though it is declared further down, so it is already set when these views bind to it.
        ivMenu.setOnClickListener(onClickListener)
        ivUser.setOnClickListener(onClickListener)
        ivNotification.setOnClickListener(onClickListener)


        view.findViewById<LinearLayout>(R.id.action_acts).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.action_past_ppts).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.action_others).setOnClickListener(onClickListener)
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing here means listener is non-null from attach until onDetach, unless the host
        // fails this check.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference makes the safe calls on listener become no-ops once the fragment
        // is detached.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Every resume reports the HOME navigation position with false, so the host's active menu
        // is reset whenever this screen returns to the foreground.
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    override fun showMessage(message: String) {

    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onSuccess(response: CommitteeMembersResponseModel) {

    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view makes the handler return at once, so no branch runs.
            when (view?.id ?: return) {
                R.id.app_menu -> {
                    if (listener != null) listener!!.onDrawerOpen()
                }
                R.id.app_user -> {
                    // Without an active session, the login dialog is shown instead of a profile
                    // screen.
                    if (preference.isSessionActive()) {
                        // The role is compared ignoring case and defaults to an empty string. An
                        // unset role, or any value other than STUDENT, therefore opens
                        // ProfileFragment.
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }
                R.id.action_acts -> {
                    // The acts row opens no screen and only shows the coming-soon dialog.
                    Utility.DialogPage.showComingSoon(activity!!)
                }
                R.id.action_past_ppts -> {
                    Utility.fragmentReplace(activity!!, PastPptFragment(), true)
                }
                R.id.action_others -> {
                    Utility.fragmentReplace(activity!!, OthersKnowledgeFragment(), true)

                }
            }
        }
    }
}
