/*
 * Shows the directory screen, which is only a top bar with menu, user and notification icons and a
 * fixed title. The host activity must implement OnFragmentInteractionListener or onAttach throws.
 * That listener is used to open the drawer, handle back presses and mark the active navigation
 * item. A presenter is built with this fragment as its view, so its progress and failure callbacks
 * show or dismiss the progress dialog through Utility. The user icon opens a profile screen or a
 * login dialog, depending on the saved session and role.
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

class DirectoryInfoFragment : SagFragment() {

    /**
     * Built in init and read only by the click handler, to check the session and the stored role.
     */
    private lateinit var preference: Preference
    /**
     * Set in onAttach and cleared in onDetach, so every call goes through ?. and does nothing
     * while the fragment is detached.
     */
    private var listener: OnFragmentInteractionListener? = null

    private lateinit var presenter: SagPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, which comes after onAttach, so context is non-null here and the !! calls
     * hold.
     */
    private fun init() {
        preference = Preference.build(context!!)
        // The presenter gets this fragment as its view, so its results come back through
        // showProgress, onSuccess, onFailure and the other overrides below.
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_directory_info, container, false)
    }

    /**
     * All three icons share one click listener, which tells them apart by view id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image is chosen by Utility.getNotificationBell from the context each time the
        // view is created.
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(context!!))

        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_directory)
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here makes a missing interface show up at attach time rather than later, as a
        // silently null listener.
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
        // Marks DIRECTORY as the active navigation item every time the fragment becomes visible,
        // including on return from the back stack.
        listener?.onActiveMenu(Constant.NavPosition.DIRECTORY, false)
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

    /**
     * Only the dialog is dismissed; the failure message is not shown.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun onSuccess(response: CommitteeMembersResponseModel) {

    }

    override fun showMessage(message: String) {

    }

    private val onClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view returns early, and ids other than the three below do nothing.
            when (view?.id ?: return) {
                R.id.app_menu -> {
                    if (listener != null) listener?.onDrawerOpen()
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(
                        activity!!,
                        NotificationFragment(),
                        true
                    )
                }
                // With no active session the login dialog is shown instead. The role comparison
                // ignores case and defaults to "", so "student" opens ProfileStudentFragment,
                // while a missing role opens ProfileFragment.
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        if (preference.get(
                                Constant.Pref.User.ROLE,
                                ""
                            ).equals("STUDENT", ignoreCase = true)
                        ) Utility.fragmentReplace(
                            activity!!,
                            ProfileStudentFragment(),
                            true
                        ) else Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
            }
        }
    }

    private val eventListener: SagEvent = object : SagEvent() {
    }
}
