/*
 * Shows a fixed menu of group insurance schemes and software offers for members, and opens each
 * one on tap in a WebViewFragment with a hard-coded title and address. The host activity must
 * implement OnFragmentInteractionListener. It is stored in onAttach and cleared in onDetach, and
 * is used to open the drawer, go back and set the active menu. The preference store and presenter
 * are built in onCreate, before any click can arrive. A single shared click listener dispatches by
 * view id for every row and for the three toolbar icons.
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

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

/**
 * SagPresenterImpl is given this fragment as its view, so the progress and failure overrides below
 * are the callbacks it can invoke.
 */
class GroupSchemeFragment : SagFragment() {

    override fun showProgress() {
        // context!! throws if the presenter calls this while the fragment is not attached to a
        // context.
        Utility.showProgressDialog(context!!,true)

    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    override fun showMessage(message: String) {

    }

    /**
     * Only the progress dialog is dismissed here, so a network error shows nothing further to the
     * user.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()

    }

    /**
     * As with networkError, a failure only dismisses the progress dialog, and the message argument
     * is not used.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()

    }

    /**
     * One listener serves every row and toolbar icon, choosing the action by view id, and ids with
     * no branch are ignored. It reads listener and preference when a click happens, not when it is
     * built, so declaring it above those fields works.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view has no id to match, so the click is dropped.
            if (view == null) return
            when(view.id) {
                R.id.Quick_Heal_Total_Security_antivirus_software_for_PC_at_Special_price-> {
                    // The cast fails with an exception if the fragment is detached (activity is
                    // null) or the host is not an AppCompatActivity. Every row branch uses this
                    // same cast and passes true as the last argument.
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Quick Heal Total Security antivirus software for PC at Special price.","https://www.icai.org/post.html?post_id=11505"),true)
                }

                R.id.Master_Policy_Term_Insurance_LIC-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Master Policy - Term Insurance LIC","https://www.icai.org/post.html?post_id=15677"),true)
                }

                R.id.Claim_Term_Insurance_LIC-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Claim-Term Insurance LIC","https://www.icai.org/post.html?post_id=15865"),true)
                }

                R.id.LIC_Term_Insurance-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("LIC Term Insurance","https://www.icai.org/post.html?post_id=15416"),true)
                }

                R.id.Personal_Accident_Insurance_at_special_premium-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Personal Accident Insurance at special premium","https://www.icai.org/post.html?post_id=15431"),true)
                }

                R.id.House_Holder_Insurance_at_special_premium-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("House Holder Insurance at special premium","https://www.icai.org/post.html?post_id=15430"),true)
                }

                R.id.Professional_Indemnity_Insurance_scheme_at_special_premium-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Professional Indemnity Insurance scheme at special premium","https://www.icai.org/post.html?post_id=14924"),true)
                }

                R.id.Motor_Vehicle_Insurance_at_special_premium-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Motor Vehicle Insurance at special premium","https://www.icai.org/post.html?post_id=12760"),true)
                }

                R.id.Office_Protection_Shield_Insurance_scheme_at_special_premium-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Office Protection Shield Insurance scheme at special premium","https://www.icai.org/post.html?post_id=10097"),true)
                }

                R.id.The_Medicity-> {
                    // This is the only row whose address comes from Constant.Urls, not an inline
                    // literal, so its target is changed there.
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Medanta - The Medicity", Constant.Urls.Medanta_The_Medicity),true)
                }

                R.id.Tally_Accounting_software_Practitioners_CA_Firms-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Tally Accounting software Practitioners & CA Firms","https://cmpbenefits.icai.org/tally-Software-Solutions/"),true)

                }

                R.id.XBRL_software_Practitioners_CA_Firms-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("XBRL software Practitioners & CA Firms","https://resource.cdn.icai.org/58289ccbmp47547.pdf"),true)
                }


                R.id.GST_Annual_Return_Software_for_Members_in_Practice_CA_Firms-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("GST Annual Return Software for Members in Practice/CA Firms","https://resource.cdn.icai.org/58288ccbmp47546.pdf"),true)
                }
                R.id.Eff_Factor_Software_Practitioners_CA_Firms-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Eff Factor Software Practitioners & CA Firms","https://www.icai.org/post.html?post_id=16303"),true)
                }


                R.id.CORDL_Practice_Management_software_for_the_CA_Firms-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("CORDL Practice Management software for the CA Firms","https://www.icai.org/post.html?post_id=16302"),true)
                }
                R.id.All_in_One_accounting_software-> {
                    // The title contains an escaped right single quotation mark, which shows as a
                    // curly apostrophe.
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("All-in-One accounting\u2019 software","https://www.icai.org/post.html?post_id=16295"),true)
                }


                R.id.Tax_Cloud_software_A_web_based_ITR_TDS_Return_Preparation-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Tax Cloud software- A web based ITR & TDS Return Preparation","https://www.icai.org/post.html?post_id=14916"),true)
                }

                R.id.Practice_Management_Software_for_members_in_practice_CA_Firms_of_ICAI-> {
                    Utility.fragmentReplace(activity as AppCompatActivity, WebViewFragment.newInstance("Practice Management Software for members in practice & CA Firms of ICAI","https://www.icai.org/new_post.html?post_id=15286"),true)
                }

                R.id.app_menu-> {
                    // listener is null after onDetach, so a menu tap at that point does nothing.
                    if(listener != null)listener?.onDrawerOpen()
                }
                R.id.app_user -> {
                    // With no active session the login dialog is shown instead of any profile
                    // screen.
                    if (preference.isSessionActive()) {
                        // A missing role defaults to an empty string, so it falls through to
                        // ProfileFragment.
                        val role = preference.get(Constant.Pref.User.ROLE, "")
                        // The comparison ignores case, so a stored role of "student" or "Student"
                        // opens ProfileStudentFragment, and any other value, such as "MEMBER",
                        // opens ProfileFragment.
                        if (role.equals("STUDENT", true)) {
                            Utility.fragmentReplace(activity!!, ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                        }
                    } else Utility.DialogPage.showLogin(activity!!)
                }
                R.id.app_notification -> {
                    // Notifications open without a session check, unlike the user icon above.
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                }

            }
        }
    }

    /**
     * This is set in onAttach and cleared in onDetach, so every use goes through a null-safe call.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * This is assigned in init during onCreate, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preference: Preference
    /**
     * The presenter is created in init with this fragment as its view.
     */
    private var presenter: SagPresenter?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onAttach runs before onCreate, so context is non-null when init calls context!!.
        init()

    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!,this)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_group_scheme, container, false)
    }

    /**
     * Every clickable id must exist in fragment_group_scheme with the requested view type. A
     * missing id makes setOnClickListener throw, and a new row needs both a registration here and
     * a branch in onClickListener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image is chosen once per view creation, so it changes only when this view is
        // rebuilt.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))
        view.findViewById<LinearLayout>(R.id.Quick_Heal_Total_Security_antivirus_software_for_PC_at_Special_price).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Master_Policy_Term_Insurance_LIC).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Claim_Term_Insurance_LIC).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.LIC_Term_Insurance).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Personal_Accident_Insurance_at_special_premium).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.House_Holder_Insurance_at_special_premium).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Professional_Indemnity_Insurance_scheme_at_special_premium).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Motor_Vehicle_Insurance_at_special_premium).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Office_Protection_Shield_Insurance_scheme_at_special_premium).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Tally_Accounting_software_Practitioners_CA_Firms).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.XBRL_software_Practitioners_CA_Firms).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.GST_Annual_Return_Software_for_Members_in_Practice_CA_Firms).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Eff_Factor_Software_Practitioners_CA_Firms).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.CORDL_Practice_Management_software_for_the_CA_Firms).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.All_in_One_accounting_software).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Tax_Cloud_software_A_web_based_ITR_TDS_Return_Preparation).setOnClickListener(onClickListener)
        view.findViewById<LinearLayout>(R.id.Practice_Management_Software_for_members_in_practice_CA_Firms_of_ICAI).setOnClickListener(onClickListener)
        // This row is registered last but handled in the middle of the when, and registration
        // order has no effect on dispatch.
        view.findViewById<LinearLayout>(R.id.The_Medicity).setOnClickListener(onClickListener)
        // The shared toolbar layout gets this screen's title from a string resource.
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_group_scheme)
    }



    /**
     * This forwards a back press to the host, and does nothing after detach because listener is
     * then null.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is checked at attach time, so a host without the interface throws at once, not
        // at the first click.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference means this fragment holds no link to the host after detach, and
        // the later listener calls become no-ops.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Each time this screen becomes visible again, including on return from a pushed detail
        // fragment, the host is told to set its menu to HOME with the flag false.
        listener?.let { it.onActiveMenu(Constant.NavPosition.HOME, false) }
    }

}
