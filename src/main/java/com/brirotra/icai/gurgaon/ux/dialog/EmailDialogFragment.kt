/*
 * Shows a full-screen dialog that asks for an email address, prefilled from its arguments, and
 * requests an OTP for that email and the stored membership id. The instance factory puts four
 * values into the arguments, and onCreate reads them back and builds the presenter with this
 * fragment as its view. The submit button calls doLogin, which calls presenter.otp_create. The
 * presenter then reports back through onSuccess, onFailure and the progress callbacks. On a
 * successful reply this dialog closes and opens VerifyDialogFragment with the edited email, the
 * forwarded credentials and the randomid from the response.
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
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmailVerifyResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

class EmailDialogFragment : SagDialogFragment() {

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    /**
     * Set in onCreate from the arguments. PASSWORD and USER_ID are not used here; they are only
     * passed on to VerifyDialogFragment.
     */
    private var EMAIL: String = ""
    private var PASSWORD: String = ""
    private var USER_ID: String = ""
    private var MEMBER_ID: String = ""
    private var ACTION: String = ""
    private lateinit var mEditEmail: EditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in instance(). onCreate runs before onViewCreated, so
        // EMAIL is already set when it is put into the field.
        arguments?.let {
            EMAIL = it.getString("EMAIL")!!
            PASSWORD = it.getString("PASSWORD")!!
            USER_ID = it.getString("USER_ID")!!
            MEMBER_ID = it.getString("MEMBER_ID")!!
        }
        // The presenter gets this fragment as its view, so its results come back to the overrides
        // below.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the same layout as ForgetDialogFragment, so that layout must provide edit_email and
        // action_submit.
        return inflater.inflate(R.layout.fragment_dialog_forget, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditEmail = view.findViewById(R.id.edit_email)
        // This is only the starting value. Whatever the user leaves in the field is what gets sent
        // and forwarded.
        mEditEmail.setText(EMAIL)

        view.findViewById<Button>(R.id.action_submit)
            .setOnClickListener(onClickListener)

    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            view ?: return
            // Only the submit button is dispatched; clicks from any other id are ignored.
            when (view.id) {
                R.id.action_submit -> doLogin()
            }

        }
    }

    private fun doLogin() {
        var cancel = false
        // TextUtils.isEmpty checks only the length. A single space has length 1, so it passes and
        // is sent.
        if (TextUtils.isEmpty(mEditEmail.text)) {
            mEditEmail.error = "Required"
            cancel = true
        }
        if (cancel) return
        // The request keys are membership_id and email.
        val map: HashMap<String, String> = HashMap()
        map["membership_id"] = MEMBER_ID
        map["email"] = mEditEmail.text.toString()
        presenter.otp_create(map)
    }

    override fun onSuccess(response: EmailVerifyResponseModel) {
        // Both a true status and a non-null message are needed. A true status with a null message
        // shows nothing and leaves the dialog open.
        if (response.isStatus() && response.getMessage() != null) {
            val data = response.getData()
            Utility.toast(context!!, "Please check your mail inbox/spam folder for the OTP")
            // The next dialog is shown on the activity's fragment manager, not on this one, so it
            // is not tied to the fragment being dismissed here.
            dismiss()
            // This sends the current field text, not the original EMAIL argument.
            val fragment = VerifyDialogFragment.instance(
                mEditEmail.text.toString(), PASSWORD, USER_ID, MEMBER_ID, data!!.randomid!!
            )
            fragment.show(activity!!.supportFragmentManager, "VERIFY")
        } else if (response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage()!!)
        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }

    /**
     * A network error only removes the progress dialog; the user sees no message.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.toast(activity!!, message)
        Utility.dismissProgressDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        // A window feature must be requested before content is set. DialogFragment sets the
        // content after onCreateDialog returns.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    /**
     * Sizing is done in onStart, once the dialog exists. The transparent background lets the
     * inflated layout draw the only visible area.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {

        /**
         * The values go into the arguments Bundle, so they survive the fragment being recreated
         * and are read back in onCreate.
         */
        fun instance(email: String, password: String, user_id: String, member_id: String):
                EmailDialogFragment {
            val fragment = EmailDialogFragment()
            val bundle = Bundle()
            bundle.putString("EMAIL", email)
            bundle.putString("PASSWORD", password)
            bundle.putString("USER_ID", user_id)
            bundle.putString("MEMBER_ID", member_id)
            fragment.arguments = bundle
            return fragment
        }
    }


}
