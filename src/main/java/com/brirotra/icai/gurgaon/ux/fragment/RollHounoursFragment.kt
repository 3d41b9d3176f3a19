/*
 * Shows a scrollable list of directory entries fetched through a presenter, and opens a detail
 * screen for a tapped entry. The factory stores a type string in the arguments, and onCreate reads
 * it and builds the preference store, presenter and adapter before any view exists. That lets
 * onViewCreated attach the adapter and start the fetch. The presenter reports back through the
 * overridden view callbacks: a successful directory response refills the shared data list and its
 * DataBean-only copy, which the adapter already holds, then notifies the adapter. Row taps reach
 * eventListener, which copies the chosen entry's fields into a Bundle for DirectoryDetailFragment.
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
import com.brirotra.icai.gurgaon.adapters.RollHonoursAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Constant.Pref
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Utility.DialogPage
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel.DataBean
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import java.util.ArrayList
import java.util.HashMap

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [OnFragmentInteractionListener] interface
 * to handle interaction events.
 */
class RollHounoursFragment : SagFragment() {
    /**
     * Type string taken from the "ACTION" argument; fetchData compares it, ignoring case, to
     * choose which presenter call runs.
     */
    private var ACTION = "STUDENT"
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RollHonoursAdapter

    /**
     * Both lists are handed to the adapter once in init and are only mutated afterwards, so they
     * must stay the same instances; assigning new lists would leave the adapter showing the old
     * ones.
     */
    val data: ArrayList<Any?> = ArrayList()
    val datadublicate: ArrayList<Any> = ArrayList()

    private lateinit var presenter: SagPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("ACTION"))
                // Replaced only when the key is present; a null value stored under the key throws
                // here because of the non-null assertion.
                ACTION = it.getString("ACTION")!!
        }
        // Must run in onCreate, before onViewCreated reads adapter and presenter, since both are
        // lateinit and would throw if still unset.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        adapter = RollHonoursAdapter(data, eventListener, datadublicate)

    }

    companion object {
        /**
         * Passing the type through arguments rather than a constructor lets it survive when the
         * system recreates the fragment.
         */
        fun instance(type: String): RollHounoursFragment {
            val fragment = RollHounoursFragment()
            val args = Bundle()
            args.putString("ACTION", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_directory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_roll_honours)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(10, 10, 0, 0, true))
        recyclerView.adapter = adapter
        // The fetch runs on every view creation, so coming back to this screen from the back stack
        // reloads the list.
        fetchData()
    }

    /**
     * Handles the three toolbar icons. The user icon opens the student profile when the stored
     * role equals "STUDENT" ignoring case, otherwise the general profile. It shows the login
     * dialog when no session is active.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v?.let {
                when (it.id) {
                    R.id.app_menu -> listener?.onDrawerOpen()
                    R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                    R.id.app_user -> {
                        if (preference.isSessionActive()) {
                            if (preference.get(Pref.User.ROLE, "").equals("STUDENT", true))
                                Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                            else
                                Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        } else
                            DialogPage.showLogin(activity!!)
                    }
                }
            }
        }
    }

    fun onButtonPressed() {
        if (listener != null) {
            listener!!.onBackPressFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting context must implement the listener; attaching to any other context throws
        // at once.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that menu or back calls made after detachment do nothing instead of reaching
        // the old activity.
        listener = null
    }

    private fun fetchData() {

        // Example: "students" or "Students" fetch students, while any other value, such as
        // "MEMBER", fetches members. Both calls pass an empty parameter map.
        if (ACTION.equals("STUDENTS", true))
            presenter.fetchStudents(HashMap())
        else
            presenter.fetchMembers(HashMap())
    }

    override fun onResume() {
        super.onResume()
        // Marks the directory entry in the navigation menu each time the fragment resumes.
        listener?.onActiveMenu(Constant.NavPosition.DIRECTORY, false)
    }

    private val eventListener = object : SagEvent() {
        // The position is checked against the size and element type of data, so a stale index or a
        // non-DataBean row is ignored instead of throwing.
        override fun onDetail(position: Int) {
            if (data.size > position) {
                if (data[position] is DataBean) {
                    val obj = data[position] as DataBean
                    var b = Bundle()
                    b.putString("name", obj.name)
                    b.putString("address", obj.address)
                    b.putString("blood_group", obj.blood_group)
                    b.putString("contact", obj.contact)
                    b.putString("dob", obj.dob)
                    b.putString("email", obj.email)
                    b.putString("image", obj.image)
                    b.putString("membership_id", obj.membership_id)
                    b.putString("role", obj.role)
                    b.putString("type", obj.type)
                    b.putString("office_no", obj.office_no)
                    b.putString("additional_qualification", obj.additional_qualification)
                    b.putString("occupation", obj.occupation)
                    b.putString("blood_donation", obj.blood_donation)
                    b.putString("ca_passing_year", obj.ca_passing_year)
                    b.putString("organization", obj.organization)
                    b.putString("expertise", obj.expertise)
                    b.putString("address_office", obj.address_office)
                    var fragment = DirectoryDetailFragment()
                    fragment.arguments = b
                    Utility.fragmentReplace(activity!!, fragment, true)
                }
            }
        }
    }


    /**
     * Committee member responses are ignored on this screen.
     */
    override fun onSuccess(response: CommitteeMembersResponseModel) {

    }

    override fun onSuccess(response: DirectoryResponseModel) {
        // A response with a false status or null data leaves the current list and adapter
        // untouched.
        if (response.isStatus() && response.getData() != null) {
            if (data.isNotEmpty())
                data.clear()
            data.addAll(response.getData()!!)
            datadublicate.clear()
            // Null and non-DataBean elements are skipped. Example: if data holds three items of
            // which one is not a DataBean, datadublicate ends up with two.
            for (obj: Any? in data) {
                if (obj is DataBean) {
                    datadublicate.add(obj)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Messages from the presenter are dropped without being shown.
     */
    override fun showMessage(message: String) {

    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Failures and network errors only dismiss the progress dialog; the list keeps whatever it
     * showed before.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun networkError() {
        Utility.dismissProgressDialog()
    }

}
