/*
 * Shows a list of notices for one audience chosen by the "ACTION" argument: student, member or
 * general. onCreate reads that argument and builds the preference store, the presenter and the
 * adapter. onViewCreated then wires the header buttons, sets the title, attaches the adapter and
 * asks the presenter for the matching notices. The presenter answers through onSuccess, which
 * refills the shared data list, and through the progress and failure callbacks. Row taps go
 * through eventListener, and the host activity must implement OnFragmentInteractionListener or
 * attaching throws.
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
import com.brirotra.icai.gurgaon.adapters.NoticeBoardAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.NoticeBoardModel
import com.brirotra.icai.gurgaon.ux.mvp.model.NoticeBoardResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class NoticeBoardFragment : SagFragment() {

    private lateinit var presenter: SagPresenter
    private lateinit var preference: Preference

    private var listener: OnFragmentInteractionListener? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: NoticeBoardAdapter

    /**
     * Defaults to "STUDENT", so a fragment made without arguments loads student notices. Title and
     * fetch test it with a case-insensitive startsWith for student but a whole match for "MEMBER".
     */
    private var ACTION: String = "STUDENT"

    /**
     * This same list instance is handed to the adapter in init, so it is only changed in place;
     * reassigning it would leave the adapter showing the old list.
     */
    val data = ArrayList<Any>()
    val datadublicate = ArrayList<Any>()

    companion object {
        // Stores the type under the "ACTION" key that onCreate reads back; a value that neither
        // starts with "STUDENT" nor equals "MEMBER" gives the general board.
        fun instance(type: String): NoticeBoardFragment = NoticeBoardFragment().apply {
            arguments = Bundle().apply {
                putString("ACTION", type)
            }
        }
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return

            when(view.id) {
                R.id.app_menu -> { listener?.onDrawerOpen() }
                R.id.app_notification -> { Utility.fragmentReplace(activity!!, NotificationFragment(), true) }
                R.id.app_user -> {
                    // Logged-in users go to the student profile when the stored ROLE is "STUDENT"
                    // (any case), otherwise the general profile; with no session the login dialog
                    // is shown.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
            }
        }
    }

    private val eventListener = object : SagEvent() {
        override fun onDetail(position: Int) {
            // Skips positions past the end of the list and items that are not NoticeBoardModel,
            // since data is typed as Any.
            if (data.size > position && data[position] is NoticeBoardModel) {
                val model = data[position] as NoticeBoardModel
                // Newsletter notices append content as a file name to a fixed base path and open
                // it as a document; types other than Newsletter and EVENT do nothing on tap.
                if (model.notice_type.equals("Newsletter", true) ) Utility.openDocument(view!!.context, "http://notices.example/public/assets/images/newsletter/${model.content}")
                else if (model.notice_type.equals("EVENT", true) ) {
                    // Opens member events only when member_type is "MEMBER" (any case); every
                    // other value opens student events.
                    if (model.member_type.equals("MEMBER", true)) Utility.fragmentReplace(activity!!, EventFragment.instance("MEMBER"), true)
                    else Utility.fragmentReplace(activity!!, EventFragment.instance("STUDENT"), true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the default when the key is absent; a key stored with a null value would throw
        // here.
        arguments?.let { if (it.containsKey("ACTION")) ACTION = it.getString("ACTION")!! }
        // Runs in onCreate, so the adapter and presenter already exist when onViewCreated uses
        // them.
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)

        adapter = NoticeBoardAdapter(data, eventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notice_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)

        view.findViewById<ImageView>(R.id.app_notification).apply {
            setOnClickListener(onClickListener)
            setImageResource(Utility.getNotificationBell(this@NoticeBoardFragment.context!!))
        }

        view.findViewById<TextView>(R.id.app_title).apply {
            text = if (ACTION.startsWith("STUDENT", true)) getString(R.string.title_notice_board_student)
                else if (ACTION.equals("MEMBER", true)) getString(R.string.title_notice_board_member)
                else getString(R.string.title_notice_board)
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@NoticeBoardFragment.context, RecyclerView.VERTICAL, false)
            addItemDecoration(DividerItemDecoration(10, 10, 0, 0, true))
            adapter = this@NoticeBoardFragment.adapter
        }

        // Called on every view creation, so returning to this screen from the back stack reloads
        // the list.
        fetchData()
    }

    private fun fetchData() {
        if (ACTION.startsWith("STUDENT", true)) presenter.fetchNoticeStudent(HashMap())
        else if (ACTION.equals("MEMBER", true)) presenter.fetchNoticeMember(HashMap())
        else presenter.fetchNotice(HashMap())
    }

    override fun onSuccess(response: NoticeBoardResponseModel) {
        // A null status throws; when status is false or data is null the previous list stays on
        // screen.
        if (response.status!! && response.data != null) {
            // Clearing first makes a refetch replace the list instead of appending duplicates.
            if (data.isNotEmpty()) data.clear()

            data.addAll(response.data!!)
            adapter.notifyDataSetChanged()
        }
    }

    fun onButtonPressed() { if (listener != null) listener!!.onBackPressFragment() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejects any host that cannot receive drawer, back and menu callbacks.
        if (context !is OnFragmentInteractionListener) throw RuntimeException("$context must implement OnFragmentInteractionListener")
        else listener = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so the null checks in onResume and onButtonPressed skip a host that is
        // gone.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Tells the host to mark the DIRECTORY menu entry each time this screen resumes.
        if (listener != null) listener!!.onActiveMenu(Constant.NavPosition.DIRECTORY, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {}

    /**
     * Network errors and failures only dismiss the progress dialog; the list is left unchanged and
     * no message is shown.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

}
