/*
 * A full-screen dialog takes the one-time code the user types and compares it with the expected
 * code held in RANDOM_ID. On a match it asks the presenter to verify the account, and a resend
 * link asks the presenter for a new code. The factory packs the email, password, ids and expected
 * code into arguments, and onCreate unpacks them before it builds the presenter. Results come back
 * through the two onSuccess overloads. A resend result replaces the expected code. A verify result
 * is copied into the session and announced with a local broadcast, and a password-change dialog
 * follows.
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
import com.brirotra.icai.gurgaon.ux.mvp.model.EmailVerifyResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.VerifyOTPResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagDialogFragment

class VerifyDialogFragment : SagDialogFragment() {

    companion object {
        /**
         * Each value is stored under a fixed key that onCreate reads back. Fragment arguments are
         * kept when Android re-creates the fragment, which constructor parameters are not.
         */
        fun instance(email: String, password: String, user_id: String, member_id: String, random_id: String): VerifyDialogFragment {
            val fragment = VerifyDialogFragment()
            val bundle = Bundle()
            bundle.putString("EMAIL", email)
            bundle.putString("PASSWORD", password)
            bundle.putString("USER_ID", user_id)
            bundle.putString("MEMBER_ID", member_id)
            bundle.putString("RANDOM_ID", random_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These stay empty if the fragment has no arguments. All are filled from the arguments in
     * onCreate, and RANDOM_ID can also be overwritten by a successful resend.
     */
    private var EMAIL: String = ""
    private var PASSWORD: String = ""
    private var USER_ID: String = ""
    private var MEMBER_ID: String = ""
    private var RANDOM_ID: String = ""

    /**
     * presenter and preference are assigned in init during onCreate, and mEditOTP in
     * onViewCreated. Reading any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SagPresenter
    private lateinit var mEditOTP: EditText
    private lateinit var preference: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // Each !! throws if its key is absent, so a fragment that has arguments needs all five
            // keys that instance writes.
            EMAIL = bundle.getString("EMAIL")!!
            PASSWORD = bundle.getString("PASSWORD")!!
            USER_ID = bundle.getString("USER_ID")!!
            MEMBER_ID = bundle.getString("MEMBER_ID")!!
            RANDOM_ID = bundle.getString("RANDOM_ID")!!
        }

        // init runs only after the fields are filled. It needs an attached context, and context!!
        // throws if there is none.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        // The presenter gets this fragment as its view, so its results arrive at the onSuccess,
        // progress and failure overrides below.
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mEditOTP = view.findViewById(R.id.edit_otp)

        // Both controls share one listener, which branches on the view id.
        view.findViewById<TextView>(R.id.action_resend).setOnClickListener(onClickListener)
        view.findViewById<Button>(R.id.action_verify).setOnClickListener(onClickListener)
    }

    private val onClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            // A null view is ignored, and so is any id other than the two handled below.
            v ?: return
            when (v.id) {
                R.id.action_resend -> {
                    // A resend sends only the membership id and email, and its result reaches
                    // onSuccess(EmailVerifyResponseModel).
                    val map: HashMap<String, String> = HashMap()
                    map["membership_id"] = MEMBER_ID
                    map["email"] = EMAIL
                    presenter.otp_create(map)
                }
                R.id.action_verify -> {
                    doLogin()
                }
            }
        }
    }

    private fun doLogin() {
        // An empty field gets an error mark and the method stops. A non-empty code that differs
        // only shows a toast and sends nothing. Equality is exact, so an expected "4821" against a
        // typed "4821 " with a trailing space does not match.
        var cancel = false

        if (TextUtils.isEmpty(mEditOTP.text)) {
            mEditOTP.error = "Required"
            cancel = true
        }

        if (cancel) return

        // The entered OTP is checked against the one passed in the arguments
        if (RANDOM_ID == mEditOTP.text.toString()) {

            // The verify request carries the user id, membership id, email, and device id and
            // type, and its result arrives at onSuccess(VerifyOTPResponseModel).
            val map: HashMap<String, String> = HashMap()
            map["id"] = USER_ID
            map["membership_id"] = MEMBER_ID
            map["email"] = EMAIL
            map["device_id"] = Utility.Device.getId(context!!)
            map["device_type"] = Utility.Device.type

            presenter.otp_verify(map)
        } else {
            Utility.toast(activity!!, "OTP is not correct", true)
        }
    }

    /**
     * API Response Data on success call.
     *
     * @param response API response data
     */
    override fun onSuccess(response: VerifyOTPResponseModel) {
        // Success needs both a true status and non-null data. Otherwise only the server message is
        // shown, if there is one.
        if (response.isStatus() && response.getData() != null) {
            val data = response.getData()

            val map: HashMap<String, String> = HashMap()
            // data is non-null here, and calling toString on a null field gives the text "null",
            // so every key below is written even when the server leaves a field out.
            map[Constant.Pref.User.ID] = data?.id.toString()
            map[Constant.Pref.User.ROLE] = data?.role.toString()
            map[Constant.Pref.User.MEMBERSHIP_ID] = data?.membership_id.toString()
            map[Constant.Pref.User.NAME] = data?.name.toString()
            map[Constant.Pref.User.EMAIL] = data?.email.toString()
            map[Constant.Pref.User.CONTACT] = data?.contact.toString()
            map[Constant.Pref.User.OFFICE_NUMBER] = data?.office_no.toString()
            map[Constant.Pref.User.DOB] = data?.dob.toString()
            map[Constant.Pref.User.ADDITION_QUALIFICATION] = data?.additional_qualification.toString()
            map[Constant.Pref.User.ADDRESS] = data?.address.toString()
            map[Constant.Pref.User.ADDRESS_OFFICE] = data?.address_office.toString()
            map[Constant.Pref.User.OCCUPATION] = data?.occupation.toString()
            map[Constant.Pref.User.CA_PASSING_YEAR] = data?.ca_passing_year.toString()
            map[Constant.Pref.User.ORGANIZATION] = data?.organization.toString()
            map[Constant.Pref.User.BLOOD_GROUP] = data?.blood_group.toString()
            map[Constant.Pref.User.BLOOD_DONATION] = data?.blood_donation.toString()
            map[Constant.Pref.User.EXPERTISE] = data?.expertise.toString()
            map[Constant.Pref.User.BRIEF_PROFILE] = data?.brief_profile.toString()
            map[Constant.Pref.User.OTHER_KNOWLEDGE] = data?.other_knowledge.toString()
            map[Constant.Pref.User.PROFILE_PIC] = data?.image.toString()
            map[Constant.Pref.User.POST] = data?.post.toString()
            map[Constant.Pref.User.TYPE] = data?.type.toString()
            map[Constant.Pref.User.PRIVACY] = data?.privacy.toString()
            map[Constant.Pref.User.SUBSCRIPTION] = data?.subscription.toString()
            map[Constant.Pref.User.STATUS] = data?.status.toString()
            map[Constant.Pref.User.CREATED_AT] = data?.created_at.toString()
            map[Constant.Pref.User.EMAIL_CONFIRM] = data?.email_confirm.toString()
            map[Constant.Pref.User.UPDATED_AT] = data?.updated_at.toString()
            map[Constant.Pref.User.ARTICLESHIP_STATUS] = data?.articleship_status.toString()
            map[Constant.Pref.User.INTERMEDIATE_GRP_1] = data?.intermediate_grp_1.toString()
            map[Constant.Pref.User.INTERMEDIATE_GRP_2] = data?.intermediate_grp_2.toString()

            // The broadcast with action "profile_refresh" goes through LocalBroadcastManager, so
            // only receivers registered in this app's process get it.
            val intent = Intent("profile_refresh")
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
            if (response.getMessage() != null)
                Utility.toast(context!!, response.getMessage()!!)

            // The stored session is updated from the map after the toast and before this dialog
            // closes.
            preference.sessionUpdate(map)

            // This dialog closes, and a ChangePasswordDialogFragment is shown through the
            // activity's fragment manager under the tag "CHANGEPASSWORD".
            dismiss()

            val fragment = ChangePasswordDialogFragment()
            fragment.show(activity!!.supportFragmentManager, "CHANGEPASSWORD")
        } else {
            if (response.getMessage() != null)
                Utility.toast(context!!, response.getMessage()!!)
        }
    }

    /**
     * A resent OTP replaces the one that Verify compares.
     */
    override fun onSuccess(response: EmailVerifyResponseModel) {
        // A true status counts only when a message is also present. The !! on data and randomid
        // throw if either is missing. On success a fixed hint is shown in place of the server
        // message.
        if (response.isStatus() && response.getMessage() != null) {
            RANDOM_ID = response.getData()!!.randomid!!
            Utility.toast(context!!, "Please check your mail inbox/spam folder for the OTP")
        } else if (response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage()!!)
        }
    }

    /**
     * Progress Displays
     */
    override fun showProgress() {
        // Every request made through the presenter is framed by this call and hideProgress.
        Utility.showProgressDialog(context!!, true)
    }

    /**
     * Progress Dismiss
     */
    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network error response.
     */
    override fun networkError() {
        // A network error and a failure both just close the progress dialog, and showMessage is
        // empty, so neither shows any text to the user.
        Utility.dismissProgressDialog()
    }

    /**
     * Message for any request.
     *
     * @param message Message
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must be called before the window gets its content. Doing it here, while
        // the dialog is being created, removes the title bar.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        if (dialog != null) {
            // The window exists by onStart. setLayout stretches it to fill the screen, and the
            // transparent drawable replaces the default window background, so the layout's own
            // background is what shows.
            dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
