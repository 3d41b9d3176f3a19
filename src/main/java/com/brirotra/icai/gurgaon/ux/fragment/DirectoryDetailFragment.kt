/*
 * Shows a read-only detail screen for one directory entry, filling each labelled TextView and the
 * round avatar from string values in the fragment's arguments Bundle. The view fields are bound
 * and written once in onViewCreated, so the arguments must already be set when the view is
 * created. onAttach requires the host context to implement OnFragmentInteractionListener, which
 * the header menu button, onButtonPressed and onResume then call. Preference and the presenter are
 * built in onCreate, before any click can reach the header user button, which reads the stored
 * session and role.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EventDetailsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import de.hdodenhof.circleimageview.CircleImageView

class DirectoryDetailFragment : SagFragment() {
    private val eventListener = object : SagEvent() {}
    private lateinit var presenter: SagPresenter
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, when the fragment is attached, so context is non-null here. The click
     * handler reads preference later, so this must run before the view is shown.
     */
    fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_directory_detail, container, false)
    }

    /**
     * Bound in onViewCreated; reading any of these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: TextView
    private lateinit var avatar: CircleImageView
    private lateinit var email: TextView
    private lateinit var phoneNo: TextView
    private lateinit var office_number:TextView

    private lateinit var dob: TextView
    private lateinit var qualification: TextView
    private lateinit var occupation: TextView
    private lateinit var blood_group: TextView
    private lateinit var blood_donation: TextView
    private lateinit var membership_id:  TextView
    private lateinit var ca_passing_year:  TextView
    private lateinit var organization: TextView
    private lateinit var expertise:  TextView
    private lateinit var residential_address:  TextView
    private lateinit var address_office: TextView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_directory_detail)
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        // The bell image is chosen by Utility from the context rather than fixed in the layout.
        view.findViewById<ImageView>(R.id.app_notification).setImageResource(Utility.getNotificationBell(context!!))


        title = view.findViewById(R.id.title)
        avatar = view.findViewById(R.id.avatar)
        email = view.findViewById(R.id.email)
        phoneNo = view.findViewById(R.id.phoneNo)
        office_number = view.findViewById(R.id.office_number)

        dob = view.findViewById(R.id.dob)
        qualification = view.findViewById(R.id.qualification)
        occupation = view.findViewById(R.id.occupation)
        blood_group = view.findViewById(R.id.blood_group)
        blood_donation = view.findViewById(R.id.blood_donation)
        membership_id = view.findViewById(R.id.membership_id)
        ca_passing_year = view.findViewById(R.id.ca_passing_year)
        organization = view.findViewById(R.id.organization)
        expertise = view.findViewById(R.id.expertise)
        residential_address = view.findViewById(R.id.residential_address)
        address_office = view.findViewById(R.id.address_office)



        // Bundle.getString returns null for a missing key or a null Bundle, and that null is shown
        // as empty text.
        val args = arguments
        title.text = args?.getString("name")
        residential_address.text = args?.getString("address")
        blood_group.text = args?.getString("blood_group")
        phoneNo.text = args?.getString("contact")
        dob.text = args?.getString("dob")
        email.text = args?.getString("email")
        // The image name from the arguments is appended to the profile base path; the default
        // avatar drawable is passed along with it.
        Utility.Image.loadImage(avatar, "http://members.example/public/assets/images/profile//" + args?.getString("image"), R.drawable.ic_default_avatar)
        membership_id.text = args?.getString("membership_id")
        office_number.text = args?.getString("office_no")
        qualification.text = args?.getString("additional_qualification")
        occupation.text = args?.getString("occupation")
        blood_donation.text = args?.getString("blood_donation")
        ca_passing_year.text = args?.getString("ca_passing_year")
        organization.text = args?.getString("organization")
        // Unlike the other fields, this one uses !!, so a null Bundle or a missing "expertise" key
        // throws here.
        var expertries = args?.getString("expertise")!!
        // An empty list such as "[]" is shown as the literal word "Nome".
        expertries = expertries.replace("[]", "Nome")
        // commas are masked so the filter below keeps them
        expertries = expertries.replace(",", "TTTTTTTTTT")
        // Every character outside the class (ASCII letters, backslash, plus) becomes a space,
        // which strips brackets, quotes and digits. The mask is made of letters, so it survives
        // this step.
        expertries = expertries.replace("[^a-zA-Z\\\\s+]".toRegex(), " ")
        // Example: ["Tax","Audit"] masks to ["Tax"TTTTTTTTTT"Audit"], filters to "  Tax TTTTTTTTTT
        // Audit  " with spaces in place of the brackets and quotes, and restores to "  Tax , Audit
        // ".
        expertries = expertries.replace("TTTTTTTTTT", ",")

        expertise.text = expertries
        address_office.text = args?.getString("address_office")


    }

    private val onClickListener = object : OnSingleClickListener(){
        override fun onSingleClick(v: View?) {
            when(v?.id){
                R.id.app_menu -> listener?.onDrawerOpen()
                R.id.app_notification -> Utility.fragmentReplace(activity!!, NotificationFragment(), true)
                // With no active session, a login dialog opens. Otherwise, a stored role equal to
                // "STUDENT", ignoring case, opens the student profile, and any other role,
                // including the empty default, opens the general profile.
                R.id.app_user -> {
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
            }
        }
    }


    override fun onSuccess(response: EventDetailsResponseModel) {
        super.onSuccess(response)
        response.isStatus()
    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, or attaching this fragment fails with a
        // RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Clearing the listener here makes the safe calls through listener do nothing after the
     * fragment is detached.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun showMessage(message: String) {

    }

    override fun onResume() {
        super.onResume()
        // Marks the EVENT navigation position in the host menu each time this screen resumes.
        listener?.onActiveMenu(Constant.NavPosition.EVENT, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * A network error and a failure only close the progress dialog and show no message to the
     * user.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }


    private fun getexpertries(expertries: String) {
    }
}
