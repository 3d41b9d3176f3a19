/*
 * Shows a web page inside a fragment that has an app header with a title, menu, user and
 * notification buttons. A newInstance factory packs the title, URL and optional heading and menu
 * values into arguments, and onCreate reads them back before onViewCreated fills the header and
 * loads the URL. The host activity must implement OnFragmentInteractionListener, which onAttach
 * enforces and which receives back, drawer and active-menu calls. A progress dialog opened before
 * loading is closed by the WebViewClient once the page is first drawn, and a finished URL ending
 * in "go-back" sends the app back.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility

class WebViewFragment: Fragment() {
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    private lateinit var title: String
    private lateinit var url: String
    /**
     * Defaults to true, so the heading shows when the factory leaves out the flag.
     */
    private var isVisibleHeading: Boolean = true
    /**
     * Stays 0 unless supplied, and is reported to the host on every resume.
     */
    private var isActiveMenu: Int = 0

    companion object{
        /**
         * Every overload writes the same TITLE and URL keys and differs only in which optional
         * keys it adds; onCreate keeps the field defaults for any key left out.
         */
        fun newInstance(title: String, url: String): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
                bundle.putString("TITLE", title)
                bundle.putString("URL", url)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(title: String, url: String, isVisibleHeading: Boolean): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
                bundle.putString("TITLE", title)
                bundle.putString("URL", url)
                bundle.putBoolean("isVisibleHeading", isVisibleHeading)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(title: String, url: String, isActiveMenu: Int): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
                bundle.putString("TITLE", title)
                bundle.putString("URL", url)
                bundle.putInt("isActiveMenu", isActiveMenu)
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(title: String, url: String, isVisibleHeading: Boolean, isActiveMenu: Int): WebViewFragment {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("TITLE", title)
            bundle.putString("URL", url)
            bundle.putBoolean("isVisibleHeading", isVisibleHeading)
            bundle.putInt("isActiveMenu", isActiveMenu)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Both keys are needed. Without them the fragment asks the host to go back instead of
            // reading values, and title and url stay unset.
            if(args.containsKey("TITLE") && args.containsKey("URL")){
                title = args.getString("TITLE")!!
                url = args.getString("URL")!!
                if(args.containsKey("isVisibleHeading"))
                    isVisibleHeading = args.getBoolean("isVisibleHeading")
                if(args.containsKey("isActiveMenu"))
                    isActiveMenu = args.getInt("isActiveMenu")
            }else{
                onButtonPressed()
            }
        }else{
            onButtonPressed()
        }
        // Runs in every branch, so preference is ready before the user button can be tapped.
        init()
    }

    private fun init(){
        preference = Preference.build(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.title).visibility = if(isVisibleHeading) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image comes from Utility for the current context, so it is set again each time
        // the view is built.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(requireContext()))

        // Opened before the load starts and closed by onPageCommitVisible in webViewClient below.
        Utility.showProgressDialog(requireContext(), true)
        view.findViewById<WebView>(R.id.web_view).apply {
            Utility.onBackPress(this)
            // The this@ label is needed because inside apply a bare webViewClient would resolve to
            // the WebView's own property, not the fragment's client.
            webViewClient = this@WebViewFragment.webViewClient
            // The safeBrowsingEnabled setting exists only from API 26 (O), so older devices skip
            // it.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                settings.safeBrowsingEnabled = false
            settings.javaScriptEnabled = true
        }.loadUrl(url)
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so the back call in onCreate can already reach the host.
        if (context is OnFragmentInteractionListener) listener = context
        else throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no callback reaches an activity the fragment has left.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Passes false together with the stored menu index each time the fragment returns to the
        // foreground.
        listener?.onActiveMenu(isActiveMenu, false)
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            when (v?.id) {
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                R.id.app_menu -> if (listener != null) listener?.onDrawerOpen()
                R.id.app_user -> {
                    // A signed-in user with role "STUDENT" in any letter case, for example
                    // "student", opens the student profile. Any other role, including the ""
                    // default, opens ProfileFragment. With no session, a login dialog is shown.
                    if (preference.isSessionActive()) {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true))
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        else Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    } else Utility.DialogPage.showLogin(activity!!)
                }
            }
        }
    }

    private val webViewClient = object : WebViewClient() {
        // Both overloads defer to the default client, which returns false, so the WebView itself
        // loads every link.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = super.shouldOverrideUrlLoading(view, url)
        @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = super.shouldOverrideUrlLoading(view, request)
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            // Closes the dialog as soon as the first content is visible, before loading fully
            // finishes.
            Utility.dismissProgressDialog()
        }
        // endsWith with false is case-sensitive, so ".../go-back" matches but ".../GO-BACK" does
        // not.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // A page ending in "go-back" asks the app to navigate back
            if (url!!.endsWith("go-back", false))
                Utility.onBackPress(activity!! as AppCompatActivity)
        }
    }
}
