/*
 * Shows a list of newsletter years and opens the details screen for a tapped year. onAttach
 * requires the host to implement OnFragmentInteractionListener, and onCreate builds the adapter
 * over the shared data list. onViewCreated wires the header icons, attaches that adapter and asks
 * the presenter for the years. The presenter reports back through onSuccess, which refills data,
 * and through the progress and error callbacks. The host listener handles the drawer, back
 * navigation and active-menu highlighting.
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
import com.brirotra.icai.gurgaon.adapters.NewsletterYearAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.NewsletterYearResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class NewsletterFragment : SagFragment() {
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: NewsletterYearAdapter
    /**
     * The adapter is built over this list, so any change here appears after notifyDataSetChanged.
     * It is typed Any, and taps only react to NewsletterYearResponseModel.DataBean items.
     */
    val data = ArrayList<Any>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        // eventListener is a property initializer, so it already exists when onCreate calls init.
        adapter = NewsletterYearAdapter(data, eventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newsletter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).apply {
            setOnClickListener(onClickListener)
            setImageResource(Utility.getNotificationBell(this@NewsletterFragment.context!!))
        }
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_newsletters)

        // The adapter comes from onCreate, so the list is attached before any fetch result can
        // arrive.
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.apply {
            setLayoutManager(LinearLayoutManager(this@NewsletterFragment.context))
            setAdapter(this@NewsletterFragment.adapter)
        }

        // The request carries no parameters, and its result is delivered to onSuccess.
        presenter.fetchNewsletterYear(HashMap())
    }

    override fun onSuccess(response: NewsletterYearResponseModel) {
        // Clearing and notifying before the status check means a false status or null data leaves
        // an empty list, not the previous years.
        if (data.isNotEmpty()) data.clear()
        adapter.notifyDataSetChanged()
        when {
            response.isStatus -> {
                if (response.getData() != null) {
                    data.addAll(response.getData()!!)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun onButtonPressed() {
        // This does nothing while the fragment is detached, because onDetach sets listener to
        // null.
        if (null != listener) this.listener!!.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            this.listener = context
        } else {
            // A host without the interface fails here at attach time, so later listener calls
            // never meet the wrong type.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the NEWSLETTER menu entry is re-marked after returning
        // from a pushed screen.
        listener?.onActiveMenu(Constant.NavPosition.NEWSLETTER, false)
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return
            when (view.id) {
                R.id.app_menu -> if (null != listener) listener!!.onDrawerOpen()
                // Without an active session a login dialog appears instead of a profile.
                R.id.app_user -> if (preference.isSessionActive()) {
                    // The role is compared case-insensitively, so "student" also matches. A
                    // missing role reads as an empty string and leads to ProfileFragment.
                    if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) {
                        Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                    } else {
                        Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    }
                } else
                    Utility.DialogPage.showLogin(activity!!)
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
            }
        }

    }

    private val eventListener = object : SagEvent() {
        override fun onClick(position: Int) {
            // position indexes the same list the adapter displays.
            data[position].let {
                if (it is NewsletterYearResponseModel.DataBean) {
                    // The tapped year is passed to the details screen, which replaces this one.
                    Utility.fragmentReplace(activity!!, NewsletterDetailsFragment.instance(it.year!!), true)
                }
            }
        }

    }

    override fun showMessage(message: String) {}

    override fun showProgress() {
        Utility.showProgressDialog(context!!,true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors and failures only close the progress dialog, and showMessage is empty, so the
     * user sees no message.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }


}
