/*
 * Fetches a heading and content pair through the presenter and shows both as HTML-rendered text
 * below a toolbar of menu, notification and user icons. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails. onCreate then creates the preference and the
 * presenter, and onViewCreated sets up the icons, starts the fetch and binds the two text views.
 * Results arrive in onSuccess, while the progress, network error and failure callbacks only drive
 * the progress dialog.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Utility.Companion.fragmentReplace
import com.brirotra.icai.gurgaon.util.Utility.DialogPage.Companion.showLogin
import com.brirotra.icai.gurgaon.ux.mvp.model.AboutUsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class AboutUsFragment: SagFragment() {

    /**
     * Holds the host only between onAttach and onDetach; drawer, back and menu calls are skipped
     * while it is null.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var heading: TextView
    private lateinit var description: TextView
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Called from onCreate, after attachment, so context!! resolves. The presenter receives this
     * fragment as its view.
     */
    private fun init(){
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_about_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image comes from Utility.getNotificationBell and is set again each time the
        // view is recreated.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        presenter.fetchAboutUs(HashMap())
        heading = view.findViewById(R.id.heading)
        description = view.findViewById(R.id.description)
    }

    override fun onSuccess(response: AboutUsResponseModel) {
        super.onSuccess(response)
        // A false status or null data falls through to a toast of the response message, with +""
        // turning it into a String.
        if (response.isStatus() && response.getData()!=null){
            heading.text = HtmlCompat.fromHtml(response.getData()?.heading.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Heading and content go through HtmlCompat in compact mode, so markup becomes styled
            // text with single line breaks between blocks.
            description.text = HtmlCompat.fromHtml(response.getData()?.content.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }else
            Utility.toast( context!!, response.getMessage()+"")
    }

    /**
     * Hands a back action for this fragment to the host, if one is attached.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Throwing here makes the interface a hard requirement for any host activity.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Highlights the ABOUT_US menu entry for this screen.
        listener?.onActiveMenu( Constant.NavPosition.ABOUT_US, false)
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

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {
    }

    /**
     * One listener instance serves all three toolbar icons. A null view is ignored, and unknown
     * ids match no branch and do nothing.
     */
    private val onClickListener = object : OnSingleClickListener(){
        override fun onSingleClick(view: View?) {
            if(view == null) return
            when(view.id){
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_notification -> fragmentReplace(activity!!, NotificationFragment(), true)
                // With a session and a role equal to STUDENT in any case, e.g. "Student", this
                // opens ProfileStudentFragment. Other roles go to ProfileFragment, and with no
                // session the login dialog opens.
                R.id.app_user -> if(preference.isSessionActive()) {
                    if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                        fragmentReplace(activity!!, ProfileStudentFragment(), true)
                    else
                        fragmentReplace(activity!!, ProfileFragment(), true)
                }                else showLogin(activity!!)
            }
        }
    }
}
