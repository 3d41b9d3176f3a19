/*
 * Lists only the notices addressed to members in a RecyclerView. onCreate builds the preference, a
 * SagPresenterImpl bound to this fragment as its view, and a NoticeBoardAdapter over data.
 * onViewCreated attaches the adapter and asks the presenter to fetch notices. The presenter then
 * calls back into the progress, failure and success methods. onSuccess refills data in place with
 * member entries only and then notifies the adapter it was built with.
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

import java.util.ArrayList
import java.util.HashMap

class NotificationMemberFragment : SagFragment() {

    private lateinit var preference: Preference
    /**
     * Holds the shown notices. Its contents are replaced, never the list itself, on each
     * successful fetch.
     */
    val data = ArrayList<Any>()
    private lateinit var adapter: NoticeBoardAdapter
    private lateinit var presenter: SagPresenter
    private lateinit var recyclerView: RecyclerView
    private val eventListener = object: SagEvent() {
        override fun onBook(position: Int) {
        }
        override fun onDetail(position: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
    /**
     * Called from onCreate, before any view exists, so the presenter and adapter are ready when
     * onViewCreated uses them.
     */
    private fun init(){
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!,this)
        adapter = NoticeBoardAdapter(data,eventListener)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(0, 10, 0, 0, false))
        recyclerView.adapter = adapter
        // Sends an empty parameter map. The result comes back through onSuccess, onFailure or
        // networkError.
        presenter.fetchNotice(HashMap())
    }
    override fun showProgress() {
        Utility.showProgressDialog(context!!,true)
    }
    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }
    override fun showMessage(message: String) {
    }
    /**
     * Both error paths only dismiss the progress dialog, so data keeps whatever it showed before.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }
    override fun onSuccess(response: NoticeBoardResponseModel) {
        // Acts only when status is true and data is present. Otherwise the current list stays as
        // it is.
        if (response.status!! && response.data!=null) {
            if (data.isNotEmpty()) data.clear()
            // Keep only the notices addressed to members
            for (i in 0..(response.data!!.size-1)){
                if(response.data!![i].user_type.equals("MEMBER",true)) {
                    data.add(response.data!![i])
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

}
