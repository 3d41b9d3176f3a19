/*
 * Collects a new password twice, checks it locally and sends it with the session's user id through
 * the presenter. The presenter calls back into the view methods here to show or hide the spinner
 * and to report the reply or a failure. The password is validated with Valid.isPassword, and the
 * confirmation must equal it exactly. The dialog closes only when the reply reports success;
 * otherwise it stays open so the user can retry.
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
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.ChangePassResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

/**
 * Sets a new password for the logged-in user; the user id comes from the stored session.
 */
class ChangePasswordDialogFragment : SagDialogFragment() {

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var mEditPassword: EditText
    private lateinit var mEditConfirmPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The preference and presenter are built in onCreate because they need the context. They
        // must exist before the submit listener set in onViewCreated can run.
        init()
    }

    private fun init() {
        preference = Preference.build(requireContext())
        // The fragment is passed as the presenter's view, which is how onSuccess, onFailure and
        // the progress callbacks reach it.
        presenter = SagPresenterImpl(requireContext(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditPassword = view.findViewById(R.id.edit_password)
        mEditConfirmPassword = view.findViewById(R.id.edit_confirm_password)

        // The single-click listener ignores a second tap within one second, so a double tap sends
        // one request.
        view.findViewById<Button>(R.id.action_submit).setOnClickListener(onClickListener)
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v ?: return
            when (v.id) {
                R.id.action_submit -> doChangePassword()
            }
        }
    }

    private fun doChangePassword() {
        // Errors from the previous attempt are cleared before the fields are checked again.
        mEditPassword.error = null
        mEditConfirmPassword.error = null

        // Both fields are checked before returning, so both errors can show at once. For example,
        // "abc12" with an empty confirmation marks the password invalid (too short) and the
        // confirmation as required.
        var cancel = false
        if (TextUtils.isEmpty(mEditPassword.text)) {
            mEditPassword.error = "Required"
            cancel = true
        } else if (!Valid.isPassword(mEditPassword.text.toString())) {
            mEditPassword.error = "Invalid Password"
            cancel = true
        }
        if (TextUtils.isEmpty(mEditConfirmPassword.text)) {
            mEditConfirmPassword.error = "Required"
            cancel = true
        } else if (mEditConfirmPassword.text.toString() != mEditPassword.text.toString()) {
            mEditConfirmPassword.error = "Password not match"
            cancel = true
        }
        if (cancel) return

        val map = HashMap<String, String>()
        // The user id is taken from the stored session. It is "" if none is stored.
        map["id"] = preference.get(Constant.Pref.User.ID, "")
        map["password"] = mEditPassword.text.toString()
        presenter.changePassword(map)
    }

    override fun onSuccess(response: ChangePassResponseModel) {
        response.getMessage()?.let { Utility.toast(requireContext(), it) }
        // Any message in the reply is shown as a toast. The dialog closes only when the status is
        // true.
        if (response.isStatus()) dismiss()
    }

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

    override fun onFailure(message: String) {
        Utility.toast(requireContext(), message)
        Utility.dismissProgressDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before the dialog's content is set, so it is done
        // here before the dialog is returned.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The size is set after super.onStart has shown the dialog, replacing the default
            // dialog width. The transparent window background leaves only the layout's own
            // background visible.
            it.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
