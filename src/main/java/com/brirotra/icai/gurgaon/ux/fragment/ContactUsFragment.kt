/*
 * Shows a branch's contact details and a feedback form on one screen. Once the view exists it asks
 * the presenter for contact data with an empty map. The ContactUsResponseModel callback fills the
 * labels and caches the phone and email that the tap handlers use. Submitting checks four fields
 * and, only if all pass, sends them as a string map through the presenter. The
 * ConnectWithUsResponseModel callback clears the form on success and shows any message. The host
 * activity must implement OnFragmentInteractionListener, which provides the drawer, back and
 * menu-highlight actions.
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
import android.widget.TextView
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.ConnectWithUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ContactUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class ContactUsFragment : SagFragment() {

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    /**
     * Set in onAttach and cleared in onDetach, so every call goes through the safe-call operator.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var branchName: TextView
    private lateinit var address: TextView
    private lateinit var contact: TextView
    private lateinit var email: TextView
    private lateinit var editName: EditText
    private lateinit var editContact: EditText
    private lateinit var editEmail: EditText
    private lateinit var editMessage: EditText
    private lateinit var actionSubmit: Button

    /**
     * These stay empty until a contact fetch succeeds, so a phone or email tap before then passes
     * the empty value on unchanged.
     */
    private var mContact: String = ""
    private var mEmail: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, which comes before onViewCreated, so the presenter exists by the time
     * the fetch is started there.
     */
    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All tappable views share the one onClickListener, which picks the action by view id.
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(requireContext()))

        branchName = view.findViewById(R.id.branch_name)
        address = view.findViewById(R.id.address)
        contact = view.findViewById(R.id.contact)
        email = view.findViewById(R.id.email)
        email.setOnClickListener(onClickListener)

        editName = view.findViewById(R.id.edit_name)
        editContact = view.findViewById(R.id.edit_contact)
        editEmail = view.findViewById(R.id.edit_email)
        editMessage = view.findViewById(R.id.edit_message)
        actionSubmit = view.findViewById(R.id.action_submit)

        contact.setOnClickListener(onClickListener)

        actionSubmit.setOnClickListener(onClickListener)

        // Started only after every label is bound, because onSuccess writes straight into those
        // views.
        presenter.fetchContactUs(HashMap<String, String>())
    }

    /**
     * Each field is checked on its own, with no early exit, so all errors show at once. For
     * example, an empty name and a malformed email are both flagged in one pass.
     */
    private fun doConnectWithUs() {
        var isValid = true

        if (TextUtils.isEmpty(editName.text)) {
            isValid = false
            editName.error = "Required"
        } else if (!Valid.isPersonName(editName.text.toString())) {
            isValid = false
            editName.error = "Invalid Person name"
        }

        if (TextUtils.isEmpty(editContact.text)) {
            isValid = false
            editContact.error = "Required"
        } else if (!Valid.isMobile(editContact.text.toString())) {
            isValid = false
            editContact.error = "Invalid Contact No"
        }

        if (TextUtils.isEmpty(editEmail.text)) {
            isValid = false
            editEmail.error = "Required"
        } else if (!Valid.isEmail(editEmail.text.toString())) {
            isValid = false
            editEmail.error = "Invalid Email"
        }

        // The message only has to be non-empty; it has no format check.
        if (TextUtils.isEmpty(editMessage.text)) {
            isValid = false
            editMessage.error = "Required"
        }

        // Nothing is sent unless all four checks passed.
        if (!isValid) return

        // The four values go to the presenter under the keys name, contact, email and message.
        val header: HashMap<String, String> = HashMap()
        header["name"] = editName.text.toString()
        header["contact"] = editContact.text.toString()
        header["email"] = editEmail.text.toString()
        header["message"] = editMessage.text.toString()

        presenter.doConnectWithUs(header)
    }

    override fun onSuccess(response: ContactUsResponseModel) {
        super.onSuccess(response)
        // Both a true status and non-null data are required; otherwise the server message is
        // toasted. A null message appears as the text "null" because of string interpolation.
        if (response.isStatus() && response.getData() != null) {
            // A null field inside non-null data becomes the literal text "null", and that text is
            // cached for the call or email action.
            mContact = "${response.getData()?.contact}"
            mEmail = "${response.getData()?.email}"
            branchName.text = "${response.getData()?.branch_name}"
            // The label resource and the value are joined with one space.
            address.text = "${getString(R.string.label_our_office)} ${response.getData()?.address}"
            contact.text = "${getString(R.string.label_phone_number)} ${response.getData()?.contact}"
            email.text = "${getString(R.string.label_email_id)} ${response.getData()?.email}"
        } else {
            Utility.toast(requireContext(), "${response.getMessage()}")
        }
    }

    override fun onSuccess(response: ConnectWithUsResponseModel) {
        super.onSuccess(response)
        // The form is cleared only on success, but any non-null message is toasted whatever the
        // status.
        if (response.isStatus()) {
            editName.setText("")
            editContact.setText("")
            editEmail.setText("")
            editMessage.setText("")
        }
        if (response.getMessage() != null) Utility.toast(requireContext(), "${response.getMessage()}")
    }

    /**
     * Does nothing when no host is attached.
     */
    fun onButtonPressed() {
        if (listener != null) {
            listener?.onBackPressFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks the interface fails at once with a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Marks the HOME navigation entry each time the screen resumes; the false flag is passed
        // through as is.
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Messages from the presenter are ignored here.
     */
    override fun showMessage(message: String) {
    }

    /**
     * Only closes the progress dialog; the user gets no other feedback.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Like networkError, this only closes the dialog, so a failed submit leaves the form as it
     * was.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view has no id to route on, so the tap is ignored.
            if (view == null) return
            when (view.id) {
                R.id.contact -> {
                    Utility.ContactUs.call(requireActivity(), mContact)
                }
                R.id.email -> {
                    Utility.ContactUs.email(requireContext(), mEmail)
                }
                R.id.action_submit -> {
                    doConnectWithUs()
                }
                R.id.app_menu -> {
                    listener?.onDrawerOpen()
                }
                R.id.app_user -> {
                    // Without an active session the login dialog opens. With one, a ROLE equal to
                    // STUDENT in any letter case opens the student profile. Any other role,
                    // including the empty default, opens ProfileFragment.
                    if (preference.isSessionActive())
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("STUDENT", ignoreCase = true)
                        ) {
                            Utility.fragmentReplace(requireActivity(), ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(requireActivity(), ProfileFragment(), true)
                        }
                    else
                        Utility.DialogPage.showLogin(requireActivity())
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(requireActivity(), NotificationFragment(), true)
                }
            }
        }
    }
}
