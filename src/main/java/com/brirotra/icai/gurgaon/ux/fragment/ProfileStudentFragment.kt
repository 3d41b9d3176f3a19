/*
 * Shows the signed-in student's profile, reading every displayed value from the local Preference
 * store rather than fetching it, and lets the user change privacy, avatar and password or open the
 * edit screen. Clicks go through one single-click listener that opens dialogs, the image picker or
 * the edit fragment; picker results come back through onActivityResult and are uploaded through
 * the presenter. The presenter calls back the typed onSuccess overloads, which write the server's
 * values into Preference so later screens read the updated state. The hosting activity must
 * implement OnFragmentInteractionListener, or attaching fails.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.dialog.ChangePasswordDialogFragment
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfileImageResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfilePrivacyResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.filter.entity.ImageFile

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class ProfileStudentFragment : SagFragment() {

    /**
     * Host callbacks, set in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var preference: Preference
    /**
     * Created in onCreate, which always runs after onAttach, so context is available; it reports
     * results back to this fragment's view callbacks.
     */
    private lateinit var presenter: SagPresenter

    private lateinit var avatar: CircleImageView
    private lateinit var name: TextView
    private lateinit var email: TextView
    private lateinit var contact: TextView
    private lateinit var office_number: TextView
    private lateinit var mid: TextView
    private lateinit var dob: TextView
    private lateinit var addition_qualification: TextView
    private lateinit var professional_address: TextView
    private lateinit var articleship_status: TextView
    private lateinit var intermediate_group_1: TextView
    private lateinit var intermediate_group_2: TextView
    private lateinit var organization: TextView
    private lateinit var blood_group: TextView
    private lateinit var interested_blood_donation: TextView
    /**
     * Filled with one Chip per expertise entry by setExpertise, which clears it first so repeated
     * view creation does not duplicate chips.
     */
    private lateinit var area_expertise: ChipGroup
    private lateinit var brief_profile: TextView
    private lateinit var residential_address: TextView
    private lateinit var other_knowledge: TextView

    /**
     * Its initial state comes from the stored PRIVACY flag, where "1" means on and any other
     * value, including the "0" default, means off.
     */
    private lateinit var privacy: Switch
    private lateinit var privacy_status: TextView

    /**
     * The single-click base class filters rapid repeat taps, so one tap opens at most one dialog,
     * picker or fragment.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            view ?: return
            when (view.id) {
                R.id.app_menu -> {
                    if (listener != null)
                        listener?.onDrawerOpen()
                }
                R.id.change_password -> {
                    // Uses the activity's fragment manager, so the dialog belongs to the host
                    // rather than this fragment's child manager.
                    ChangePasswordDialogFragment().show(activity!!.supportFragmentManager, "CHANGEPASSWORD")
                }
                R.id.action_change_avatar -> {
                    val intent = Intent(context, ImagePickActivity::class.java)
                    // The picker is limited to the gallery with one selection, and request code
                    // 256 must match the check in onActivityResult.
                    intent.putExtra("IsNeedCamera", false)
                    intent.putExtra("MaxNumber", 1)
                    startActivityForResult(intent, 256)
                }
                R.id.action_edit_profile -> {
                    // The true flag is passed on to Utility.fragmentReplace together with the edit
                    // fragment.
                    Utility.fragmentReplace(activity!!, ProfileStudentEditFragment(), true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Builds the shared Preference store and the presenter once per fragment instance, before any
     * view exists.
     */
    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_student, container, false)
    }

    /**
     * Binds the views, fills them from Preference, and only then attaches the privacy listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_profile)
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.change_password).setOnClickListener(onClickListener)

        avatar = view.findViewById(R.id.avatar)
        view.findViewById<ImageView>(R.id.action_change_avatar).setOnClickListener(onClickListener)
        view.findViewById<FloatingActionButton>(R.id.action_edit_profile)
            .setOnClickListener(onClickListener)

        name = view.findViewById(R.id.name)
        email = view.findViewById(R.id.email)
        contact = view.findViewById(R.id.contact)
        office_number = view.findViewById(R.id.office_number)
        mid = view.findViewById(R.id.mid)
        dob = view.findViewById(R.id.dob)
        addition_qualification = view.findViewById(R.id.addition_qualification)
        professional_address = view.findViewById(R.id.professional_address)
        articleship_status = view.findViewById(R.id.articleship_status)
        intermediate_group_1 = view.findViewById(R.id.intermediate_group_1)
        intermediate_group_2 = view.findViewById(R.id.intermediate_group_2)
        organization = view.findViewById(R.id.organization)
        blood_group = view.findViewById(R.id.blood_group)
        interested_blood_donation = view.findViewById(R.id.interested_blood_donation)
        area_expertise = view.findViewById(R.id.area_expertise)
        brief_profile = view.findViewById(R.id.brief_profile)
        residential_address = view.findViewById(R.id.residential_address)
        other_knowledge = view.findViewById(R.id.other_knowledge)

        privacy = view.findViewById(R.id.switch_privacy)
        privacy_status = view.findViewById(R.id.privacy_status)

        // The stored PROFILE_PIC value is the file name appended to a fixed image path; an empty
        // value leaves only the path, and the default avatar drawable is passed as the fallback.
        Utility.Image.loadImage(
            avatar,
            "http://media.example/public/assets/images/profile//" + preference.get(Constant.Pref.User.PROFILE_PIC, ""),
            R.drawable.ic_default_avatar
        )
        name.text = preference.get(Constant.Pref.User.NAME, "").toString()
        email.text = preference.get(Constant.Pref.User.EMAIL, "").toString()
        contact.text = preference.get(Constant.Pref.User.CONTACT, "").toString()
        mid.text = preference.get(Constant.Pref.User.MEMBERSHIP_ID, "").toString()
        office_number.text = preference.get(Constant.Pref.User.OFFICE_NUMBER, "").toString()
        // The stored date is converted from yyyy-MM-dd to the dd MMM yyyy display form, with a
        // fixed fallback string when no DOB is stored.
        dob.text =
            Utility.Time.getTime(
                preference.get(Constant.Pref.User.DOB, "0000-00-00"),
                "yyyy-MM-dd",
                "dd MMM yyyy"
            ).toString()
        addition_qualification.text =
            preference.get(Constant.Pref.User.ADDITION_QUALIFICATION, "").toString()
        professional_address.text =
            preference.get(Constant.Pref.User.ADDRESS_OFFICE, "").toString()
        articleship_status.text = preference.get(Constant.Pref.User.ARTICLESHIP_STATUS, "").toString()
        intermediate_group_1.text = preference.get(Constant.Pref.User.INTERMEDIATE_GRP_1, "").toString()
        intermediate_group_2.text = preference.get(Constant.Pref.User.INTERMEDIATE_GRP_2, "").toString()
        organization.text = preference.get(Constant.Pref.User.ORGANIZATION, "").toString()
        blood_group.text = preference.get(Constant.Pref.User.BLOOD_GROUP, "").toString()
        interested_blood_donation.text =
            preference.get(Constant.Pref.User.BLOOD_DONATION, "").toString()
        brief_profile.text = preference.get(Constant.Pref.User.BRIEF_PROFILE, "").toString()
        residential_address.text = preference.get(Constant.Pref.User.ADDRESS, "").toString()
        other_knowledge.text = preference.get(Constant.Pref.User.OTHER_KNOWLEDGE, "").toString()

        // Set before the listener below is attached, so filling in the stored state does not send
        // a privacy request to the server.
        privacy.isChecked = preference.get(Constant.Pref.User.PRIVACY, "0") == "1"
        privacy_status.text =
            if (preference.get(Constant.Pref.User.PRIVACY, "0") == "1") "( On )" else "( Off )"

        // Each toggle sends only the new flag as "1" or "0"; the label and stored value change
        // later in the privacy onSuccess.
        privacy.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val map: HashMap<String, String> = HashMap()
                map["privacy"] = if (isChecked) "1" else "0"

                presenter.doProfilePrivacy(map)
            }
        })
        setExpertise()
    }

    /**
     * Example: a stored value of ["Audit","Tax"] loses its quotes to give [Audit,Tax], then its
     * brackets to give Audit,Tax, and becomes two chips.
     */
    private fun setExpertise() {
        if (area_expertise.childCount > 0)
            area_expertise.removeAllViews()

        // Stored expertise is a serialized list; strip quotes, escapes and brackets before splitting
        val expertise =
            preference.get(Constant.Pref.User.EXPERTISE, "").toString().replace("\"", "")
                .replace("\\", "")
        val chipList: MutableList<String> = ArrayList()
        // The outer characters are cut only when both brackets are present, so a plain Audit,Tax
        // string is split as is.
        val myStr =
            if (expertise.contains("[") && expertise.contains("]")) expertise.substring(
                1,
                expertise.length - 1
            ) else expertise

        // Only the whole string is trimmed, so spaces after commas stay in the chip text; a stored
        // [null] becomes one empty entry.
        chipList.addAll(myStr.replace("null", "").trim().split(","))
        // Drops empty entries such as those from [null], [] or doubled commas, so no blank chips
        // appear.
        chipList.removeAll { it.isEmpty() || TextUtils.isEmpty(it) }
        chipList.forEach { name: String ->
            val view = LayoutInflater.from(context!!).inflate(R.layout.item_chip_layout, null) as Chip
            view.text = name
            area_expertise.addView(view)
        }
    }

    /**
     * Sends the picked image as a multipart part named "image" with no extra fields; a null Uri or
     * a failed body build stops without a request.
     */
    private fun uploadProfilePic(fileUri: Uri?) {
        fileUri ?: return
        val map: HashMap<String, String> = HashMap()
        val body = Utility.Image.createMultipartBody(fileUri, "image") ?: return
        presenter.doProfileImage(map, body)
    }

    /**
     * On success the stored PROFILE_PIC takes the server's image name, so later loads of this
     * screen use the uploaded picture.
     */
    override fun onSuccess(response: ProfileImageResponseModel) {
        super.onSuccess(response)
        if (response.isStatus())
            response.getData()?.let { preference.set(Constant.Pref.User.PROFILE_PIC, it.image!!) }
        // The server message is shown whether or not the upload succeeded.
        response.getMessage()?.let { Utility.toast(context!!, it) }
    }

    override fun onSuccess(response: ProfilePrivacyResponseModel) {
        super.onSuccess(response)
        if (response.isStatus() && response.getData() != null) {
            // The server's returned value is stored, not the switch state, and the label below is
            // read back from that stored value.
            response.getData()?.let { preference.set(Constant.Pref.User.PRIVACY, it.privacy!!) }
            privacy_status.text =
                if (preference.get(Constant.Pref.User.PRIVACY, "0") == "1") "( On )" else "( Off )"
        }
        response.getMessage()?.let { Utility.toast(context!!, it) }
    }

    /**
     * Handles only the picker's request code 256 with a success result; a cancelled picker changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 256) {
            val list = data?.getParcelableArrayListExtra<ImageFile>("ResultPickImage") as ArrayList<ImageFile>
            if (list.size > 0) {
                list[0]?.let {
                    uploadProfilePic(Uri.parse(it.path))
                    // The avatar shows the local file at once, while the stored picture name
                    // changes only after the upload succeeds.
                    Utility.Image.loadImage(avatar, File(it.path))
                }
            }
        }
    }

    /**
     * Passes back navigation to the host.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    /**
     * Fails fast at attach time if the host does not implement OnFragmentInteractionListener, so
     * click and menu handling can rely on it.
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

    override fun onResume() {
        super.onResume()
        if (listener != null)
            // This marks the PROFILE menu entry as active in the host's menu each time the fragment
            // comes back to the front.
            listener?.onActiveMenu(Constant.NavPosition.PROFILE, false)
    }

    /**
     * Messages sent through this callback are not displayed.
     */
    override fun showMessage(message: String) {}

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Network errors and failures only close the progress dialog and show nothing to the user.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
    }

    /**
     * Creates the fragment with its arguments bundle set before it is attached.
     */
    companion object {
        /**
         * The type given is stored under the "ACTION" argument.
         */
        fun instance(type: String): ProfileStudentFragment {
            val fragment = ProfileStudentFragment()
            val args = Bundle()
            args.putString("ACTION", type)
            fragment.arguments = args
            return fragment
        }
    }
}
