/*
 * Shows the newsletter entries for one year in a scrolling list, under a header that opens the
 * drawer, the notifications or the user's profile. The year travels from the factory method
 * through the fragment arguments into onCreate, and onViewCreated sends it to the presenter as the
 * "year" request parameter. The presenter answers through onSuccess, which refills the one data
 * list the adapter was built on, so the adapter is never replaced. The host activity must
 * implement OnFragmentInteractionListener, which is held from onAttach to onDetach for drawer,
 * back and menu highlight calls.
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
import com.brirotra.icai.gurgaon.adapters.NewsletterYearDataAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.NewsletterYearDataResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class NewsletterDetailsFragment : SagFragment() {

    /*
     * Data member
     * */

    private lateinit var preference: Preference
    /**
     * Set only in onCreate from the "YEAR" argument, so the fragment has to be created through
     * instance for the fetch in onViewCreated to have a year.
     */
    private lateinit var YEAR: String

    private lateinit var presenter: SagPresenter

    private lateinit var recyclerView: RecyclerView

    /**
     * Shared with the adapter by reference: onSuccess changes this list in place and then
     * notifies, rather than giving the adapter a new list.
     */
    val data = ArrayList<Any>()
    private lateinit var adapter: NewsletterYearDataAdapter

    /*
     * Fragment member
     * */

    companion object {
        /**
         * Use this factory method to create a new instance of
         * NewsletterDetailsFragment
         *
         * @return A new instance of NewsletterDetailsFragment
         */
        fun instance(year: String):NewsletterDetailsFragment{
            val fragment = NewsletterDetailsFragment()
            val arg = Bundle()
            // The key must match the one onCreate reads back.
            arg.putString("YEAR", year)
            fragment.arguments = arg
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle that holds no YEAR string fails here, before any request is built.
            YEAR = it.getString("YEAR") ?: throw NullPointerException()
        }

        init()
    }

    private fun init(){
        // Runs from onCreate, which comes after onAttach, so context is set here; the adapter is
        // built before any view exists and is attached in onViewCreated.
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)

        adapter = NewsletterYearDataAdapter(data,eventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_newsletter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)

        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))

        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_newsletters)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.addItemDecoration(DividerItemDecoration(0, 0, 0, 10, false))
        recyclerView.adapter = adapter

        // The request is sent each time the view is created, for example when coming back from a
        // replaced fragment, so onSuccess has to cope with repeated results.
        val params = HashMap<String, String>()
        params["year"] = YEAR
        presenter.fetchNewsletterYearData(params)
    }

    override fun onSuccess(response: NewsletterYearDataResponseModel) {

        // Clearing first means a response with status false or null data leaves an empty list
        // rather than the earlier entries; the first notify shows that empty state.
        if (data.isNotEmpty()) data.clear()
        adapter.notifyDataSetChanged()
        if (response.isStatus && response.getData() != null) {
            data.addAll(response.getData()!!)
            adapter.notifyDataSetChanged()
        }
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    private var listener: OnFragmentInteractionListener? = null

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

    override fun onResume() {
        super.onResume()
        // Highlights the newsletter entry in the menu each time this fragment comes back to the
        // front.
        listener?.onActiveMenu(Constant.NavPosition.NEWSLETTER,false)
    }

    /*
     * Click Method
     * */

    private val onClickListener = object  : OnSingleClickListener(){
        override fun onSingleClick(view: View?) {
            view ?: return
            when(view.id){

                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_notification -> {
                    Utility.fragmentReplace(activity!!,NotificationFragment(),true)

                }
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        // The role comparison ignores case, so "student" or "Student" opens the
                        // student profile; a missing role falls back to "" and opens the general
                        // profile.
                        if (preference.get(Constant.Pref.User.ROLE, "").equals(
                                "STUDENT",
                                ignoreCase = true
                            )
                        ) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        }
                    } else {
                        // Without an active session no profile is opened and a login dialog is
                        // shown instead.
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }
            }
        }
    }


    /*
     * Custom Event
     * */

    private val eventListener = object : SagEvent(){
        override fun onOffer(position: Int) {
            // The tapped position is not used, so every offer tap opens the same fragment.
            Utility.fragmentReplace(activity!!,GroupSchemeOfferFragment(),true)
        }
    }

    /*
     * Progress*/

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
     * Failures and network errors only close the progress dialog; the message is not shown to the
     * user.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }
}
