/*
 * Loads one list of events, forthcoming or running, for a member or student audience and shows it
 * in a RecyclerView through EventsForthcomingAdapter. The audience and list type come from
 * instance's arguments in onCreate. init then builds the adapter over the shared data list, which
 * onSuccess later refills in place. The request is sent from onViewCreated, so it is repeated
 * whenever the view is recreated. Taps on items arrive through eventListener: detail opens
 * EventDetailFragment, and booking either asks for a login or opens the booking page in a
 * WebViewFragment.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.EventsForthcomingAdapter
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.dialog.LoginDialogFragment
import com.brirotra.icai.gurgaon.ux.mvp.model.EventResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import java.util.Locale

/**
 * Forthcoming events tab of EventFragment; the counterpart of EventPastFragment.
 */
class EventForthcomingFragment : SagFragment() {
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var recyclerView: RecyclerView

    /**
     * "MEMBER" or "STUDENT": the list the events belong to.
     */
    private var REDIRECT: String = "STUDENT"

    /**
     * "FORTHCOMING" fetches api/events; "RUNNING" fetches the running events.
     */
    private var TYPE: String = "FORTHCOMING"

    /**
     * Holds Any, so each listener callback checks both the index and the element's type before
     * casting.
     */
    private val data = ArrayList<Any>()
    private lateinit var adapter: EventsForthcomingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing argument keeps the default.
            REDIRECT = it.getString("REDIRECT") ?: REDIRECT
            TYPE = it.getString("TYPE") ?: TYPE
        }

        init()
    }

    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this)
        // The adapter shares this same data list, so onSuccess only needs to change the list and
        // notify the adapter.
        adapter = EventsForthcomingAdapter(data, eventListener, preference, REDIRECT)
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
        // The audience is sent in lower case; for example, "MEMBER" becomes "member".
        params["type"] = REDIRECT.lowercase(Locale.getDefault())
        // "" when no one is logged in.
        params["user_id"] = preference.get(Constant.Pref.User.ID, "")
        // The match ignores case, so "running" also fetches running events; every other value,
        // including "FORTHCOMING", fetches forthcoming.
        if (TYPE.equals("RUNNING", true))
            presenter.fetchEventRunning(params)
        else
            presenter.fetchEventForthcoming(params)
    }

    private val eventListener = object : SagEvent() {
        override fun onDetail(position: Int) {
            // A position past the end, or an item that is not an event bean, is ignored.
            if (data.size > position && data[position] is EventResponseModel.DataBean) {
                val bean = data[position] as EventResponseModel.DataBean
                // The bean's id and booking flag are passed to the detail screen as text, and the
                // transaction is added to the back stack.
                Utility.fragmentReplace(
                    requireActivity(),
                    EventDetailFragment.instance(
                        bean.id.toString(),
                        EventDetailFragment.EventType.FORTHCOMING,
                        REDIRECT,
                        bean.booking.toString()
                    ),
                    true
                )
            }
        }

        override fun onBook(position: Int) {
            if (data.size <= position || data[position] !is EventResponseModel.DataBean)
                return
            val bean = data[position] as EventResponseModel.DataBean

            // Same as the Book button of EventDetailFragment: a session is needed first.
            if (!preference.isSessionActive()) {
                // The dialog is shown on this fragment's child manager, and nothing is booked; the
                // user has to tap Book again after logging in.
                LoginDialogFragment().show(childFragmentManager, "LOGIN")
                return
            }

            // The booking page takes the session user id and the event id as query parameters;
            // appendQueryParameter encodes both.
            val url = Uri.parse("https://events-portal.example/api/event-booking")
                .buildUpon()
                .appendQueryParameter("user_id", preference.get(Constant.Pref.User.ID, ""))
                .appendQueryParameter("id", bean.id.toString())
                .build()
                .toString()

            Utility.fragmentReplace(
                requireActivity(),
                WebViewFragment.newInstance("Event Booking", url),
                true
            )
        }
    }

    override fun onSuccess(response: EventResponseModel) {
        val list = response.getData()
        // A false status or a null list leaves the previous items showing.
        if (response.isStatus() && list != null) {
            data.clear()
            data.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showMessage(message: String) {}

    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * A failure only closes the progress dialog; no message is shown.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    companion object {
        /**
         * Both values are stored as arguments so onCreate can read them back after recreation.
         */
        fun instance(redirect: String, type: String): EventForthcomingFragment {
            val fragment = EventForthcomingFragment()
            val args = Bundle()
            args.putString("REDIRECT", redirect)
            args.putString("TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }
}
