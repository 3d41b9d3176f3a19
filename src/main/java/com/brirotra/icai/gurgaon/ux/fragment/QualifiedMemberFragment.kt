/*
 * Shows a searchable list of job posts fetched for the logged-in user and lets the user open or
 * delete a post, while the toolbar icons and add button lead to other screens. init runs in
 * onCreate and builds the preference store, presenter and adapter before any view exists.
 * onViewCreated wires the views and asks the presenter for the list, whose reply arrives in
 * onSuccess. The adapter is given both lists: data holds the rows shown, and datadublicate is the
 * full copy the search box restores from when emptied. A delete goes through the presenter and, on
 * a successful reply, removes the post from both lists.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.QualifiedMemberAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.JobPostViewResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.StatusResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import java.util.HashMap

class QualifiedMemberFragment : SagFragment() {

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var recyclerView: RecyclerView
    private lateinit var presenter: SagPresenter
    private lateinit var adapter: QualifiedMemberAdapter
    /**
     * Rows on screen; positions from eventListener and from the delete reply index into this list.
     */
    val data = ArrayList<Any>()
    // Unfiltered copy of the list, restored when the search text is cleared
    val datadublicate = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * The user ID handed to the adapter is read once here, as "" when none is stored, so it does
     * not follow a later login or logout.
     */
    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this)
        adapter = QualifiedMemberAdapter(data, eventListener, preference.get(Constant.Pref.User.ID, ""), datadublicate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qualified_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(requireContext()))
        view.findViewById<TextView>(R.id.app_title).text =
            getString(R.string.title_qualified_members)
        view.findViewById<FloatingActionButton>(R.id.action_add_job)
            .setOnClickListener(onClickListener)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(0, 10, 0, 0, false))
        recyclerView.adapter = adapter
        view.findViewById<AppCompatEditText>(R.id.edit_search).addTextChangedListener(textWatcher)
        // The request carries only user_id, sent as an empty string when no ID is stored.
        val map = HashMap<String, String>()
        map["user_id"] = preference.get(Constant.Pref.User.ID, "")
        presenter.fetchJobPostView(map)
    }

    /**
     * The old rows are cleared and the view notified before the status check, so a failed reply
     * leaves an empty list rather than stale rows. On success all items go into data, but
     * datadublicate is rebuilt from DataBean entries only: a reply of 5 items with 4 DataBean
     * gives data 5 rows and datadublicate 4, so clearing the search later shows 4.
     */
    override fun onSuccess(response: JobPostViewResponseModel) {
        if (data.isNotEmpty()) {
            data.clear()
            adapter.notifyDataSetChanged()
        }
        if (response.isStatus && response.getData() != null) {
            data.addAll(response.getData()!!)
            datadublicate.clear()
            for (model in data) {
                if (model is JobPostViewResponseModel.DataBean) {
                    datadublicate.add(model)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * position is the index sent with doJobPostDelete; the size check stops removeAt from throwing
     * if the list shrank meanwhile. The object removeAt returns is removed from datadublicate by
     * equality, so clearing the search does not bring it back. The message is toasted whether or
     * not the status is true.
     */
    override fun onSuccess(response: StatusResponseModel, position: Int) {
        super.onSuccess(response, position)
        if (response.isStatus() && data.size > position) {
            datadublicate.remove(data.removeAt(position))
            adapter.notifyDataSetChanged()
        }
        if (response.getMessage() != null)
            Utility.toast(requireContext(), response.getMessage().toString())
    }

    /**
     * Does nothing while the fragment is detached, since listener is then null.
     */
    fun onButtonPressed() {
        if (listener != null) {
            listener!!.onBackPressFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks the listener interface fails at once with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // With listener null, the checks in onButtonPressed and onResume skip their calls until
        // the next attach.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        if (listener != null) {
            // Reports HOME as the active menu position each time this screen resumes.
            listener!!.onActiveMenu(Constant.NavPosition.HOME, false)
        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors and failures only close the dialog; no message is shown and the list keeps
     * its rows.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {
                R.id.app_menu -> {
                    listener?.onDrawerOpen()
                }
                R.id.app_user -> {
                    // Logged-in users with role STUDENT, compared case-insensitively, get the
                    // student profile, other roles get ProfileFragment, and logged-out users get
                    // the login dialog.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("STUDENT", ignoreCase = true)
                        )
                            Utility.fragmentReplace(requireActivity(), ProfileStudentFragment(), true)
                        else Utility.fragmentReplace(requireActivity(), ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(requireActivity())
                }
                R.id.action_add_job -> {
                    Utility.fragmentReplace(requireActivity(), JobAddFragment(), true)
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(requireActivity(), NotificationFragment(), true)
                }
            }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // Empty or null text rebuilds data from the DataBean entries of datadublicate. Any
            // other text is passed whole to the adapter's filter on every change.
            if (editable == null || editable.isEmpty()) {
                data.clear()
                for (model in datadublicate) {
                    if (model is JobPostViewResponseModel.DataBean) {
                        data.add(model)
                    }
                }
                adapter.notifyDataSetChanged()
            } else {
                adapter.filter.filter(editable)
            }
        }
    }

    private val eventListener = object : SagEvent() {
        override fun onClick(position: Int) {
            // Rows that are not DataBean are ignored; position itself is not range-checked.
            if (data[position] is JobPostViewResponseModel.DataBean) {
                val bean = data[position] as JobPostViewResponseModel.DataBean
                Utility.fragmentReplace(
                    requireActivity(),
                    JobDetailsFragment.instance("MEMBER", bean),
                    true
                )
            }
        }

        override fun onDelete(position: Int) {
            if (data[position] is JobPostViewResponseModel.DataBean) {
                val bean = data[position] as JobPostViewResponseModel.DataBean
                val map = HashMap<String, String>()
                // Only the post id is sent; position travels with the call so the reply can remove
                // the matching row.
                map["id"] = bean.id.toString()
                presenter.doJobPostDelete(map, position)
            }
        }
    }
}
