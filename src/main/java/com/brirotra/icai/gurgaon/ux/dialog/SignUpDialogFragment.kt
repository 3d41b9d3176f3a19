/*
 * Shows a full-screen sign-up dialog that checks the name, email, password, mobile and a
 * role-dependent id field, then passes the entered values to a presenter as a string map. The
 * presenter and preference helper are created in onCreate, the views are bound in onViewCreated,
 * and both buttons go through one shared click listener. The presenter answers through onSuccess
 * and the progress and failure callbacks. A successful response closes this dialog and opens a
 * message dialog, and the login button swaps this dialog for the login one.
 */
package com.brirotra.icai.gurgaon.ux.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.SignUpResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

class SignUpDialogFragment : SagDialogFragment() {

    private lateinit var mEditEmail: EditText
    private lateinit var mEditPassword: EditText
    private lateinit var mEditName: EditText
    private lateinit var mSpinnerRole: Spinner
    private lateinit var mEditMobile: EditText
    private lateinit var mEditMembershipID: EditText

    private lateinit var presenter : SagPresenter
    private lateinit var preference: Preference

    override fun showMessage(message: String) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, so both lateinit fields are set before any view exists or any click can
     * reach doSignUp. The presenter gets this fragment as its view, which is how its results come
     * back to onSuccess, showProgress and the failure callbacks.
     */
    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_sign_up, container, false)
    }

    /**
     * Runs after onCreateView has inflated the layout. The lateinit view fields cannot be used
     * until this binds them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditName = view.findViewById(R.id.edit_name)
        mEditEmail = view.findViewById(R.id.edit_email)
        mEditPassword = view.findViewById(R.id.edit_password)
        mSpinnerRole = view.findViewById(R.id.spinner_role)
        mEditMembershipID = view.findViewById(R.id.edit_membership_id)
        mEditMobile = view.findViewById(R.id.edit_mobile);
        val mButtonLogin = view.findViewById<Button>(R.id.action_login)
        val mButtonSignUp= view.findViewById<Button>(R.id.action_signup)
        mButtonLogin.setOnClickListener(onClickListener)
        mButtonSignUp.setOnClickListener(onClickListener)
    }

    /**
     * Both buttons share this one listener, which picks the action by the tapped view's id. Taps
     * on any other id do nothing.
     */
    private val onClickListener = object : OnSingleClickListener(){

        override fun onSingleClick(v: View?) {
            if (v == null) return
            when(v.id){
                R.id.action_login -> {
                    // Closes this dialog before opening the login one.
                    dismiss()
                    val fragment = LoginDialogFragment()
                    fragment.show(requireActivity().supportFragmentManager, "LOGIN")
                }
                R.id.action_signup ->{
                    doSignUp()
                }
            }
        }
    }

    /**
     * Clears the errors left by an earlier attempt first, so only current problems are shown.
     * Every field is then checked instead of stopping at the first failure, so all errors appear
     * together. For example, an empty name and a malformed email both get marked, cancel becomes
     * true, and nothing is sent.
     */
    private fun doSignUp() {
        mEditName.error = null
        mEditEmail.error = null
        mEditPassword.error = null
        mEditMobile.error = null
        mEditMembershipID.error = null
        var cancel = false
        if (TextUtils.isEmpty(mEditName.text)){
            mEditName.error = "Required"
            cancel = true
        }else{
            if (!Valid.isPersonName(mEditName.text.toString())){
                mEditName.error = "Invalid Person name"
                cancel = true
            }
        }
        if (TextUtils.isEmpty(mEditEmail.text)){
            mEditEmail.error = "Required"
            cancel = true
        }else{
            if (!Valid.isEmail(mEditEmail.text.toString())){
                mEditEmail.error = "Invalid Email"
                cancel = true
            }
        }
        if (TextUtils.isEmpty(mEditPassword.text)){
            mEditPassword.error = "Required"
            cancel = true
        }else{
            if (!Valid.isPassword(mEditPassword.text.toString())){
                mEditPassword.error = "Invalid Password"
                cancel = true
            }
        }
        if (TextUtils.isEmpty(mEditMobile.text)){
            mEditMobile.error = "Required"
            cancel = true
        }else{
            if (!Valid.isMobile(mEditMobile.text.toString())){
                mEditMobile.error = "Invalid Mobile"
                cancel = true
            }
        }
        // When the field is not empty, the format check depends on the spinner's selected text
        // compared with "MEMBER" ignoring case. A selection of "Member" uses the membership id
        // check, and any other role uses the registration id check.
        if (TextUtils.isEmpty(mEditMembershipID.text)){
            mEditMembershipID.error = "Required"
            cancel = true
        }else{
            // Members are checked against the membership id format, everyone else against the registration id format
            if (mSpinnerRole.selectedItem.toString().equals("MEMBER", ignoreCase = true)){
                if (!Valid.isMemberShipID(mEditMembershipID.text)){
                    mEditMembershipID.error = "Invalid Membership id"
                    cancel = true
                }
            }else{
                if (!Valid.isRegistrationID(mEditMembershipID.text)){
                    mEditMembershipID.error = "Invalid Registration id"
                    cancel = true
                }
            }
        }
        if (cancel){ return }
        // Runs only when every check passed. Whatever the role, the id is sent under the
        // membership_id key, and role holds the spinner's display text as it is.
        val parameter = HashMap<String, String>()
        parameter["role"] = mSpinnerRole.selectedItem.toString()
        parameter["name"] = mEditName.text.toString()
        parameter["email"] = mEditEmail.text.toString()
        parameter["password"] = mEditPassword.text.toString()
        parameter["contact"] = mEditMobile.text.toString()
        parameter["membership_id"] = mEditMembershipID.text.toString()
        presenter.doSignUp(parameter)
    }

    /**
     * When the status is false, it only toasts the message, leaving the dialog and the entered
     * text in place for another try. When it is true, only name, email and password are cleared
     * before the dialog is dismissed and replaced.
     */
    override fun onSuccess(response: SignUpResponseModel) {
        if (response.isStatus()){
            mEditName.setText("")
            mEditEmail.setText("")
            mEditPassword.setText("")
            response.getMessage()?.let { Utility.toast(context!!, it) }
            dismiss()
            val fragment = MessageDialogFragment()
            fragment.show(requireActivity().supportFragmentManager, "MESSAGEDIALOG")
        }else{
            response.getMessage()?.let { Utility.toast(context!!, it) }
        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Closes the progress dialog that showProgress opened.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Closes the progress dialog; the message argument is not displayed here.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    /**
     * The no-title feature has to be requested before the dialog's content is set, so it is done
     * here before the dialog is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * The window is resized in onStart, once the dialog has been created. It fills the screen and
     * gets a transparent background, so only the inflated layout is drawn.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
