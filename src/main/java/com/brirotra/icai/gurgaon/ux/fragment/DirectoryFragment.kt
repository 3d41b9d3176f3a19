/*
 * Shows a searchable list of directory entries, either members or students depending on the
 * "ACTION" argument. onCreate builds the preference store, presenter and adapter, and
 * onViewCreated then wires the toolbar buttons, list and search box before asking the presenter
 * for data. Results arrive through onSuccess, which refills data and keeps a copy of its DataBean
 * entries in datadublicate. The search watcher either rebuilds data from that copy or hands the
 * text to the adapter's filter. Tapping a row copies that entry's fields into a Bundle and opens
 * DirectoryDetailFragment.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.DirectoryAdapter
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
import com.brirotra.icai.gurgaon.ux.mvp.view.SagListener

class DirectoryFragment : SagFragment(), SagListener {

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DirectoryAdapter
    /**
     * The same list object is handed to DirectoryAdapter in init, so the fragment always refills
     * it in place and never replaces it.
     */
    val data: ArrayList<Any> = arrayListOf()
    /**
     * Holds only the DataBean entries from the last accepted response, and is the source used to
     * rebuild data when the search box is emptied.
     */
    val datadublicate: ArrayList<Any> = arrayListOf()
    /**
     * Stays "STUDENT" when the fragment is created without an "ACTION" argument.
     */
    private var ACTION = "STUDENT"
    private var listener: OnFragmentInteractionListener? = null


    companion object {
        /**
         * Stores type under "ACTION", which onCreate reads back into ACTION.
         */
        fun instance(type: String) = DirectoryFragment().apply {
            arguments = Bundle().apply {
                putString("ACTION", type)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("ACTION")) {
                ACTION = it.getString("ACTION")!!
            }
        }
        // Runs in onCreate, after onAttach, so context is set here, and before onViewCreated,
        // which needs the adapter to exist.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
        // eventListener is declared further down, but its initializer has already run during
        // construction, before onCreate calls init.
        adapter = DirectoryAdapter(data, eventListener, datadublicate)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_directory, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        // Only "MEMBER", in any letter case, picks the member title; every other value picks the
        // student title.
        view.findViewById<TextView>(R.id.app_title).text = getString(if (ACTION.equals("MEMBER", true)) R.string.title_directory_member else R.string.title_directory_student)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                10, 10,
                0, 0,
                true
            )
        )
        recyclerView.adapter = adapter
        view.findViewById<AppCompatEditText>(R.id.edit_search).addTextChangedListener(textWatcher)
        // Runs each time the view is created, so a recreated view loads its list again.
        fetchData()
    }

    private fun fetchData() {
        // As with the title, only "MEMBER", in any letter case, fetches members. Every other
        // ACTION value, including the default, fetches students.
        if (!ACTION.equals("MEMBER",true)) {
            presenter.fetchStudents(HashMap())
        } else {
            presenter.fetchMembers(HashMap())
        }
    }


    override fun onSuccess(response: DirectoryResponseModel) {
        // A response with a false status or null data is ignored, so the list shown before stays
        // as it was.
        if (response.isStatus() && response.getData() != null) {
            if (data.isNotEmpty()) {
                data.clear()
            }
            data.addAll(response.getData()!!)
            // Example: a response with three DataBean items and one other item leaves four entries
            // in data but only three in datadublicate.
            datadublicate.clear()
            for (bean in data) {
                if (bean is DirectoryResponseModel.DataBean) {
                    datadublicate.add(bean)
                }

            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Committee member responses are not used by this screen.
     */
    override fun onSuccess(response: CommitteeMembersResponseModel) {

    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // A host activity that does not implement OnFragmentInteractionListener makes
            // attaching fail at once.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // On every resume the host gets onActiveMenu(Constant.NavPosition.DIRECTORY, false).
        listener?.onActiveMenu(Constant.NavPosition.DIRECTORY, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * On a network error or a failure the dialog is only dismissed, the list stays unchanged and
     * no message is shown.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {

    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // empty search restores the full list, otherwise the adapter filters by the input
            if (editable.isNullOrEmpty()) {
                // Rebuilding from the copy keeps only DataBean entries, so in the example above
                // the restored list has three entries, not four.
                data.clear()
                for (bean in datadublicate) {
                    if (bean is DirectoryResponseModel.DataBean) {
                        data.add(bean)
                    }

                }

                adapter.notifyDataSetChanged()
            } else {
                // Filtering is delegated to the adapter's Filter, which was given both lists in
                // init.
                adapter.filter.filter(editable)
            }

        }
    }


    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {

            // A null view is ignored and nothing opens.
            if (view == null) return

            when (view.id) {
                R.id.app_notification -> {
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }
                R.id.app_user -> {
                    // With an active session, a stored ROLE of "STUDENT" in any case opens
                    // ProfileStudentFragment, and any other role, including the empty default,
                    // opens ProfileFragment; with no session the login dialog is shown instead.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        }
                    } else {
                        Utility.DialogPage.showLogin(activity!!)
                    }

                }

                R.id.app_menu -> {
                    // The drawer request is dropped while the fragment is detached and listener is
                    // null.
                    if (listener != null) {
                        listener!!.onDrawerOpen()
                    }
                }
            }
        }
    }

    private val eventListener = object : SagEvent() {
        override fun onDetail(position: Int) {
            // The size and type checks make an out-of-range or non-DataBean position do nothing;
            // with five entries, position 5 opens no detail screen.
            if (data.size > position && data[position] is DirectoryResponseModel.DataBean) {
                val temp = data[position] as DirectoryResponseModel.DataBean
                val b = Bundle()
                b.putString("name", temp.name)
                b.putString("address", temp.address)
                b.putString("blood_group", temp.blood_group)
                b.putString("contact", temp.contact)
                b.putString("dob", temp.dob)
                b.putString("email", temp.email)
                b.putString("image", temp.image)
                b.putString("membership_id", temp.membership_id)
                b.putString("role", temp.role)
                b.putString("type", temp.type)

                b.putString("office_no", temp.office_no)
                b.putString("additional_qualification", temp.additional_qualification)
                b.putString("occupation", temp.occupation)
                b.putString("blood_donation", temp.blood_donation)
                b.putString("ca_passing_year", temp.ca_passing_year)
                b.putString("organization", temp.organization)
                b.putString("expertise", temp.expertise)
                b.putString("address_office", temp.address_office)
                // The detail screen gets its data only through this Bundle, each value stored
                // under the name of the field it came from.
                val fragment = DirectoryDetailFragment()
                fragment.arguments = b
                Utility.fragmentReplace(activity!!, fragment, true)
            }
        }
    }
}
