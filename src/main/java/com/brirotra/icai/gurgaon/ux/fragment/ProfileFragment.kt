/*
 * Shows the signed-in member's profile from values cached in Preference, and lets the user switch
 * privacy, change the avatar, open the password dialog or move on to profile editing. onCreate
 * builds the Preference and the presenter first. onViewCreated then binds the views, fills them
 * from the stored values and wires the listeners, so both objects exist before any view event can
 * fire. Privacy changes and avatar uploads go through SagPresenter, which answers through the
 * onSuccess overloads; these write the server's returned values back into Preference and toast any
 * message. The host activity must implement OnFragmentInteractionListener; it is held from
 * onAttach to onDetach and receives drawer, back and active-menu calls.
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

/**
 * Implements the view callbacks of SagFragment, so the presenter built in init reports progress,
 * failures and responses back here.
 */
class ProfileFragment : SagFragment() {


    companion object {
        /**
         * Stores the given type under "ACTION" in the arguments bundle; nothing in this class
         * reads that argument back.
         */
        fun instance(type: String): ProfileFragment {
            val args = Bundle()
            val fragment = ProfileFragment()
            args.putString("ACTION", type)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Both lateinit fields are assigned in init from onCreate, so nothing may touch them before
     * onCreate has run.
     */
    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    /**
     * Set in onAttach and cleared in onDetach; every use checks it for null first.
     */
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var avatar: CircleImageView
    private lateinit var name: TextView
    private lateinit var email: TextView
    private lateinit var contact: TextView
    private lateinit var office_number: TextView
    private lateinit var mid: TextView
    private lateinit var dob: TextView
    private lateinit var addition_qualification: TextView
    private lateinit var professional_address: TextView
    private lateinit var practice_job: TextView
    private lateinit var ca_passing_year: TextView
    private lateinit var organization: TextView
    private lateinit var blood_group: TextView
    private lateinit var interested_blood_donation: TextView
    private lateinit var area_expertise: ChipGroup
    private lateinit var brief_profile: TextView
    private lateinit var residential_address: TextView
    private lateinit var other_knowledge: TextView
    private lateinit var privacy: Switch
    private lateinit var privacy_status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // context!! relies on the fragment being attached, which holds by the time onCreate runs.
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.apply {

            // Titlebar
            findViewById<TextView>(R.id.app_title).text = getString(R.string.title_profile)
            // All clickable views share one listener object, which tells them apart by view id.
            findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
            findViewById<ImageView>(R.id.change_password).setOnClickListener(onClickListener)

            // Profile
            avatar = findViewById(R.id.avatar)
            findViewById<ImageView>(R.id.action_change_avatar).setOnClickListener(onClickListener)
            findViewById<FloatingActionButton>(R.id.action_edit_profile).setOnClickListener(onClickListener)

            // Data
            name = findViewById(R.id.name)
            email = findViewById(R.id.email)
            contact = findViewById(R.id.contact)
            office_number = findViewById(R.id.office_number)
            mid = findViewById(R.id.mid)
            dob = findViewById(R.id.dob)
            addition_qualification = findViewById(R.id.addition_qualification)
            professional_address = findViewById(R.id.professional_address)
            practice_job = findViewById(R.id.practice_job)
            ca_passing_year = findViewById(R.id.ca_passing_year)
            organization = findViewById(R.id.organization)
            blood_group = findViewById(R.id.blood_group)
            interested_blood_donation = findViewById(R.id.interested_blood_donation)
            area_expertise = findViewById(R.id.area_expertise)
            brief_profile = findViewById(R.id.brief_profile)
            residential_address = findViewById(R.id.residential_address)
            other_knowledge = findViewById(R.id.other_knowledge)
            privacy = findViewById(R.id.switch_privacy)
            privacy_status = findViewById(R.id.privacy_status)
        }

        // Data
        Utility.Image.loadImage(avatar, "http://members.example/public/assets/images/profile//" + preference.get(Constant.Pref.User.PROFILE_PIC, ""), R.drawable.ic_default_avatar)
        name.text = preference.get(Constant.Pref.User.NAME, "").toString()
        email.text = preference.get(Constant.Pref.User.EMAIL, "").toString()
        contact.text = preference.get(Constant.Pref.User.CONTACT, "").toString()
        mid.text = preference.get(Constant.Pref.User.MEMBERSHIP_ID, "").toString()
        office_number.text = preference.get(Constant.Pref.User.OFFICE_NUMBER, "").toString()
        // The stored date is read as "yyyy-MM-dd" and shown as "dd MMM yyyy", so "1990-03-05" is
        // displayed as "05 Mar 1990".
        dob.text = Utility.Time.getTime(preference.get(Constant.Pref.User.DOB, "0000-00-00"), "yyyy-MM-dd", "dd MMM yyyy").toString()
        addition_qualification.text = preference.get(Constant.Pref.User.ADDITION_QUALIFICATION, "").toString()
        professional_address.text = preference.get(Constant.Pref.User.ADDRESS_OFFICE, "").toString()
        practice_job.text = preference.get(Constant.Pref.User.OCCUPATION, "").toString()
        ca_passing_year.text = preference.get(Constant.Pref.User.CA_PASSING_YEAR, "").toString()
        organization.text = preference.get(Constant.Pref.User.ORGANIZATION, "").toString()
        blood_group.text = preference.get(Constant.Pref.User.BLOOD_GROUP, "").toString()
        interested_blood_donation.text = preference.get(Constant.Pref.User.BLOOD_DONATION, "").toString()
        brief_profile.text = preference.get(Constant.Pref.User.BRIEF_PROFILE, "").toString()
        residential_address.text = preference.get(Constant.Pref.User.ADDRESS, "").toString()
        other_knowledge.text = preference.get(Constant.Pref.User.OTHER_KNOWLEDGE, "").toString()
        // Privacy is stored as a string; only "1" means on, and a missing value falls back to "0",
        // which means off.
        privacy.isChecked = preference.get(Constant.Pref.User.PRIVACY, "0") == "1"
        privacy_status.text = if (preference.get(Constant.Pref.User.PRIVACY, "0") == "1") "( On )" else "( Off )"

        // The listener is attached after isChecked is set from Preference, so restoring the stored
        // state sends no request; only a user toggle calls doProfilePrivacy.
        privacy.setOnCheckedChangeListener { buttonView, isChecked ->
            val params = hashMapOf<String, String>()
            params["privacy"] = if (isChecked) "1" else "0"
            presenter.doProfilePrivacy(params)
        }

        setExpertise()
    }

    /**
     * Messages passed to this callback are dropped, and networkError and onFailure below only
     * close the progress dialog.
     */
    override fun showMessage(message: String) {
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

    /**
     * Saves the new image name so later onViewCreated calls build the avatar URL from it; the
     * current screen already shows the picked file from onActivityResult.
     */
    override fun onSuccess(response: ProfileImageResponseModel) {
        super.onSuccess(response)
        if (response.isStatus() && response.getData() != null) {
            preference[Constant.Pref.User.PROFILE_PIC] = response.getData()!!.image!!
        }
        if (response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage()!!)
        }
    }

    override fun onSuccess(response: ProfilePrivacyResponseModel) {
        super.onSuccess(response)
        if (response.isStatus() && response.getData() != null) {
            // The status label changes only after the server returns a privacy value, and it is
            // read back from Preference rather than from the switch.
            preference[Constant.Pref.User.PRIVACY] = response.getData()!!.privacy!!
            privacy_status.text = if (preference.get(Constant.Pref.User.PRIVACY, "0") == "1") "( On )" else "( Off )"
        }
        if (response.getMessage() != null) {
            Utility.toast(context!!, response.getMessage()!!)
        }
    }

    /**
     * Turns the stored expertise string into chips. For example, ["Audit","Tax",null] loses its
     * quotes to become [Audit,Tax,null], loses its brackets to become Audit,Tax,null, and loses
     * "null" to become Audit,Tax,. Splitting that on commas gives "Audit", "Tax" and an empty
     * item, which is removed, so two chips are added.
     */
    private fun setExpertise() {
        // Clears earlier chips so a repeated call does not add duplicates.
        if (area_expertise.childCount > 0) area_expertise.removeAllViews()

        var expertiseString: String = preference.get(Constant.Pref.User.EXPERTISE, "").toString().replace("\"", "")
                .replace("\\", "")
        val expertise = ArrayList<String>()
        // Drops the first and last characters on the premise that the brackets sit at both ends;
        // it only checks that each bracket occurs somewhere.
        if (expertiseString.contains("[") && expertiseString.contains("]")) {
            expertiseString = expertiseString.substring(1, expertiseString.length - 1)
        }
        // Removes every "null" substring, including any inside an item's text.
        expertiseString = expertiseString.replace("null", "")

        expertise.addAll(expertiseString.trim().split(",".toRegex()))
        // Items are not trimmed one by one, so "Audit, Tax" yields a chip with a leading space, "
        // Tax".
        expertise.removeAll { expert -> expert.isEmpty() || TextUtils.isEmpty(expert) }
        for (expert: String in expertise) {
            // Inflated with no parent; the chip gets its layout params when it is added to the
            // ChipGroup.
            val chips = LayoutInflater.from(context!!).inflate(R.layout.item_chip_layout, null) as Chip
            chips.text = expert
            area_expertise.addView(chips)
        }
    }

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            if (v == null) return

            when (v.id) {
                // Opens the drawer only while a host listener is attached; otherwise the tap does
                // nothing.
                R.id.app_menu -> if (listener != null) listener!!.onDrawerOpen()

                R.id.change_password -> {
                    val passwordChange = ChangePasswordDialogFragment()
                    passwordChange.show(activity!!.supportFragmentManager, "CHANGEPASSWORD")
                }

                R.id.action_change_avatar -> {
                    // Asks the picker for a single image with no camera; 256 is the request code
                    // that onActivityResult matches.
                    val intent = Intent(context, ImagePickActivity::class.java)
                    intent.putExtra("IsNeedCamera", false)
                    intent.putExtra("MaxNumber", 1)
                    startActivityForResult(intent, 256)
                }

                R.id.action_edit_profile -> {
                    Utility.fragmentReplace(activity!!, ProfileEditFragment(), true)
                }
            }
        }
    }

    /**
     * Returns without a request when the path is null or no multipart body can be made; params
     * stays empty, so only the "image" part is sent.
     */
    private fun uploadProfilePic(path: Uri?) {
        if (path == null) return

        val params = hashMapOf<String, String>()
        val part = Utility.Image.createMultipartBody(path, "image") ?: return
        presenter.doProfileImage(params, part)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 256) {
                // Only the first picked file is used. The upload starts and the avatar preview
                // loads from the local file at once, before the server confirms.
                val result = data?.getParcelableArrayListExtra<ImageFile>("ResultPickImage") as ArrayList<ImageFile>
                if (result.isNotEmpty()) {
                    val image = result[0]
                    uploadProfilePic(Uri.parse(image.path))
                    Utility.Image.loadImage(avatar, File(image.path))
                }
            }
        }
    }

    /**
     * Forwards a back press to the host when one is attached.
     */
    fun onButtonPressed() {
        if (listener != null) {
            listener!!.onBackPressFragment()
        }
    }

    /**
     * Throws unless the host implements the interface, so listener is non-null whenever the
     * fragment is attached.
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
        if (listener != null) {
            // On every resume, this tells the host to mark the PROFILE menu entry as active.
            listener!!.onActiveMenu(Constant.NavPosition.PROFILE, false)
        }
    }
}
