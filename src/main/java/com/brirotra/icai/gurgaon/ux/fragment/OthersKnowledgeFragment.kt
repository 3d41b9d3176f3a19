/*
 * Shows the knowledge-resource screen: a header with menu, user and notification buttons, plus
 * fixed rows of outside resources. One single-click listener routes every tap by view id. Most
 * rows open a titled WebViewFragment through Utility.fragmentReplace, and one row opens a document
 * with Utility.openDocument. The header buttons open the drawer, the notification screen, or a
 * profile or login prompt chosen by session and role. The host activity must implement
 * OnFragmentInteractionListener, which onAttach checks and onDetach clears.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class OthersKnowledgeFragment : SagFragment() {

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?., so a callback that fires
     * while detached does nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    val data: ArrayList<Any?> = ArrayList()

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, after attach, so context!! is non-null.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_others_knowledge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)

        // The bell icon is picked by Utility.getNotificationBell from the context each time the
        // view is built.
        view.findViewById<ImageView>(R.id.app_notification)
                .setImageResource(Utility.getNotificationBell(context!!))

        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_knowledge_resource)

        // Others knowledge resource
        view.findViewById<LinearLayout>(R.id.NIRC_of_ICAI).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Income_Tax_2020).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Service_Tax_Group).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.MCA_2020).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Central_Excise_Custom).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.SEBI).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.RBI).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.NSDL).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Registration_Form_for_Study_Group_2020).setOnClickListener(onClickListener)
    }

    /**
     * This property is set when the fragment is constructed, so it already exists when
     * onViewCreated registers it on each view, even though it is declared below.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            // A null view is ignored instead of being matched against the ids.
            if (v == null) {
                return
            }

            // Any id without a branch falls through with no action.
            when (v.id) {
                // This row is opened as a document rather than inside WebViewFragment.
                R.id.Registration_Form_for_Study_Group_2020 ->
                    Utility.openDocument(activity!!, "http://branch-docs.example/Image/1903.pdf")
                // Each web row passes a display title and an address to
                // WebViewFragment.newInstance, and every branch passes true as the last argument
                // to fragmentReplace.
                R.id.NIRC_of_ICAI ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("NIRC of ICAI", "http://www.nirc-icai.org/"), true)
                R.id.Income_Tax_2020 ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("Income Tax 2020", "https://www.incometaxindiaefiling.gov.in/home"), true)
                // Service_Tax_Group and Central_Excise_Custom load the same address under
                // different titles.
                R.id.Service_Tax_Group ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("Service Tax Group", "http://www.cbic.gov.in/"), true)
                R.id.MCA_2020 ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("MCA 2020", "http://mca.gov.in/"), true)
                R.id.Central_Excise_Custom ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("Central Excise & Custom", "http://www.cbic.gov.in/"), true)
                R.id.SEBI ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("SEBI", "https://www.sebi.gov.in/"), true)
                R.id.RBI ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("RBI", "https://www.rbi.org.in/home.aspx"), true)
                R.id.NSDL ->
                    Utility.fragmentReplace(activity as AppCompatActivity,
                            WebViewFragment.newInstance("NSDL", "https://www.tin-nsdl.com/"), true)

                // Opens the drawer only while a host is attached.
                R.id.app_menu ->
                    listener?.onDrawerOpen()
                R.id.app_notification ->
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)

                // With an active session and ROLE "student", ProfileStudentFragment opens. A role
                // of "MEMBER", or the "" default when ROLE is unset, opens ProfileFragment. With
                // no session, the login dialog is shown.
                R.id.app_user -> {
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                        .equals("STUDENT", true)) {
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
    }

    /**
     * Hands the back action to the host; it does nothing once the fragment is detached.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    /**
     * Throws at attach time if the host does not implement the interface, so the error shows up
     * before any click.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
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

    /**
     * On every resume the host is told that the HOME position is active, passing false as the
     * flag.
     */
    override fun onResume() {
        super.onResume()
        listener?.onActiveMenu(Constant.NavPosition.HOME, false)
    }

    /**
     * The progress hooks come from SagFragment; networkError and onFailure below only close the
     * dialog and show nothing.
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

    override fun onSuccess(response: CommitteeMembersResponseModel) {

    }

    override fun showMessage(message: String) {

    }

}
