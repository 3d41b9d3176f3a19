/*
 * Presents a full-screen, untitled login dialog. It checks the e-mail and password fields locally,
 * then passes them with the device id and type to the presenter's doLogin. The presenter answers
 * through the SagDialogFragment callbacks. onSuccess either writes the returned user fields into
 * the Preference session and broadcasts a profile refresh, or, for an unconfirmed account, swaps
 * this dialog for EmailDialogFragment with the typed credentials. The sign-up and forgot-password
 * links also swap this dialog for their own, on the activity's fragment manager. init must run in
 * onCreate, because doLogin and onSuccess use the lateinit preference and presenter.
 */
package com.brirotra.icai.gurgaon.ux.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.LoginResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

/**
 * Logs in with e-mail and password. A verified account is stored as the session; an unverified
 * one is sent on to the e-mail OTP dialogs.
 */
class LoginDialogFragment : SagDialogFragment() {

    /**
     * Built in init; onSuccess uses it to write the session.
     */
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    /**
     * Bound in onViewCreated. onSuccess reads both fields again in the unverified branch, so it
     * relies on the typed text still being there when the answer arrives.
     */
    private lateinit var mEditEmail: EditText
    private lateinit var mEditPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditEmail = view.findViewById(R.id.edit_email)
        mEditPassword = view.findViewById(R.id.edit_password)

        // All three controls share one listener, which dispatches on the view id.
        view.findViewById<Button>(R.id.action_login).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.action_signup).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.action_forget).setOnClickListener(onClickListener)
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            // A null view is ignored rather than matched.
            v ?: return
            when (v.id) {
                R.id.action_login -> doLogin()
                R.id.action_signup -> {
                    // The manager is taken before dismiss so the next dialog does not depend on
                    // this one.
                    val manager = requireActivity().supportFragmentManager
                    dismiss()
                    SignUpDialogFragment().show(manager, "SIGNUP")
                }
                // Same swap as sign-up: take the manager, close this dialog, then show the
                // forgot-password dialog.
                R.id.action_forget -> {
                    val manager = requireActivity().supportFragmentManager
                    dismiss()
                    ForgetDialogFragment().show(manager, "FORGET")
                }
            }
        }
    }

    private fun doLogin() {
        // Old errors are cleared first, so a field that has been corrected since the last tap no
        // longer shows a message.
        mEditEmail.error = null
        mEditPassword.error = null

        // Failures are collected rather than returned at once, so one tap can flag both fields.
        // For example, with both fields empty, each gets "Required". The format check runs only on
        // a non-empty e-mail, so each field shows at most one error.
        var cancel = false
        if (TextUtils.isEmpty(mEditEmail.text)) {
            mEditEmail.error = "Required"
            cancel = true
        } else if (!Valid.isEmail(mEditEmail.text.toString())) {
            mEditEmail.error = "Invalid Email"
            cancel = true
        }
        if (TextUtils.isEmpty(mEditPassword.text)) {
            mEditPassword.error = "Required"
            cancel = true
        }
        // If any check failed, nothing reaches the presenter.
        if (cancel) return

        // These are the form fields of the login request; the device id and type come from
        // Utility.Device.
        val map = HashMap<String, String>()
        map["email"] = mEditEmail.text.toString()
        map["password"] = mEditPassword.text.toString()
        map["device_id"] = Utility.Device.getId(requireContext())
        map["device_type"] = Utility.Device.type
        presenter.doLogin(map)
    }

    /**
     * There are three outcomes. A true status with data and email_confirm "1" stores the session.
     * A true status with data and any other confirm value goes to OTP. Anything else only shows
     * the server's message.
     */
    override fun onSuccess(response: LoginResponseModel) {
        val data = response.getData()
        if (response.isStatus && data != null) {
            // This is a string comparison: any value other than exactly "1" takes the OTP branch.
            if (data.email_confirm == "1") {
                // Same keys as VerifyDialogFragment stores.
                val map = HashMap<String, String>()
                map[Constant.Pref.User.ID] = data.id.toString()
                map[Constant.Pref.User.ROLE] = data.role.toString()
                map[Constant.Pref.User.MEMBERSHIP_ID] = data.membership_id.toString()
                map[Constant.Pref.User.NAME] = data.name.toString()
                map[Constant.Pref.User.EMAIL] = data.email.toString()
                map[Constant.Pref.User.CONTACT] = data.contact.toString()
                map[Constant.Pref.User.OFFICE_NUMBER] = data.office_no.toString()
                map[Constant.Pref.User.DOB] = data.dob.toString()
                map[Constant.Pref.User.ADDITION_QUALIFICATION] = data.additional_qualification.toString()
                map[Constant.Pref.User.ADDRESS] = data.address.toString()
                map[Constant.Pref.User.ADDRESS_OFFICE] = data.address_office.toString()
                map[Constant.Pref.User.OCCUPATION] = data.occupation.toString()
                map[Constant.Pref.User.CA_PASSING_YEAR] = data.ca_passing_year.toString()
                map[Constant.Pref.User.ORGANIZATION] = data.organization.toString()
                map[Constant.Pref.User.BLOOD_GROUP] = data.blood_group.toString()
                map[Constant.Pref.User.BLOOD_DONATION] = data.blood_donation.toString()
                map[Constant.Pref.User.EXPERTISE] = data.expertise.toString()
                map[Constant.Pref.User.BRIEF_PROFILE] = data.brief_profile.toString()
                map[Constant.Pref.User.OTHER_KNOWLEDGE] = data.other_knowledge.toString()
                map[Constant.Pref.User.PROFILE_PIC] = data.image.toString()
                map[Constant.Pref.User.POST] = data.post.toString()
                map[Constant.Pref.User.TYPE] = data.type.toString()
                map[Constant.Pref.User.PRIVACY] = data.privacy.toString()
                map[Constant.Pref.User.SUBSCRIPTION] = data.subscription.toString()
                map[Constant.Pref.User.STATUS] = data.status.toString()
                map[Constant.Pref.User.CREATED_AT] = data.created_at.toString()
                map[Constant.Pref.User.EMAIL_CONFIRM] = data.email_confirm.toString()
                map[Constant.Pref.User.UPDATED_AT] = data.updated_at.toString()
                map[Constant.Pref.User.ARTICLESHIP_STATUS] = data.articleship_status.toString()
                map[Constant.Pref.User.INTERMEDIATE_GRP_1] = data.intermediate_grp_1.toString()
                map[Constant.Pref.User.INTERMEDIATE_GRP_2] = data.intermediate_grp_2.toString()
                // The whole map is handed over in one call; the tests treat the session as active
                // once this has run.
                preference.sessionUpdate(map)

                // Lets any receiver registered for NAV_PROFILE_REFRESH reload the user it shows.
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent(Constant.Broadcast.NAV_PROFILE_REFRESH))
                // The toast is shown only when the server sent a message.
                response.getMessage()?.let { Utility.toast(requireContext(), it) }
                dismiss()
            } else {
                // Not verified yet: the e-mail is confirmed by OTP first.
                val manager = requireActivity().supportFragmentManager
                dismiss()
                // Passes the e-mail and password still in the fields, plus the id and membership
                // id returned by the server.
                EmailDialogFragment.instance(
                    mEditEmail.text.toString(),
                    mEditPassword.text.toString(),
                    data.id.toString(),
                    data.membership_id.toString()
                ).show(manager, "EMAIL")
            }
        } else {
            // For a false status or missing data, the dialog stays open so the user can retry
            // after reading the server's message.
            response.getMessage()?.let { Utility.toast(requireContext(), it) }
        }
    }

    /**
     * The presenter calls this and hideProgress around the request.
     */
    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * The failure text is toasted before the progress dialog is closed; networkError only closes
     * it.
     */
    override fun onFailure(message: String) {
        Utility.toast(requireContext(), message)
        Utility.dismissProgressDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to be called before the dialog's content is set, which is why it is
        // done here rather than in onStart.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Applied in onStart, once the dialog window exists. The window fills the screen, and
            // the transparent background leaves only the layout's own drawing visible.
            it.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
