/*
 * Shows the committee member list in a RecyclerView under a header with menu, user and
 * notification buttons. onCreate builds the adapter once over the mutable data list. onViewCreated
 * attaches that adapter and asks the presenter for committees. The presenter is given this
 * fragment as its view, and onSuccess refills the same list in place before notifying the adapter.
 * The host activity must implement OnFragmentInteractionListener; it is held only between onAttach
 * and onDetach, so header and navigation callbacks reach it only while the fragment is attached.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.CommitteePresentManagingAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment
import java.util.HashMap

class CommitteePresentManagingFragment : SagFragment() {
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CommitteePresentManagingAdapter
    /**
     * The adapter is handed this exact list in init, so rows change only by mutating it in place
     * and then calling notifyDataSetChanged.
     */
    val data = ArrayList<Any>()

    /**
     * The user icon branches three ways. With no active session it opens the login dialog. With an
     * active session and a ROLE equal to "STUDENT" ignoring case (so "student" also matches), it
     * opens the student profile. Any other role opens ProfileFragment, including the empty default
     * when no role is stored.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if(view == null) return
            when(view.id) {
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        if(preference.get(Constant.Pref.User.ROLE,"").equals("STUDENT",true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }
            }
        }
    }

    private val eventListener = object : SagEvent() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate: onViewCreated uses adapter and presenter, and reading either
        // lateinit field before it is set throws. Context is non-null here because onAttach has
        // already run.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = CommitteePresentManagingAdapter(data, eventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_committee_present_managing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_committee)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(0, 10, 0, 0, false))
        recyclerView.adapter = adapter
        // An empty map sends the request with no parameters. It runs each time the view is
        // created, so a recreated view fetches again instead of relying only on rows already in
        // data.
        presenter.fetchCommittees(HashMap())
    }

    override fun showMessage(message: String) {

    }

    override fun onSuccess(response: CommitteeMembersResponseModel) {
        // Both a true status and non-null data are required. Otherwise the current rows stay as
        // they are. Example: a successful response with 3 members replaces, say, 5 old rows,
        // leaving exactly those 3.
        if(response.isStatus() && response.getData() != null) {
            if (data.isNotEmpty()) data.clear()
            data.addAll(response.getData()!!)
            adapter.notifyDataSetChanged()
        }
    }

    fun onButtonPressed() { listener?.onBackPressFragment() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing fast here means every later listener?.call can assume the host implements the
        // interface while attached.
        if (context is OnFragmentInteractionListener)
            listener = context
        else
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment holds no reference to the activity after detaching. The safe
        // calls then become no-ops.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Re-marks the committee entry in the host's navigation each time this screen returns to
        // the foreground.
        listener?.onActiveMenu(Constant.NavPosition.COMMITTEE,false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!,true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Dismissing here keeps the dialog from showProgress from staying on screen when the request
     * ends in a network error rather than a success.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Only the progress dialog is closed; the message argument is not displayed and the list keeps
     * its previous contents.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }
}
