/*
 * Shows a list of past presentation years fetched through the presenter, and opens a detail screen
 * for the tapped year. The preference, presenter and adapter are built in onCreate, so they exist
 * before onViewCreated wires the toolbar buttons, attaches the adapter and calls fetchPastPpt with
 * an empty map. The presenter reports back through onSuccess, which refills the shared data list
 * that both the adapter and eventListener read. The progress and error callbacks only drive the
 * app's progress dialog. The host activity must implement OnFragmentInteractionListener, which
 * handles the drawer, back navigation and menu highlighting.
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

import java.util.HashMap

class PastPptFragment : SagFragment() {
    private lateinit var preference: Preference
    /**
     * The same list instance is handed to the adapter in init and is only changed in place with
     * clear and addAll, so the adapter always reads what this fragment holds.
     */
    private val data:ArrayList<Any> = ArrayList()

    fun getData(): ArrayList<Any> {
        return data
    }
    /**
     * Presenter
     */
    private lateinit var presenter: SagPresenter

    private var listener: OnFragmentInteractionListener? = null

    private lateinit var adapter: NewsletterYearAdapter
    private lateinit var recyclerView:RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // This runs from onCreate, which comes after onAttach, so context is set here; the !!
        // would throw if it were not.
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = NewsletterYearAdapter(data, eventListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_newsletter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(
            Utility.getNotificationBell(
                context!!
            )
        )
        (view.findViewById<TextView>(R.id.app_title)).text = getString(R.string.title_past_ppts)
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // The fetch runs on every onViewCreated, so coming back to this screen from the back stack
        // fetches again; onSuccess clears the old items first, so entries are not duplicated.
        presenter.fetchPastPpt(HashMap())
    }

    /**
     * Forwards a back press to the host; it does nothing once the fragment is detached and
     * listener is null.
     */
    fun onButtonPressed() {
        if (listener != null) {
            listener!!.onBackPressFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Attaching to a host that lacks the interface fails straight away rather than
            // silently losing drawer and back-press handling.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        if (listener != null) {
            // Re-marks the NEWSLETTER menu entry as active each time this screen resumes.
            listener!!.onActiveMenu(Constant.NavPosition.NEWSLETTER, false)
        }
    }

    /**
     * Any items already shown are cleared before the status check, so a failed or empty response
     * leaves an empty list. For example, with three years shown and isStatus false, the list ends
     * up empty.
     */
    override fun onSuccess(response: NewsletterYearResponseModel) {
        if(data.isNotEmpty()) {
            data.clear()
            adapter.notifyDataSetChanged()
        }
        if (response.isStatus) {
            response.getData()?.let { data.addAll(it)
                adapter.notifyDataSetChanged()}
        }
    }

    /**
     * Only the dialog is dismissed here; whatever list is already shown stays and no message is
     * displayed.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {

    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun networkError() {
        Utility.dismissProgressDialog()

    }

    /**
     * Click Pannel
     */
    private val onClickListener: OnSingleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) {
                return
            }
            when (view.id) {
                R.id.app_menu -> if (listener != null) {
                    listener!!.onDrawerOpen()
                }
                R.id.app_notification -> Utility.fragmentReplace(
                    activity!!,
                    NotificationFragment(),
                    true
                )
                // A logged-in user whose role is STUDENT, in any letter case, gets the student
                // profile. Any other role, including the empty default, gets ProfileFragment, and
                // without a session the login dialog is shown.
                R.id.app_user -> if (preference.isSessionActive()) {
                    if (preference.get(Constant.Pref.User.ROLE, "")
                            .equals("STUDENT", ignoreCase = true)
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

    /**
     * Event Listener.
     */
    private val eventListener = object : SagEvent() {
        override fun onClick(position: Int) {
            // data holds Any, so only DataBean rows navigate and other items are ignored; a row
            // with a null year throws at year!!.
            if(getData()[position] is  NewsletterYearResponseModel.DataBean) {
                val model: NewsletterYearResponseModel.DataBean = getData()[position] as NewsletterYearResponseModel.DataBean
                Utility.fragmentReplace(
                    activity!!,
                    PastPptDetailFragment.instance(model.year!!),
                    true
                )
            }
        }
    }
}
