/*
 * Shows the chairman's message fetched from the server. In onCreate the fragment builds its
 * preference store and a presenter that reports back to this fragment. onViewCreated then wires
 * the three header icons to one shared click handler, sets the notification bell image and starts
 * the fetch with an empty parameter map. The presenter answers through the SagFragment callbacks:
 * onSuccess renders the reply as HTML, and the progress and error callbacks open or close the
 * progress dialog. The host activity must implement OnFragmentInteractionListener; it is held only
 * between onAttach and onDetach.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.ChairmanMessageResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class ChairmanMessageFragment : SagFragment() {

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var heading: TextView
    private lateinit var description: TextView
    /**
     * One handler serves the menu, user and notification icons and picks the action by view id;
     * any other id falls through the when and does nothing.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        // The role is compared to "STUDENT" ignoring case, so "student" opens the
                        // student profile; a role of "MEMBER", or the default "" when none is
                        // stored, opens ProfileFragment.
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
        init()
    }

    private fun init() {
        // onCreate runs after onAttach, so context is non-null here; the !! would throw if init
        // were called earlier.
        preference = Preference.build(context!!)
        // Passing this makes the fragment the presenter's view, so the fetch result comes back
        // through this fragment's callbacks.
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chairman_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)

        val imageView = view.findViewById<ImageView>(R.id.app_notification)
        // Utility.getNotificationBell picks the bell drawable for this context.
        imageView.setImageResource(Utility.getNotificationBell(context!!))

        heading = view.findViewById(R.id.heading)
        description = view.findViewById(R.id.description)
        // heading and description are bound first because onSuccess writes to description. The
        // empty HashMap sends the request with no parameters.
        presenter.fetchChairmanMessage(HashMap())
    }

    override fun onSuccess(response: ChairmanMessageResponseModel) {
        // Content is shown only when status is true and data is non-null. Otherwise the message is
        // toasted; the string template turns a null message into the text "null".
        if (response.isStatus() && response.getData() != null) {
            // The data is turned into a string and parsed as compact-mode HTML, so markup appears
            // as styled text, not literal tags.
            description.text = HtmlCompat.fromHtml(response.getData().toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else Utility.toast(context!!, "${response.getMessage()}")
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // A host without the interface fails on attach, so this fragment cannot be used in any
            // other activity.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the listener is null, so the ?. calls quietly do nothing.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Re-marks the CHAIRMAN_MESSAGE drawer entry on every resume, including a return from
        // another screen.
        listener?.onActiveMenu(Constant.NavPosition.CHAIRMAN_MESSAGE, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {}

    /**
     * Network errors and failures both close the progress dialog, so it never stays open after a
     * failed fetch.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

}
