/*
 * Shows a searchable list of job posts fetched through the presenter. onCreate builds the
 * preference store, presenter and adapter, so the adapter exists before onViewCreated attaches it
 * to the RecyclerView and asks the presenter for jobs with an empty parameter map. The presenter
 * answers through onSuccess and the progress and failure callbacks. onSuccess fills data, which
 * the adapter is given, and datadublicate, an unfiltered copy holding only the DataBean items. The
 * search box either rebuilds data from that copy or hands its text to the adapter's filter, while
 * header icons and list item events open other screens or the drawer.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.QualifiedStudentAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.JobPostViewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment
import com.brirotra.icai.gurgaon.ux.mvp.view.SagListener

/**
 * Lists job posts with a search filter.
 * Activities that contain this fragment must implement the
 * [OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class QualifiedStudentFragment : SagFragment() {
    private lateinit var presenter: SagPresenter
    private lateinit var preference: Preference

    /**
     * Rows handed to the adapter. Items are typed Any?, and every handler here acts only on
     * entries that are JobPostViewResponseModel.DataBean.
     */
    val data = ArrayList<Any?>()
    /**
     * Unfiltered copy of the last successful fetch, holding only DataBean items. The text watcher
     * restores data from it when the search box is emptied.
     */
    val datadublicate = ArrayList<Any>()
    private lateinit var adapter: QualifiedStudentAdapter
    private lateinit var recyclerView: RecyclerView

    private var listener: OnFragmentInteractionListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, after onAttach, so context!! is expected to be non-null here.
     * eventListener is a property set during construction, so it is already available when it is
     * passed to the adapter.
     */
    private fun init() {
        // Data.
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = QualifiedStudentAdapter(data, eventListener, datadublicate)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qualified_student, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // View.
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(
            Utility.getNotificationBell(context!!)
        )
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_qualified_student)
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(0, 10, 0, 0, false))
        recyclerView.adapter = adapter

        // for search data

        view.findViewById<AppCompatEditText>(R.id.edit_search)!!.addTextChangedListener(textWatcher)
        // Logic.
        presenter.fetchJobs(HashMap<String, String>())
    }

    /**
     * Both lists are rebuilt from scratch. data is cleared, with a notify only if it held rows,
     * and datadublicate is always cleared. Only a response with status true and non-null data
     * refills them. For example, a response with three DataBeans leaves three rows in each list,
     * while a false status leaves both lists empty.
     */
    override fun onSuccess(response: JobPostViewResponseModel) {

        if(data.isNotEmpty()) {
            data.clear()
            adapter.notifyDataSetChanged()
        }
        datadublicate.clear()
        if (response.isStatus && response.getData() != null) {

            data.addAll(response.getData()!!)
            // Keep an unfiltered copy for the search filter.

            for (`object` in data) {
                if (`object` is JobPostViewResponseModel.DataBean) {
                    datadublicate.add(`object`)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Forwards to the host activity. It does nothing while detached, because listener is null
     * then.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnFragmentInteractionListener, or attaching throws.
        // This guarantees the listener calls below have a target while the fragment is attached.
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
        listener?.apply {
            // Each time the fragment resumes, it tells the host to mark the HOME navigation
            // position, passing false as the second argument.
            listener?.onActiveMenu(Constant.NavPosition.HOME, false)
        }
    }


    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Null or empty text restores every DataBean from datadublicate into data. Any other
            // text is passed to the adapter's filter. For example, typing "ac" filters the list,
            // and deleting back to "" brings back all N items from the last fetch.
            if (s == null || s.length == 0) {
                data.clear()
                for (`object` in datadublicate) {
                    if (`object` is JobPostViewResponseModel.DataBean) {
                        data.add(`object`)
                    }
                }
                adapter.notifyDataSetChanged()
            } else {
                adapter.filter.filter(s)
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int,
            count: Int
        ) {
        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors and failures only dismiss the dialog. data is left untouched, so the previous
     * list stays on screen.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()

    }

    override fun showMessage(message: String) {

    }

    /** On click of view. */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view is ignored.
            view ?: return
            when (view.id) {
                R.id.app_menu -> listener?.apply { onDrawerOpen() }
                R.id.app_notification -> Utility.fragmentReplace(
                    activity!!,
                    NotificationFragment(),
                    true
                )
                R.id.app_user -> {
                    // With an active session, a ROLE of "STUDENT" in any letter case opens
                    // ProfileStudentFragment. Any other role, including the empty default, opens
                    // ProfileFragment. Without an active session, the login dialog is shown.
                    if (preference.isSessionActive()) {
                        if ((preference.get(Constant.Pref.User.ROLE, ""))
                                .equals("STUDENT", true)
                        ) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        }
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }
            }
        }
    }

    /**
     * Handles list item events.
     */
    private val eventListener = object : SagEvent() {
        override fun onClick(position: Int) {
            // position indexes data, the list currently shown, which may be filtered. Entries that
            // are not DataBeans are ignored.
            if (data[position] is JobPostViewResponseModel.DataBean) {
                val item = data[position] as JobPostViewResponseModel.DataBean
                Utility.fragmentReplace(activity!!, JobDetailsFragment.instance("STUDENT",item), true)
            }
        }

        override fun onJobApply(position: Int) {
            // Only the stored role is checked here, compared to "STUDENT" without regard to case;
            // the session state is not checked. A non-student role only shows a toast, and the
            // item id is passed to JobApplyFragment as a string.
            if((preference.get(Constant.Pref.User.ROLE, "")).equals("STUDENT", true)) {
                if (data[position] is JobPostViewResponseModel.DataBean) {
                    val item = data[position] as JobPostViewResponseModel.DataBean
                    Utility.fragmentReplace(activity!!, JobApplyFragment.instance(item.id.toString()), true)
                }
            } else {
                Utility.toast(context!!,"Only Students can apply for job.")
            }

        }
    }
}
