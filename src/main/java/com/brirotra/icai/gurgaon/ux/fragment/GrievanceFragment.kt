/*
 * Screen where a user picks a grievance type from a spinner, types a message and sends both
 * through the presenter. The ACTION value comes from the arguments written by instance and is sent
 * as member_type. onCreate builds the preference and presenter, onViewCreated binds the views, and
 * one click listener handles the header buttons and the submit button. Replies come back through
 * the onSuccess overloads, while the progress and failure callbacks show or close the progress
 * dialog. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.ContactUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.GrievanceResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class GrievanceFragment : SagFragment() {

    /**
     * Stays "MEMBER" when the fragment has no arguments or no "ACTION" key, and is sent as
     * member_type with each grievance.
     */
    private var ACTION: String = "MEMBER"

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var grievance: Spinner
    private lateinit var editMessage: EditText
    private lateinit var actionSubmit: Button
    private lateinit var presenter: SagPresenter
    private lateinit var preference: Preference

    companion object {

        /**
         * Stores type under "ACTION" in the arguments bundle, so the value survives fragment
         * recreation and is read back in onCreate.
         */
        fun instance(type: String): GrievanceFragment {
            val f = GrievanceFragment()
            val b = Bundle()
            b.putString("ACTION", type)
            f.arguments = b
            return f
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            if (this.containsKey("ACTION"))
                // The key must hold a non-null string, because a null value makes !! throw here.
                ACTION = this.getString("ACTION")!!
        }
        init()
    }

    /**
     * Runs in onCreate, before onViewCreated, so preference and presenter are set before any click
     * can reach submitGrievance or the app_user branch.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_grievance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_grievance)

        grievance = view.findViewById(R.id.grievance_spinner)
        editMessage = view.findViewById(R.id.edit_message)
        actionSubmit = view.findViewById(R.id.action_submit)
        // All four clickable views share one listener, which tells them apart by view id.
        actionSubmit.setOnClickListener(onClickListener)
    }

    private val onClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            // Ids not listed here fall through and do nothing.
            when (view.id) {
                R.id.action_submit -> submitGrievance()
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                R.id.app_user -> {
                    // open the profile for a signed-in user, otherwise show the login dialog
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
            }
        }
    }

    private fun submitGrievance() {
        // TextUtils.isEmpty only treats zero length as empty, so a message of only spaces passes
        // and is sent.
        if (TextUtils.isEmpty(editMessage.text)) {
            editMessage.error = "Required"
            return
        }
        val map = HashMap<String, String>()
        map["user_id"] = preference[Constant.Pref.User.ID, ""].toString()
        map["member_type"] = ACTION
        map["grievance_type"] = grievance.selectedItem.toString()
        map["short_desc"] = editMessage.text.toString()
        // The reply comes back through onSuccess(GrievanceResponseModel) on success, or through
        // onFailure or networkError.
        presenter.grievance(map)
    }

    /**
     * Only a refused reply or one without data is shown to the user, as a toast of its message.
     */
    override fun onSuccess(response: ContactUsResponseModel) {
        super.onSuccess(response)
        if (response.isStatus() && response.getData() != null) {
            response.getData()
        } else Utility.toast(context!!, response.getMessage() + "")
    }

    /**
     * Handles the reply to a grievance submission. A successful reply clears the message box so
     * the same text is not sent twice. Its message is toasted in the status branch; a refusal's
     * message is toasted by the check below.
     */
    override fun onSuccess(response: GrievanceResponseModel) {
        super.onSuccess(response)
        if (response.isStatus()) {
            editMessage.setText("")
            Utility.toast(context!!, response.getMessage() + "")
        }
        if (!response.isStatus() && response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage() + "")
        }
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            // The listener is kept until onDetach clears it, so the listener?. calls in this class
            // do nothing after detach.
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
        // Marks the HOME drawer entry on each resume, including when returning from the
        // notification or profile screens.
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Messages the presenter passes here are dropped without being shown.
     */
    override fun showMessage(message: String) {}
    /**
     * Failure and network errors only close the progress dialog and show no message, so the typed
     * text stays in place for another try.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

}
