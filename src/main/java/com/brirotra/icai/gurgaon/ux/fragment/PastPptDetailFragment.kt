/*
 * Shows the past presentations for one year and downloads a chosen file. `instance(year)` stores
 * the year in the arguments, `onCreate` reads it and builds the preference store, presenter and
 * adapter, and `onViewCreated` wires the header and list and then asks the presenter for that
 * year's items. The presenter calls back into `onSuccess` and the progress and failure methods.
 * `onSuccess` refills `data`, the same list the adapter was given, and then notifies the adapter.
 * A row's detail event starts a `DownloadTask` for that item's `ppt_link`.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.Manifest
import android.content.ContentValues.TAG
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.PastPptDetailAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.DownloadTask
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.PastPptModel
import com.brirotra.icai.gurgaon.ux.mvp.model.PastPptResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class PastPptDetailFragment : SagFragment() {

    private lateinit var presenter: SagPresenter

    /**
     * The adapter holds this exact list object, so rows change only by mutating it in place and
     * then calling `notifyDataSetChanged`.
     */
    val data = ArrayList<Any>()
    private lateinit var adapter: PastPptDetailAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private var listener: OnFragmentInteractionListener? = null

    private lateinit var YEAR: String

    /**
     * Routes taps from the three header icons that `onViewCreated` registers. Any other view id
     * falls through the `when` and does nothing.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v ?: return
            when (v.id) {
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_notification -> Utility.fragmentReplace(activity ?: throw NullPointerException(), NotificationFragment(), true)
                R.id.app_user -> {
                    val activity = activity ?: throw NullPointerException()
                    if (preference.isSessionActive()) {
                        // Compares the stored role ignoring case, so "student" also matches. A
                        // missing role reads as "" and opens `ProfileFragment`.
                        if(preference[Constant.Pref.User.ROLE, ""].equals("STUDENT", true)){
                            Utility.fragmentReplace(activity, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity, ProfileFragment(), true)
                        }
                    } else {
                        Utility.DialogPage.showLogin(activity)
                    }
                }
            }
        }
    }
    private lateinit var preference: Preference

    private val eventListener = object: SagEvent(){

        override fun onDetail(position: Int) {
            // Ignores positions past the end of the list and any entry that is not a
            // `PastPptModel`.
            if (data.size > position && data[position] is PastPptModel) {
                val model = data[position] as PastPptModel
                // The download starts only when `Utility.isStoragePermission` returns true.
                // Otherwise this handler does nothing more.
                if(Utility.isStoragePermission(activity ?: throw NullPointerException()) )
                    DownloadTask(activity as Context, model.ppt_link)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one `instance()` writes. Arguments that lack it make
            // `getString` return null, which throws here.
            YEAR = it.getString("YEAR") ?: throw NullPointerException()
        }
      init()
    }
    val datadublicate = ArrayList<Any>()
    /**
     * Runs from `onCreate`, before `onViewCreated`, so the adapter and presenter already exist
     * when the list is wired and the fetch begins.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter =
            SagPresenterImpl(context!!, this)
        adapter = PastPptDetailAdapter(data,eventListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_past_ppt_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_past_ppt)
        progressBar = view.findViewById<View>(R.id.progressBar) as ProgressBar
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(10, 10, 0, 0, true))
        recyclerView.adapter = adapter
        // Fetching here means each new view, such as one created on returning from the back stack,
        // asks the presenter for the data again.
        fetchData()
    }

    private fun fetchData() {
        val map = HashMap<String, String>()
        // The year from the arguments is sent as the single request parameter "year".
        map["year"] = YEAR

        presenter.fetchPastPptdata(map)
    }

    override fun onSuccess(response: PastPptResponseModel) {
       // A null status throws. A false status or null data leaves the current rows unchanged.
       if((response.status ?: throw NullPointerException()) && response.data!=null ){
           // Clearing first replaces the rows instead of appending them. For example, 3 rows shown
           // and a response of 5 leaves exactly 5.
           if(data.isNotEmpty())
           data.clear()
           data.addAll(response.data as List<PastPptModel>)
           for(pptData in data){
               if (pptData is PastPptModel) {
                   datadublicate.add(pptData)
               }
           }
           adapter.notifyDataSetChanged()
       }
    }
     /**
      * This screen only requests past presentation data, so the committee-member callback has
      * nothing to do here.
      */
     override fun onSuccess(response: CommitteeMembersResponseModel) {

        }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement `OnFragmentInteractionListener`. If it does not,
        // attaching fails with a `RuntimeException`.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference makes later `listener?.` calls, from header taps or back
        // presses, do nothing until the next attach.
        listener = null
    }

    companion object {
        /**
         * Builds the fragment with the year already in its arguments. Creating it any other way
         * leaves `onCreate` without a year.
         */
        fun instance(year: String) = PastPptDetailFragment().apply {
            arguments = Bundle().apply {
                putString("YEAR", year)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, this tells the host to mark the DIRECTORY navigation entry, passing
        // false as the second argument.
        listener?.onActiveMenu(Constant.NavPosition.DIRECTORY,false)
    }
    override fun showMessage(message: String) {

    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * The network-error and failure callbacks dismiss the dialog opened by `showProgress`, so the
     * spinner does not stay on screen after an error.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    private fun setupPermissions() {
        val permission = ContextCompat.checkSelfPermission(activity ?: throw NullPointerException(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission to record denied")
            makeRequest()
        }
    }

    private fun makeRequest() {
        ActivityCompat.requestPermissions(activity ?: throw NullPointerException(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 101)
    }


}
