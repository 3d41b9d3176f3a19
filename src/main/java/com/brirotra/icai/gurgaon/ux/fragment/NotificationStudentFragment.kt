/*
 * Shows a list of notices, keeping only those whose user_type is STUDENT. onCreate builds the
 * presenter and an adapter bound to the shared data list. onViewCreated attaches that adapter to
 * the RecyclerView and asks the presenter for notices. The presenter answers through onSuccess,
 * which refills the list and refreshes the adapter. Because the presenter and adapter are
 * lateinit, init must run before onViewCreated.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.NoticeBoardAdapter
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.NoticeBoardResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class NotificationStudentFragment : SagFragment() {

    /**
     * The same list object is handed to NoticeBoardAdapter in init and is only cleared and
     * refilled in onSuccess, never reassigned, so the adapter and this fragment keep working on
     * one list.
     */
    val data: ArrayList<Any> = ArrayList()

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var adapter: NoticeBoardAdapter
    private lateinit var recyclerView: RecyclerView

    private val eventListener = object : SagEvent() {
        override fun onDetail(position: Int) {

        }

        override fun onBook(position: Int) {

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * onCreate runs after the fragment is attached, so context!! is non-null here.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = NoticeBoardAdapter(data, eventListener)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_student, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(context)

        //ItemDecoration
        recyclerView.addItemDecoration(
                DividerItemDecoration(
                        0, 10, 0, 0, false
                )
        )

        recyclerView.adapter = adapter

        // An empty map sends the request with no parameters; the result arrives later through
        // onSuccess or one of the failure callbacks.
        presenter.fetchNotice(HashMap())
    }

    override fun onSuccess(response: NoticeBoardResponseModel) {
        // status!! throws if status is null; a false status or null data leaves the current list
        // and screen unchanged.
        if (response.status!! && response.data != null) {
            if (data.isNotEmpty()) {
                data.clear()
            }

            // Keep only the notices addressed to students
            response.data!!.indices.forEach { i ->
                if (response.data!![i].user_type.equals("STUDENT", ignoreCase = true)) {
                    // The match ignores case, so notices typed "Student", "FACULTY" and "student"
                    // give two rows.
                    data.add(response.data!![i])
                }
            }

            // A full refresh is used because the list may have been cleared and rebuilt to any
            // size.
            adapter.notifyDataSetChanged()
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

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }
}
