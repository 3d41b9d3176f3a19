/*
 * Shows a directory list of either members or students, chosen by the "ACTION" argument that
 * instance stores. onCreate reads that argument and builds the preference store, presenter and
 * adapter, then onViewCreated wires the toolbar, title and RecyclerView and asks the presenter for
 * data. The presenter answers through onSuccess, which refills the same data list the adapter was
 * built over and notifies it. Tapping a row goes through eventListener, which copies the entry's
 * fields into a Bundle for DirectoryDetailFragment. The hosting activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.BookedEventAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class BookedEventFragment : SagFragment() {

    companion object {
        fun instance(type: String): BookedEventFragment {
            val fragment = BookedEventFragment()
            val args = Bundle()
            args.putString("ACTION", type)
            fragment.arguments = args
            return fragment
        }
    }

    private var listener: OnFragmentInteractionListener? = null
    private lateinit var presenter: SagPresenter
    private lateinit var preference: Preference

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BookedEventAdapter


    /**
     * Stays "STUDENT" when the fragment has no arguments or no "ACTION" key; only a value equal to
     * "MEMBER", ignoring case, switches the title and the fetch.
     */
    private var ACTION: String = "STUDENT"

    /**
     * The adapter holds this exact list, so it is changed in place and each change must be
     * followed by a notify call for the rows to update.
     */
    val data = ArrayList<Any>()

    /**
     * onSuccess appends the DataBean entries of each response here without clearing it between
     * responses.
     */
    val datadublicate = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("ACTION"))
                ACTION = it.getString("ACTION")!!
        }
        // Runs after ACTION is read and after onAttach, so context is set when init dereferences
        // it.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        // eventListener is a property initialized during construction, so it already exists when
        // init runs in onCreate.
        adapter = BookedEventAdapter(data, eventListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_directory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(context!!))

        // Example: "member" gives the member title, while "STUDENT" or any other value gives the
        // student title.
        view.findViewById<TextView>(R.id.app_title)
            .text = getString(
            if (ACTION.equals("MEMBER", true)) R.string.title_directory_member
            else R.string.title_directory_student
        )

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                10,
                10,
                0,
                0,
                true
            )
        )
        recyclerView.adapter = adapter
        // Runs every time the view is recreated, such as on return from the back stack, so the
        // list is fetched again each time.
        fetchData()
    }

    private fun fetchData() {
        // As with the title, the match ignores case and only "MEMBER" fetches members. Every other
        // value, including the "STUDENT" default, fetches students.
        if (!ACTION.equals("MEMBER", true))
            presenter.fetchStudents(HashMap())
        else
            presenter.fetchMembers(HashMap())
    }

    override fun onSuccess(response: DirectoryResponseModel) {
        // A response with a false status or null data leaves the list and the adapter untouched,
        // so the earlier rows stay on screen.
        if (response.isStatus() && response.getData() != null) {

            // Clearing first makes a new response replace the list: 5 shown entries followed by a
            // response of 3 leaves 3, not 8.
            if (data.isNotEmpty())
                data.clear()
            data.addAll(response.getData()!!)

            // Keep a copy of the received directory entries
            for (i in data){
                if(i is DirectoryResponseModel.DataBean){
                    datadublicate.add(i)
                }

            }


            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing while detached, since listener is null then.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    /**
     * One listener serves all three toolbar icons and branches on the clicked view id.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.app_menu -> {
                    if (listener != null)
                        listener?.onDrawerOpen()
                }
                R.id.app_notification -> Utility.fragmentReplace(
                    activity!!, NotificationFragment(), true
                )
                R.id.app_user -> {
                    // Without a session the login dialog opens. With one, a stored role of
                    // "STUDENT" in any case opens the student profile, and any other role,
                    // including the empty default when none is stored, opens ProfileFragment.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("STUDENT", true)
                        ) {
                            Utility.fragmentReplace(
                                activity!!, ProfileStudentFragment(), true
                            )
                        } else {
                            Utility.fragmentReplace(
                                activity!!, ProfileFragment(), true
                            )
                        }
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The check fails for any host activity that does not implement the interface, so the
        // fragment cannot be attached there.
        if (context is OnFragmentInteractionListener)
            listener = context
        else
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that toolbar clicks and onResume after detach do not reach the old activity.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        if (listener != null)
            // Marks the DIRECTORY menu entry as the active item each time this screen resumes.
            listener?.onActiveMenu(Constant.NavPosition.DIRECTORY, false)
    }

    /**
     * Committee member responses do not change this screen.
     */
    override fun onSuccess(response: CommitteeMembersResponseModel) {
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors only close the progress dialog and show no message, and the list keeps its
     * previous contents.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * The failure message is not shown; only the progress dialog is closed.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }
    private val eventListener = object : SagEvent() {
        override fun onDetail(position: Int) {
            // Positions at or past the list size are ignored, as are items that are not DataBean
            // entries, so a stale tap after the list shrinks opens nothing.
            if (data.size > position) {
                if (data[position] is DirectoryResponseModel.DataBean) {
                    val dat = data[position] as DirectoryResponseModel.DataBean
                    // Each value is stored under a key spelled like its DataBean field, and null
                    // fields are put as null.
                    val bundle = Bundle()
                    bundle.putString("name", dat.name)
                    bundle.putString("address", dat.address)
                    bundle.putString("blood_group", dat.blood_group)
                    bundle.putString("contact", dat.contact)
                    bundle.putString("dob", dat.dob)
                    bundle.putString("email", dat.email)
                    bundle.putString("image", dat.image)
                    bundle.putString("membership_id", dat.membership_id)
                    bundle.putString("role", dat.role)
                    bundle.putString("type", dat.type)
                    bundle.putString("office_no", dat.office_no)
                    bundle.putString("additional_qualification", dat.additional_qualification)
                    bundle.putString("occupation", dat.occupation)
                    bundle.putString("blood_donation", dat.blood_donation)
                    bundle.putString("ca_passing_year", dat.ca_passing_year)
                    bundle.putString("organization", dat.organization)
                    bundle.putString("expertise", dat.expertise)
                    bundle.putString("address_office", dat.address_office)
                    val fragment = DirectoryDetailFragment()
                    fragment.arguments = bundle
                    // The detail screen replaces this one with the flag set to true, the same flag
                    // the toolbar navigation passes.
                    Utility.fragmentReplace(activity!!, fragment, true)
                }
            }
        }
    }

}
