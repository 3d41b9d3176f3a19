/*
 * Lists e-books in a RecyclerView. One ArrayList backs both the adapter and getData: the adapter
 * is created on it in onCreate, attached to a new RecyclerView in onViewCreated, and refilled in
 * place in onSuccess. Each time the view is created, presenter.ebook() is called, and its response
 * replaces the whole list. The host activity must implement OnFragmentInteractionListener, which
 * handles the drawer and back presses and, on resume, marks the NEWSLETTER navigation item. Header
 * clicks are routed by view id exactly as on the other tabbed screens.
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
import com.brirotra.icai.gurgaon.adapters.EbookListAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EBookListDataResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class EBookFragment : SagFragment() {
    /**
     * The adapter holds this same instance, so it is only cleared and refilled, never reassigned,
     * or the adapter would keep showing the old list.
     */
    private val data = ArrayList<Any>()

    private lateinit var adapter: EbookListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var preference: Preference
    private var listener: OnFragmentInteractionListener? = null

    private lateinit var presenter: SagPresenter

    /**
     * Returns the live list, so callers see, and can change, what the adapter shows.
     */
    fun getData(): ArrayList<Any> {
        return data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs once per fragment instance, after onAttach, so context is non-null. The adapter built
     * here is reused whenever the view is recreated.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = EbookListAdapter(data, eventListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_e_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_ebook)
        // A new RecyclerView is found on each view creation and given the adapter and list that
        // the fragment kept.
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The request is made on every view creation, so coming back from the back stack reloads
        // the list.
        presenter.ebook()
    }

    override fun onSuccess(response: EBookListDataResponseModel) {
        // Old items are removed and the adapter told first, so a failed or empty response still
        // leaves the list empty. For example, with 5 items showing and status false, the list
        // drops to 0.
        if (data.isNotEmpty()) {
            data.clear()
            adapter.notifyDataSetChanged()
        }
        // Items are added only when the status is true and the data is non-null, followed by a
        // second notify.
        if (response.isStatus() && response.getData() != null) {
            data.addAll(response.getData()!!)
            adapter.notifyDataSetChanged()
        }
    }

    private val eventListener: SagEvent = object : SagEvent() {
        override fun onClick(position: Int) {
        }
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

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

    /**
     * The progress callbacks all go to Utility's single progress dialog; networkError and
     * onFailure only dismiss it.
     */
    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // Marks NEWSLETTER, not an e-book entry, as the active navigation item each time the
        // fragment becomes visible.
        listener?.onActiveMenu(Constant.NavPosition.NEWSLETTER, false)
    }

    private val onClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view returns early, and ids other than the three below are ignored.
            when (view?.id ?: return) {
                R.id.app_menu -> {
                    if (listener != null) listener?.onDrawerOpen()
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(
                        activity!!,
                        NotificationFragment(),
                        true
                    )
                }
                // With no active session the login dialog is shown. The role, read with "" as its
                // default, is compared to STUDENT ignoring case; any other value, including an
                // empty one, opens ProfileFragment.
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        if (preference.get(
                                Constant.Pref.User.ROLE,
                                ""
                            ).equals("STUDENT", ignoreCase = true)
                        ) Utility.fragmentReplace(
                            activity!!,
                            ProfileStudentFragment(),
                            true
                        ) else Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
            }
        }
    }

    override fun showMessage(message: String) {

    }
}
