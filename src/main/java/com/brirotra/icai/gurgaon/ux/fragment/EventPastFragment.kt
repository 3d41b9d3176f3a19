/*
 * Lists past events for one audience and lets the user open an event's details or leave a review.
 * onCreate builds the Preference, a SagPresenterImpl with this fragment as its view, and the
 * adapter over the shared data list. onViewCreated then requests past events by type and user id.
 * The presenter answers through onSuccess and the progress and failure callbacks, and
 * ReviewDialogFragment answers through doContinue. Both paths change the same data list and then
 * notify the adapter.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.EventsPastAdapter
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.dialog.ReviewDialogFragment
import com.brirotra.icai.gurgaon.ux.mvp.model.EventResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import java.util.Locale

class EventPastFragment : SagFragment(), PastEventListener {
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var recyclerView : RecyclerView
    /**
     * Audience read from the "REDIRECT" argument. It is sent lowercased as the request type and is
     * passed to the adapter and the detail screen.
     */
    private var REDIRECT: String = "student"

    /**
     * A single list owned here and shared by reference with the adapter, so it is changed in place
     * and never reassigned. Items are typed Any and cast to DataBean when used.
     */
    private val data = ArrayList<Any>()
    private lateinit var adapter: EventsPastAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null)
            REDIRECT = arguments!!.getString("REDIRECT")!!

        // Must run here, before onViewCreated, because the lateinit adapter and presenter it
        // creates are used there.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = EventsPastAdapter(data, eventListener, preference, REDIRECT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_events_past, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(0, 10, 0, 0, false))
        recyclerView.adapter = adapter


        val params = HashMap<String, String>()
        // For example, "MEMBER" passed down from EventFragment is sent as "member". user_id falls
        // back to an empty string when no ID is stored.
        params["type"] = REDIRECT.lowercase(Locale.getDefault())
        params["user_id"] = preference.get(Constant.Pref.User.ID, "").toString()
        presenter.fetchEventPast(params)
    }

    private val eventListener = object : SagEvent() {
        override fun onReview(position: Int) {
            val bean: EventResponseModel.DataBean = data[position] as EventResponseModel.DataBean
            // The dialog receives the row position and the event id, with this fragment as its
            // callback. Its result therefore comes back through doContinue with the same position.
            ReviewDialogFragment.instance(position, bean.id!!, this@EventPastFragment)
                .show(childFragmentManager, "REVIEW")
        }

        override fun onDetail(position: Int) {
            // Checks the index and the item type, so a stale position or a non-event row opens
            // nothing.
            if (data.size > position && data[position] is EventResponseModel.DataBean) {
                val bean: EventResponseModel.DataBean = data[position] as EventResponseModel.DataBean
                Utility.fragmentReplace(activity!!, EventDetailFragment.instance(bean.id.toString(), "past-event", REDIRECT, "false"), true)
            }
        }
    }

    /**
     * Position -1 means no row. Otherwise the reviewed event's reviews flag is cleared and the
     * whole list is redrawn.
     */
    override fun doContinue(position: Int) {
        if (position != -1) {
            (data[position] as EventResponseModel.DataBean).reviews = false
            adapter.notifyDataSetChanged()
        }
    }

    override fun onSuccess(response: EventResponseModel) {
        // Replaces the rows only when the status succeeds and data is non-null. Any other response
        // leaves the current rows in place.
        if (response.isStatus() && response.getData() != null) {
            if (!data.isEmpty())
                data.clear()

            data.addAll(response.getData()!!)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showMessage(message: String) {}

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors and failures only close the progress dialog. Since showMessage is empty, the
     * list keeps its previous content with no notice to the user.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    companion object {
        /**
         * Stores the redirect under "REDIRECT", which onCreate reads whenever arguments exist.
         */
        fun instance(redirect: String): EventPastFragment {
            val fragment = EventPastFragment()
            val args = Bundle()
            args.putString("REDIRECT", redirect)
            fragment.arguments = args
            return fragment
        }
    }
}
