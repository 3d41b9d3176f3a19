/*
 * Shows a form for posting a job listing, checks it when the user taps submit, and hands the
 * entered values to SagPresenter as a string map. The presenter reports back through the
 * SagFragment callbacks: progress is shown and hidden, a success clears the form, and a failure
 * shows a toast. Setup runs in lifecycle order. onAttach requires the host to be an
 * OnFragmentInteractionListener, onCreate builds the preference store and the presenter, and
 * onViewCreated binds the views that doJobPost and the callbacks read later. An image picked for
 * upload is kept as a Uri, and its file name is shown under the upload button.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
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
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.StatusResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile

import java.util.ArrayList
import java.util.HashMap

/**
 * The lateinit view fields below are assigned only in onViewCreated, so touching them earlier
 * throws UninitializedPropertyAccessException.
 */
class JobAddFragment : SagFragment() {

    private lateinit var editName: EditText
    private lateinit var editAddress: EditText
    private lateinit var editTitile: EditText
    private lateinit var editLocation: EditText
    private lateinit var editSalary_from: EditText
    private lateinit var editSalary_to: EditText
    private lateinit var editQualification: EditText
    private lateinit var editWebsite: EditText
    private lateinit var editContact: EditText
    private lateinit var editEmail: EditText
    private lateinit var editMessage: EditText
    private lateinit var countChar: TextView
    private lateinit var spinnerJobType: Spinner
    /**
     * Stays null until the image picker returns an image with RESULT_OK.
     */
    private var companyLogo: Uri? = null

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var textFileSelectedName: TextView


    /**
     * The host activity, set in onAttach and cleared in onDetach; every use checks it for null
     * first.
     */
    private var listener: OnFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.init()
    }

    /**
     * Runs from onCreate, which comes after onAttach, so context is set at this point and the !!
     * does not fail there.
     */
    private fun init() {
        this.preference = Preference.build(context!!)
        this.presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_job_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell icon comes from Utility.getNotificationBell, so it can differ from the drawable
        // set in the layout.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_add_job)
        view.findViewById<Button>(R.id.action_upload).setOnClickListener(onClickListener)
        view.findViewById<Button>(R.id.action_submit).setOnClickListener(onClickListener)

        editName = view.findViewById(R.id.edit_name)
        editAddress = view.findViewById(R.id.edit_address)
        editTitile = view.findViewById(R.id.edit_titile)
        editLocation = view.findViewById(R.id.edit_location)
        editSalary_from = view.findViewById(R.id.edit_salary_form)
        editSalary_to = view.findViewById(R.id.edit_salary_to)
        editQualification = view.findViewById(R.id.edit_qualification)
        editWebsite = view.findViewById(R.id.edit_website)
        editContact = view.findViewById(R.id.edit_contact)
        editEmail = view.findViewById(R.id.edit_email)
        editMessage = view.findViewById(R.id.edit_message)
        countChar = view.findViewById(R.id.count_char)
        spinnerJobType = view.findViewById(R.id.spinner_job_type)
        textFileSelectedName = view.findViewById(R.id.file_selected_name)

        // This cap matches the "/200" shown by textWatcher, so the counter can never read above
        // 200/200.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        editMessage.filters = filters
        editMessage.addTextChangedListener(textWatcher)
    }

    /**
     * Every check runs without returning early, so all invalid fields are marked in one pass
     * before the method gives up.
     */
    private fun doJobPost() {
        var isError = false

        // Inside each when only the first matching branch runs, so an empty name shows "Required"
        // and the name pattern check is skipped.
        when {
            TextUtils.isEmpty(editName.text) -> {
                editName.error = "Required"
                isError = true
            }
            !Valid.isPersonName(editName.text.toString()) -> {
                editName.error = "Invalid Person name"
                isError = true
            }
        }

        if (TextUtils.isEmpty(editAddress.text)) {
            editAddress.error = "Required"
            isError = true
        }
        if (TextUtils.isEmpty(editTitile.text)) {
            editTitile.error = "Required"
            isError = true
        }
        if (TextUtils.isEmpty(editLocation.text)) {
            editLocation.error = "Required"
            isError = true
        }
        if (TextUtils.isEmpty(editSalary_from.text)) {
            editSalary_from.error = "Required"
            isError = true
        }
        if (TextUtils.isEmpty(editSalary_to.text)) {
            editSalary_to.error = "Required"
            isError = true
        }
        if (TextUtils.isEmpty(editWebsite.text)) {
            editWebsite.error = "Required"
            isError = true
        }
        // The contact field has no check and is sent as typed, even when empty.
        if (TextUtils.isEmpty(editQualification.text)) {
            editQualification.error = "Required"
            isError = true
        }
        when {
            TextUtils.isEmpty(editEmail.text) -> {
                editEmail.error = "Required"
                isError = true
            }
            !Valid.isEmail(editEmail.text.toString()) -> {
                editEmail.error = "Invalid Email"
                isError = true
            }
        }

        // Position 0 counts as no job type chosen, so the first spinner entry can never be
        // submitted.
        if (spinnerJobType.selectedItemPosition == 0) {
            Utility.toast(activity!!, "Select job type")
            isError = true
        }

        if (TextUtils.isEmpty(editMessage.text)) {
            editMessage.error = "Required"
            isError = true
        }
        // Example: with an empty name, a bad email and no job type chosen, the name gets
        // "Required", the email gets "Invalid Email", a toast asks for a job type, and nothing is
        // sent.
        if (isError) return

        val data = HashMap<String, String>()
        // When no user ID is stored, the key still goes out, holding the default passed here.
        data["user_id"] = preference[Constant.Pref.User.ID, ""]
        // The spinner item's display text is sent, not its position.
        data["job_type"] = spinnerJobType.selectedItem.toString()
        data["firm_name"] = editName.text.toString()
        data["firm_email"] = editEmail.text.toString()
        data["contact"] = editContact.text.toString()
        data["firm_address"] = editAddress.text.toString()
        data["firm_website"] = editWebsite.text.toString()
        data["job_title"] = editTitile.text.toString()
        data["job_location"] = editLocation.text.toString()
        data["salary_from"] = editSalary_from.text.toString()
        data["salary_to"] = editSalary_to.text.toString()
        data["qualification"] = editQualification.text.toString()
        data["description"] = editMessage.text.toString()
        presenter.doJobPost(data)
    }

    override fun onSuccess(response: StatusResponseModel) {
        super.onSuccess(response)
        // Fields clear only on a successful status; a failed post keeps the input so it can be
        // resubmitted. The spinner, the logo and its file name are not reset.
        if (response.isStatus()) {
            editName.setText("")
            editAddress.setText("")
            editTitile.setText("")
            editLocation.setText("")
            editSalary_from.setText("")
            editSalary_to.setText("")
            editQualification.setText("")
            editWebsite.setText("")
            editEmail.setText("")
            editContact.setText("")
            editMessage.setText("")
        }
        // The toast is shown for both success and failure statuses whenever the response carries a
        // message.
        if (response.getMessage() != null) Utility.toast(context!!, response.getMessage() + "")
    }

    /**
     * Hands back navigation to the host and does nothing while the fragment is detached.
     */
    fun onButtonPressed() {
        if (listener != null) {
            listener!!.onBackPressFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 256 is the request code used when opening the image picker
            if (requestCode == 256) {
                // The picker returns a list even with MaxNumber set to 1, so only its first entry
                // is used below.
                val images = data?.getParcelableArrayListExtra<ImageFile>("ResultPickImage") as ArrayList<ImageFile>
                if (images.size > 0) {
                    val image = images[0]
                    if (image != null) {
                        // The picker's file path string becomes the logo Uri; only the displayed
                        // file name is shown to the user.
                        companyLogo = Uri.parse(image.path)
                        textFileSelectedName.text = "${image.name}"
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing here makes a missing listener fail as soon as the fragment is attached, not
        // later on a click.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps callbacks that arrive after detach from reaching a host
        // that has gone.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        if (listener != null) {
            // Marks the HOME menu entry as active each time the screen comes back into view.
            listener!!.onActiveMenu(Constant.NavPosition.HOME, false)
        }
    }

    override fun showProgress() {
        // Progress uses one shared dialog in Utility, which hideProgress, networkError and
        // onFailure dismiss.
        Utility.showProgressDialog(context!!, true)
    }

    override fun showMessage(message: String) {
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors only dismiss the dialog; a failed post also shows its message.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Unlike networkError, this also shows the presenter's message to the user.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
        Utility.toast(context!!, message)
    }

    /**
     * Updates the character counter on each edit of the message field.
     */
    private val textWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // s holds the full text after the change, so typing the 45th character shows "45/200".
            countChar.text = "${s!!.length}/200"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * One listener serves the toolbar icons and both form buttons, dispatching by view id.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {

                R.id.action_upload -> {
                    val intent = Intent(context, ImagePickActivity::class.java)
                    //Choose whether you need to display the camera
                    intent.putExtra("IsNeedCamera", false)
                    //Setting the maximum number of pictures
                    intent.putExtra("MaxNumber", 1)
                    // This request code must match the check in onActivityResult, or the picked
                    // image is ignored.
                    startActivityForResult(intent, 256)
                }
                R.id.action_submit -> doJobPost()
                R.id.app_menu -> if (listener != null) {
                    listener!!.onDrawerOpen()
                }
                // With an active session the user's profile opens; without one a login dialog is
                // shown in its place.
                R.id.app_user -> if (preference.isSessionActive()) {
                    val activity = activity!!
                    // The role is compared ignoring case, so "student" and "Student" both open
                    // ProfileStudentFragment.
                    if (preference[Constant.Pref.User.ROLE, ""].equals("STUDENT", true)) {
                        Utility.fragmentReplace(activity, ProfileStudentFragment(), true)
                    } else {
                        Utility.fragmentReplace(activity, ProfileFragment(), true)
                    }
                } else {
                    val activity = activity!!
                    Utility.DialogPage.showLogin(activity)
                }
                R.id.app_notification -> {
                    val activity = activity!!
                    // The notification screen replaces this fragment, passing true as
                    // Utility.fragmentReplace's third argument, just as the profile screens do.
                    Utility.fragmentReplace(activity, NotificationFragment(), true)
                }
                else -> {
                }
            }
        }
    }

}
