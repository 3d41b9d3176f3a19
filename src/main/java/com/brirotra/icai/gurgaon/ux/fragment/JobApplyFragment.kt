/*
 * Runs a job application form: it checks the typed fields, requires a PDF resume picked through
 * the system file chooser, and sends both to the presenter. The job ID enters through instance(),
 * which puts it in the arguments bundle; onCreate reads it back and builds the preference store
 * and presenter. onViewCreated binds the views and one shared click listener. Upload starts the
 * chooser with request code 1024, and onActivityResult stores the resolved PDF in yourResume.
 * Submit runs doJobApply, which passes a field map and a multipart resume part to the presenter;
 * onSuccess clears the form when the response status is true.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.app.Activity.RESULT_OK
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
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
import com.brirotra.icai.gurgaon.util.FileUtils
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.StatusResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class JobApplyFragment : SagFragment() {

    /**
     * Read from the arguments in onCreate and sent as "job_id"; it stays empty only when the
     * fragment has no arguments bundle.
     */
    private var JOB_ID: String = ""

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var presenter: SagPresenter
    private lateinit var preference: Preference
    private lateinit var editName: EditText
    private lateinit var editContact: EditText
    private lateinit var editEmail: EditText
    private lateinit var editQualification: EditText
    private lateinit var editExprience: EditText
    private lateinit var editMessage: EditText
    private lateinit var spinnerJobType: Spinner
    /**
     * Set only in onActivityResult, and only when the resolved path contains ".pdf"; while it is
     * null, doJobApply stops before calling the presenter.
     */
    private var yourResume: Uri? = null
    private lateinit var textFileSelectedName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if a bundle exists without "JOB_ID"; instance() always puts that key.
            JOB_ID = it.getString("JOB_ID")!!
        }
        init()
    }

    /**
     * Needs an attached context, so it must run after onAttach; onCreate satisfies that.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_job_apply, container, false)
    }

    override fun showMessage(message: String) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image is chosen by Utility from the context rather than fixed in the layout.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_apply_job)
        view.findViewById<Button>(R.id.action_upload).setOnClickListener(onClickListener)
        view.findViewById<Button>(R.id.action_submit).setOnClickListener(onClickListener)
        editName = view.findViewById<EditText>(R.id.edit_name)
        editContact = view.findViewById<EditText>(R.id.edit_contact)
        editEmail = view.findViewById<EditText>(R.id.edit_email)
        editQualification = view.findViewById<EditText>(R.id.edit_qualification)
        editExprience = view.findViewById<EditText>(R.id.edit_exprience)
        editMessage = view.findViewById<EditText>(R.id.edit_message)
        spinnerJobType = view.findViewById<Spinner>(R.id.spinner_job_type)
        textFileSelectedName = view.findViewById(R.id.file_selected_name)
    }

    /**
     * A single listener serves all five clickable views and dispatches on the view id.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        // The role is compared with "STUDENT" ignoring case, so "student" also
                        // matches; any other role, including the empty default, opens
                        // ProfileFragment.
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        }
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }
                R.id.action_upload -> {
                    // The chooser opens only when Utility reports storage permission; otherwise
                    // the click does nothing here.
                    if (Utility.isStoragePermission(activity!!)) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        // Any MIME type can be picked; the PDF check happens afterwards, on the
                        // resolved path.
                        intent.type = "*/*"
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        // 1024 is the request code that onActivityResult matches to handle the
                        // chosen file.
                        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1024)
                    }
                }
                R.id.action_submit -> {
                    doJobApply()
                }
            }
        }
    }

    /**
     * Each check runs before the early return, so every failing field shows its error at once. An
     * empty name gets "Required", and a non-empty name that Valid.isPersonName rejects gets
     * "Invalid Person name". Experience is sent exactly as typed, even when empty.
     */
    private fun doJobApply() {
        var isError = false
        if (TextUtils.isEmpty(editName.text)) {
            isError = true
            editName.error = "Required"
        } else if (Valid.isPersonName(editName.text.toString())) {

        } else {
            isError = true
            editName.error = "Invalid Person name"
        }
        if (TextUtils.isEmpty(editQualification.text)) {
            isError = true
            editQualification.error = "Required"
        }
        if (TextUtils.isEmpty(editMessage.text)) {
            isError = true
            editMessage.error = "Required"
        }
        if (isError) return

        val map = HashMap<String, String>()
        map["job_id"] = JOB_ID
        // Falls back to an empty user ID when none is stored in preferences.
        map["user_id"] = preference.get(Constant.Pref.User.ID, "")
        map["name"] = editName.text.toString()
        map["qualification"] = editQualification.text.toString()
        map["exp_details"] = editExprience.text.toString()
        map["description"] = editMessage.text.toString()

        // The resume is checked only after the text fields pass, so the toast appears only once
        // the form is otherwise valid.
        if (yourResume == null) {
            Utility.toast(context!!, "Please Choose Your Resume")
            return
        }
        // If createMultipartBody returns null, the elvis return ends the method and no request is
        // sent; the file goes in the part named "resume".
        presenter.doJobApply(map, Utility.Image.createMultipartBody(yourResume!!, "resume") ?: return)
    }

    override fun onSuccess(response: StatusResponseModel) {
        super.onSuccess(response)
        // The fields and the file label reset only when the status is true; a non-null message is
        // still toasted when it is false.
        if (response.isStatus()) {
            editName.setText("")
            editContact.setText("")
            editEmail.setText("")
            editExprience.setText("")
            editQualification.setText("")
            editMessage.setText("")
            textFileSelectedName.text = "Your Resume"
        }
        if (response.getMessage() != null)
            Utility.toast(context!!, "" + response.getMessage())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed picks are ignored, and so are other request codes.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1024 -> {

                    // Both !! operators throw if a result comes back OK without an intent or a
                    // URI.
                    val uri = data!!.data
                    Log.d(TAG, "File uri " + uri)
                    val filepath = Utility.FileUtil.getRealPathFromURI(activity!!, uri!!)
                    // A path from getRealPathFromURI is kept as it is; when it returns an empty
                    // string, the FileUtils path is the one kept.
                    if (filepath == "" || filepath.contains(".pdf")) {
                        // When filepath is not empty, it reached this line only because it already
                        // contains ".pdf".
                        val path = if (filepath == "") FileUtils(activity!!).getPath(uri) else filepath
                        Log.d(TAG, "File Path: " + path)
                        if (path != null) {
                            if (path.contains(".pdf")) {
                                yourResume = Uri.parse(path)
                                // The label shows the text after the last "/"; for example,
                                // "/storage/emulated/0/Download/cv.pdf" gives "cv.pdf".
                                textFileSelectedName.setText(path.substring(path.lastIndexOf("/") + 1))
                                textFileSelectedName.error = null
                            } else {
                                // Each of the three rejection branches sets the same error on the
                                // label and shows it as a toast.
                                textFileSelectedName.error = "you need to upload PDF of maximum size 5MB."
                                Utility.toast(activity!!, "you need to upload PDF of maximum size 5MB.")
                            }
                        } else {
                            textFileSelectedName.error = "you need to upload PDF of maximum size 5MB."
                            Utility.toast(activity!!, "you need to upload PDF of maximum size 5MB.")
                        }
                    } else {

                        textFileSelectedName.error = "you need to upload PDF of maximum size 5MB."
                        Utility.toast(activity!!, "you need to upload PDF of maximum size 5MB.")
                    }
                }
            }
        }
    }

    /**
     * Back navigation is left to the host activity through the listener.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The reference is dropped so the fragment does not hold the activity after detaching.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, it tells the host to mark the HOME navigation position.
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors and failures only dismiss the progress dialog; no message is shown to the
     * user.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    companion object {

        /**
         * Use this factory so JOB_ID is in the arguments before onCreate reads it.
         */
        fun instance(jobID: String): JobApplyFragment {
            val fragment = JobApplyFragment()
            val bundle = Bundle()
            bundle.putString("JOB_ID", jobID)
            fragment.arguments = bundle
            return fragment
        }
    }
}
