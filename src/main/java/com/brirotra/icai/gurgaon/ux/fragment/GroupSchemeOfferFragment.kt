/*
 * Shows a list of group scheme offers for one id handed in through instance(id). onCreate reads
 * that id and builds the preference store, presenter and adapter. onViewCreated then wires the
 * header buttons, attaches the adapter to the RecyclerView and asks the presenter for the offers.
 * The presenter reports back through onSuccess, which refills the data list that the adapter was
 * given. The host activity must implement OnFragmentInteractionListener, otherwise onAttach
 * throws.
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
import com.brirotra.icai.gurgaon.adapters.GroupSchemeOfferAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.GroupSchemeOfferResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class GroupSchemeOfferFragment : SagFragment() {

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GroupSchemeOfferAdapter
    /**
     * Set in onCreate and read in onViewCreated as the only request parameter.
     */
    private lateinit var ID: String

    /**
     * The same list is handed to the adapter in init, so onSuccess changes it in place and then
     * notifies the adapter.
     */
    val data = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only instance(id) sets these arguments. A missing "ID" key throws here, and a null
        // bundle leaves ID unset until onViewCreated reads it and fails.
        arguments?.let { ID = it.getString("ID") ?: throw NullPointerException() }
        // Runs after onAttach, so the context!! calls in init have a context; the adapter exists
        // before onViewCreated assigns it.
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_group_scheme_offer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_offers)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(10, 10, 10, 10, true))
        // The adapter comes from onCreate, so if only the view is rebuilt it keeps the old list
        // until the new response arrives.
        recyclerView.adapter = adapter

        val map = HashMap<String, String>()
        map["id"] = ID
        // Each view creation triggers a fresh fetch for the same id.
        presenter.fetchGroupSchemeOffer(map)
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = GroupSchemeOfferAdapter(data, eventListener)
    }

    override fun onSuccess(response: GroupSchemeOfferResponseModel) {
        // Clearing and notifying before the status check means a failed or null-data response
        // shows an empty list; for example, 3 shown items and a false status leave 0.
        if (data.isNotEmpty()) data.clear()
        adapter.notifyDataSetChanged()
        if (response.isStatus() && response.getData() != null) {
            data.addAll(response.getData()!!)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing while no host is attached.
     */
    fun onButtonPressed() {
        if (listener != null) {
            listener!!.onBackPressFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks the interface fails at once rather than later on a null
        // listener.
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

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Presenter messages are ignored here.
     */
    override fun showMessage(message: String) {}

    /**
     * Only the dialog is closed; the list keeps whatever it showed before.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun onResume() {
        super.onResume()
        // Reports the HOME position with false to the host on each resume.
        if (listener != null) listener!!.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view returns without acting.
            when (view?.id ?: return) {
                R.id.app_menu -> if (listener != null) listener!!.onDrawerOpen()
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                // Logged-in users open the profile matching their role, others get the login dialog
                R.id.app_user -> if (preference.isSessionActive()) {
                    val role = preference.get(Constant.Pref.User.ROLE, "")
                    // The role is compared ignoring case; any other role, including the empty
                    // default, opens ProfileFragment.
                    if (!role.equals("STUDENT", true)) Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    else Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                } else Utility.DialogPage.showLogin(activity!!)
            }
        }
    }

    /**
     * An event listener that overrides nothing in SagEvent, passed to the adapter.
     */
    private val eventListener: SagEventListener = object : SagEvent() {}

    companion object {
        /**
         * Stores the id under the "ID" key that onCreate reads; the system restores the arguments
         * when it recreates the fragment, so the id survives.
         */
        fun instance(id: String) = GroupSchemeOfferFragment().apply {
            arguments = Bundle().apply { putString("ID", id) }
        }
    }

}
