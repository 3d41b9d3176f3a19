/*
 * Shows one job post from values passed in a Bundle and sends toolbar and apply taps to other
 * screens. The companion's instance turns each post field into a string argument, onCreate reads
 * them back into string fields, and onViewCreated binds the views before setData writes those
 * fields into them. The host activity must implement OnFragmentInteractionListener, because
 * onAttach throws otherwise; the listener is cleared on detach. The progress and failure callbacks
 * only show or dismiss the shared progress dialog.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.JobPostViewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class JobDetailsFragment : SagFragment() {

    /**
     * Each of these holds one argument read in onCreate and keeps its default when the fragment
     * has no arguments bundle.
     */
    private var REDIRECT = "STUDENT"
    private var POST_ID = ""
    private var FIRM_NAME = ""
    private var FIRM_EMAIL = ""
    private var FIRM_ADDRESS = ""
    private var FIRM_WEBSITE = ""
    private var JOB_TITLE = ""
    private var JOB_LOCAION = ""
    private var SALARY_FROM = ""
    private var SALARY_TO = ""
    private var QULIFICATION = ""
    private var JOB_TYPE = ""
    private var DESCRIPTION = ""
    private var CREATED_AT = ""

    /**
     * Bound in onViewCreated, so setData must not run before that, or the lateinit access throws.
     */
    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var email: TextView
    private lateinit var description: TextView
    private lateinit var website: TextView
    private lateinit var address: TextView
    private lateinit var salary: TextView
    private lateinit var qualification: TextView
    private lateinit var job_type: TextView
    private lateinit var job_location: TextView
    private lateinit var contact: TextView
    private lateinit var job_created: TextView

    /**
     * Set in onAttach and nulled in onDetach, so the safe calls on it do nothing while the
     * fragment is detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    /**
     * Dispatches by view id; a tap on a view id with no branch here is ignored.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null)
                return
            when (view.id) {
                // Only the post id is handed to the apply screen; the other details are not passed
                // on.
                R.id.action_apply -> Utility.fragmentReplace(activity!!, JobApplyFragment.instance(POST_ID), true)

                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_user -> {
                    // A logged-in user goes to a profile screen picked by the stored role,
                    // compared ignoring case, so "student" and "Student" both open
                    // ProfileStudentFragment. Any other role, including the empty default, opens
                    // ProfileFragment. A user with no session gets the login dialog instead.
                    if (preference.isSessionActive()) {
                        val activity = activity!!
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                            Utility.fragmentReplace(activity, ProfileStudentFragment(), true)
                        else Utility.fragmentReplace(activity, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no bundle the block is skipped and the defaults stay. A bundle that lacks any one
        // of these keys throws a NullPointerException at its !!, so every key that instance writes
        // must be present.
        arguments?.let {
            REDIRECT = it.getString("REDIRECT")!!
            POST_ID = it.getString("POST_ID")!!
            FIRM_NAME = it.getString("FIRM_NAME")!!
            FIRM_ADDRESS = it.getString("FIRM_ADDRESS")!!
            FIRM_EMAIL = it.getString("FIRM_EMAIL")!!
            FIRM_WEBSITE = it.getString("FIRM_WEBSITE")!!
            JOB_TITLE = it.getString("JOB_TITLE")!!
            JOB_LOCAION = it.getString("JOB_LOCAION")!!
            JOB_TYPE = it.getString("JOB_TYPE")!!
            SALARY_FROM = it.getString("SALARY_FROM")!!
            SALARY_TO = it.getString("SALARY_TO")!!
            QULIFICATION = it.getString("QULIFICATION")!!
            DESCRIPTION = it.getString("DESCRIPTION")!!
            CREATED_AT = it.getString("CREATED_AT")!!
        }
        // Runs after the arguments are read; it needs a context, which exists once onAttach has
        // run.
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
        return inflater.inflate(R.layout.fragment_job_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // SETUP TOOLBAR
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_job_details)
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image is chosen by Utility from the context instead of being fixed in the
        // layout.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))

        view.findViewById<Button>(R.id.action_apply).setOnClickListener(onClickListener)

        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        email = view.findViewById(R.id.email)
        description = view.findViewById(R.id.description)
        website = view.findViewById(R.id.website)
        address = view.findViewById(R.id.address)
        salary = view.findViewById(R.id.salary)
        qualification = view.findViewById(R.id.qualification)
        job_type = view.findViewById(R.id.job_type)
        job_location = view.findViewById(R.id.job_location)
        contact = view.findViewById(R.id.contact)
        job_created = view.findViewById(R.id.job_created)

        setData()
    }

    /**
     * Copies the argument fields into the views bound in onViewCreated.
     */
    fun setData() {
        title.text = FIRM_NAME
        email.text = FIRM_EMAIL
        website.text = FIRM_WEBSITE
        address.text = FIRM_ADDRESS
        // Joins the two salary bounds, so "20000" and "30000" show as "20000 - 30000".
        salary.text = "$SALARY_FROM - $SALARY_TO"
        qualification.text = QULIFICATION
        job_type.text = JOB_TYPE
        job_location.text = JOB_LOCAION
        description.text = DESCRIPTION
        // The raw creation value is passed to Utility.Time.timeAgo and shown as relative time.
        job_created.text = Utility.Time.timeAgo(CREATED_AT)

    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    companion object {
        /**
         * Stores fourteen string arguments, each made with toString, under keys that must match
         * the ones onCreate reads character for character. Renaming a key on only one side makes
         * onCreate throw at its !!.
         */
        fun instance(redirect: String, post: JobPostViewResponseModel.DataBean): JobDetailsFragment {
            val job = JobDetailsFragment()
            val arguments = Bundle()
            arguments.putString("REDIRECT", redirect)
            arguments.putString("POST_ID", post.id.toString())
            arguments.putString("FIRM_NAME", post.firm_name.toString())
            arguments.putString("FIRM_ADDRESS", post.firm_address.toString())
            arguments.putString("FIRM_WEBSITE", post.firm_website.toString())
            arguments.putString("JOB_TITLE", post.job_title.toString())
            arguments.putString("JOB_LOCAION", post.job_location.toString())
            arguments.putString("SALARY_FROM", post.salary_from.toString())
            arguments.putString("SALARY_TO", post.salary_to.toString())
            arguments.putString("QULIFICATION", post.qualification.toString())
            arguments.putString("FIRM_EMAIL", post.firm_email.toString())
            arguments.putString("JOB_TYPE", post.job_type.toString())
            arguments.putString("DESCRIPTION", post.description.toString())
            arguments.putString("CREATED_AT", post.created_at.toString())
            job.arguments = arguments
            return job
        }
    }

    /**
     * The host must implement the listener interface; any other host fails here with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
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
        // On every resume, asks the host to mark the HOME navigation entry, passing false.
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    /**
     * Uses context!!, so a call while detached throws.
     */
    override fun showProgress() = Utility.showProgressDialog(context!!, true)

    override fun hideProgress() = Utility.dismissProgressDialog()

    /**
     * A network error or failure only closes the dialog; no message reaches the user.
     */
    override fun networkError() = Utility.dismissProgressDialog()

    override fun showMessage(message: String) {
    }

    override fun onFailure(message: String) = Utility.dismissProgressDialog()
}
