/*
 * Shows a full-screen dialog that takes an email address and sends it to presenter.forgetPassword.
 * onCreate builds the presenter with this fragment as its view. onViewCreated wires the submit
 * button to doLogin, which checks the field before sending. The presenter answers through
 * onSuccess, onFailure and the progress callbacks. A successful reply toasts the server message
 * and closes the dialog; a failed reply leaves it open so the user can try again.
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
import com.brirotra.icai.gurgaon.ux.mvp.model.AddReviewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EBookListDataResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

class ForgetDialogFragment : SagDialogFragment() {

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var mEditEmail: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        // This is the same layout as EmailDialogFragment, but no arguments are passed here, so the
        // field starts empty.
        return inflater.inflate(R.layout.fragment_dialog_forget, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditEmail = view.findViewById(R.id.edit_email)


        view.findViewById<Button>(R.id.action_submit)
            .setOnClickListener(onClickListener)

    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            view ?: return
            when (view.id) {
                R.id.action_submit -> doLogin()
            }

        }
    }

    private fun doLogin() {
        var cancel = false
        // An empty field gets an inline "Required" error and no request is made. Whitespace still
        // counts as text.
        if (TextUtils.isEmpty(mEditEmail.text)) {
            mEditEmail.error = "Required"
            cancel = true
        }
        if (cancel) return
        val map: HashMap<String, String> = HashMap()
        // The request carries only the email key, with no membership id.
        map["email"] = mEditEmail.text.toString()
        presenter.forgetPassword(map)
    }

    override fun onSuccess(response: AddReviewResponseModel) {
        // On success the server's own message is shown before the dialog closes. On failure with a
        // message the dialog stays open. A null message shows nothing in either case.
        if (response.isStatus() && response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage()!!)
            dismiss()
        } else if (response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage()!!)
        }
    }

    /**
     * Uses the shared progress dialog in Utility, which hideProgress, networkError and onFailure
     * all dismiss.
     */
    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        // The error text is toasted first, then the progress dialog is removed, so a failed
        // request does not leave the spinner up.
        Utility.toast(activity!!, message)
        Utility.dismissProgressDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window!!
        // Removes the title bar. This must be requested before the dialog's content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Makes the window fill the screen and clears its background, so the layout alone
            // decides what is seen.
            it.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onSuccess(response: EBookListDataResponseModel) {
        TODO("Not yet implemented")
    }
}
