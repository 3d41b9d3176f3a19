/*
 * Lets a signed-in user edit their saved profile and send the changes to the server. onViewCreated
 * binds the form and fills it from Preference, then doUpdate checks the input and passes a
 * parameter map to the presenter. onSuccess writes the returned user back into Preference and
 * broadcasts a refresh. Two pieces of state are shared across methods: selectedDOB, the yyyy-MM-dd
 * date that gets sent, and itemExpertise, the set shown as chips and edited in a bottom sheet.
 * Views are lateinit and bound in onViewCreated, so any method that touches them must run after
 * it.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Constant.Pref
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfileUpdateResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import java.util.Calendar

/**
 * Acts as the view for the SagPresenterImpl built in init. The presenter reports back through the
 * overrides at the bottom: showProgress, hideProgress, onSuccess, onFailure, networkError and
 * showMessage.
 */
class ProfileEditFragment : SagFragment() {
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var presenter: SagPresenter
    private lateinit var preference: Preference

    /**
     * Holds the date of birth in yyyy-MM-dd form, which is the form sent as "dob". It is loaded
     * from Preference with a "0000-00-00" default and replaced whenever a date is picked.
     */
    private var selectedDOB = ""
    /**
     * Backs the ca_passing_year spinner with the years 1970 through the current year.
     * setPassingYear finds the saved year by its index here, so this list must be filled before
     * that runs.
     */
    private val years = ArrayList<String>()
    /**
     * The expertise items currently chosen. Because it is a HashSet, duplicates collapse and
     * insertion order is lost. Bottom-sheet clicks change it at once, but the chips are redrawn
     * only when the sheet closes.
     */
    val itemExpertise = HashSet<String>()

    private lateinit var name: EditText
    private lateinit var email: EditText
    private lateinit var contact: EditText
    private lateinit var address: EditText
    private lateinit var dob: EditText
    private lateinit var office_number: EditText
    private lateinit var additional_qualification: EditText
    private lateinit var address_office: EditText
    private lateinit var ca_passing_year: Spinner
    private lateinit var organization: EditText
    private lateinit var brief_profile: EditText
    private lateinit var other_knowledge: EditText

    private lateinit var area_expertise: ChipGroup
    private lateinit var blood_group: Spinner
    private lateinit var blood_donation: Spinner
    private lateinit var occupation: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preference and the presenter are created here, before onViewCreated reads saved values
        // and before any click can reach the presenter.
        this.init()
    }

    private fun init() {
        this.preference = Preference.build(requireContext())
        this.presenter = SagPresenterImpl(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_edit_profile)
        // All clickable views share one listener object, which dispatches on the view id.
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.action_add_expertise).setOnClickListener(onClickListener)

        val appNotification = view.findViewById<ImageView>(R.id.app_notification)
        appNotification.setImageResource(Utility.getNotificationBell(requireContext()))

        this.name = view.findViewById(R.id.name)
        this.email = view.findViewById(R.id.email)
        this.contact = view.findViewById(R.id.contact)
        this.address = view.findViewById(R.id.address)
        this.dob = view.findViewById(R.id.dob)
        this.office_number = view.findViewById(R.id.office_number)
        this.additional_qualification = view.findViewById(R.id.additional_qualification)
        this.address_office = view.findViewById(R.id.address_office)
        this.ca_passing_year = view.findViewById(R.id.ca_passing_year)
        this.organization = view.findViewById(R.id.organization)
        this.brief_profile = view.findViewById(R.id.brief_profile)
        this.other_knowledge = view.findViewById(R.id.other_knowledge)

        this.area_expertise = view.findViewById(R.id.area_expertise)
        this.blood_group = view.findViewById(R.id.blood_group)
        this.blood_donation = view.findViewById(R.id.blood_donation)
        this.occupation = view.findViewById(R.id.occupation)

        this.dob.setOnClickListener(this.onClickListener)

        val actionUpdate = view.findViewById<Button>(R.id.action_update)
        actionUpdate.setOnClickListener(this.onClickListener)

        // Prefills each text field from the saved session, using an empty string when a value is
        // missing.
        this.name.setText(preference.get(Pref.User.NAME, "").toString())
        this.email.setText(preference.get(Pref.User.EMAIL, "").toString())
        this.contact.setText(preference.get(Pref.User.CONTACT, "").toString())
        this.address.setText(preference.get(Pref.User.ADDRESS, "").toString())
        this.office_number.setText(preference.get(Pref.User.OFFICE_NUMBER, "").toString())
        this.additional_qualification.setText(preference.get(Pref.User.ADDITION_QUALIFICATION, "").toString())
        this.address_office.setText(preference.get(Pref.User.ADDRESS_OFFICE, "").toString())
        this.organization.setText(preference.get(Pref.User.ORGANIZATION, "").toString())
        this.brief_profile.setText(preference.get(Pref.User.BRIEF_PROFILE, "").toString())
        this.other_knowledge.setText(preference.get(Pref.User.OTHER_KNOWLEDGE, "").toString())

        // The stored yyyy-MM-dd value is converted for display with the pattern dd MMM yyyy. For
        // example, 1990-03-05 is shown as 05 Mar 1990.
        this.selectedDOB = preference.get(Pref.User.DOB, "0000-00-00")
        this.dob.setText(Utility.Time.getTime(this.selectedDOB, "yyyy-MM-dd", "dd MMM yyyy"))

        // Builds the list from 1970 to the current year inclusive, so position n holds the year
        // 1970 + n.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        this.years.clear()
        for (i in 1970..currentYear) {
            this.years.add(i.toString())
        }
        val adapter =
            ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, this.years)
        this.ca_passing_year.adapter = adapter

        // Runs after the adapter is set, because setPassingYear selects a spinner position by
        // index.
        this.setExpertiseList()
        this.setSpinnerData()
    }

    private fun setSpinnerData() {
        setBloodGroup()
        setBloodDonation()
        setOccupation()
        setPassingYear()
    }

    /**
     * Matches the saved year without regard to case. If nothing matches, the spinner stays at its
     * first entry, which is 1970.
     */
    private fun setPassingYear() {
        val passingYear = this.preference.get(Pref.User.CA_PASSING_YEAR, "")
        for (i in this.years.indices) {
            if (this.years[i].equals(passingYear, true)) {
                this.ca_passing_year.setSelection(i)
            }
        }
    }

    /**
     * Selects the saved value by its index in the resource array. This works only if the spinner
     * lists its entries in the same order as array_occupation. With no match, the spinner keeps
     * its default selection.
     */
    private fun setOccupation() {
        val arrayOccupation = resources.getStringArray(R.array.array_occupation)
        val occupation = this.preference.get(Pref.User.OCCUPATION, "")
        for (i in arrayOccupation.indices) {
            if (arrayOccupation[i].equals(occupation, true)) {
                this.occupation.setSelection(i)
            }
        }
    }

    /**
     * Uses the same index matching as setOccupation, here against array_blood_donation.
     */
    private fun setBloodDonation() {
        val arrayDonation = resources.getStringArray(R.array.array_blood_donation)
        val bloodDonation = this.preference.get(Pref.User.BLOOD_DONATION, "")
        for (i in arrayDonation.indices) {
            if (arrayDonation[i].equals(bloodDonation, true)) {
                this.blood_donation.setSelection(i)
            }
        }
    }

    /**
     * Uses the same index matching as setOccupation, here against array_blood_group.
     */
    private fun setBloodGroup() {
        val arrayBloodGroup = resources.getStringArray(R.array.array_blood_group)
        val bloodGroup = this.preference.get(Pref.User.BLOOD_GROUP, "")
        for (i in arrayBloodGroup.indices) {
            if (arrayBloodGroup[i].equals(bloodGroup, true)) {
                this.blood_group.setSelection(i)
            }
        }
    }

    /**
     * Turns the stored expertise string back into the set. For example, ["Audit","Tax"] loses its
     * quotes to become [Audit,Tax], then loses its outer characters to become Audit,Tax, then
     * splits into {Audit, Tax}. Backslashes from escaped JSON are dropped too.
     */
    private fun setExpertiseList() {
        if (this.itemExpertise.isNotEmpty()) this.itemExpertise.clear()
        var expertise = this.preference.get(Pref.User.EXPERTISE, "").toString()
        expertise = expertise.replace("\"", "")
        expertise = expertise.replace("\\", "")
        if (expertise.contains("[") && expertise.contains("]")) {
            // This removes the first and last characters whenever both brackets appear anywhere in
            // the string, on the assumption that they sit at the two ends.
            expertise = expertise.substring(1, expertise.length - 1)
        }
        // Every occurrence of "null" is removed, even inside an item name. A stored value of null
        // therefore becomes an empty string. trim only touches the outer ends, so "Audit, Tax"
        // yields the item " Tax" with a leading space.
        expertise = expertise.replace("null", "").trim()
        this.itemExpertise.addAll(expertise.split(","))
        // Splitting an empty string gives one empty element, and removing empty items here leaves
        // the set empty.
        this.itemExpertise.removeAll { it.isEmpty() }
        this.itemExpertise.toString()
        this.setAddChipExpertise()
    }

    /**
     * Clears and rebuilds every chip from itemExpertise, so the chips always mirror the set. Chip
     * order follows HashSet iteration order.
     */
    private fun setAddChipExpertise() {
        if (this.area_expertise.childCount > 0) this.area_expertise.removeAllViews()
        for (expertise in this.itemExpertise) {
            val inflater = LayoutInflater.from(requireContext())
            val chip = inflater.inflate(R.layout.item_chip_layout, null) as Chip
            chip.text = expertise
            this.area_expertise.addView(chip)
        }
    }

    /**
     * Shows a bottom sheet with one check row per entry in array_expertise, each pre-checked if
     * that entry is in itemExpertise. Items in the set that are not in the array get no row, so
     * they stay selected untouched.
     */
    private fun doAddExpertise() {
        val arrayExpertise = resources.getStringArray(R.array.array_expertise)
        val mBottomSheetDialog = BottomSheetDialog(requireActivity())
        val sheetView = requireActivity().layoutInflater.inflate(R.layout.dialog_bottom_expertise_layout, null)
        val area_expertise = sheetView.findViewById<LinearLayout>(R.id.area_expertise)
        for (expertise in arrayExpertise) {
            val checkedTextView =
                requireActivity().layoutInflater.inflate(R.layout.item_expertise_layout, null) as CheckedTextView
            checkedTextView.text = expertise
            // Declared var because the click lambda below reassigns it when the row is toggled.
            var drawable = if (this.itemExpertise.contains(expertise))
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_box_green_24dp)
            else
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_check_box_outline_blank_green_24dp
                )
            checkedTextView.checkMarkDrawable = drawable
            checkedTextView.isChecked = this.itemExpertise.contains(expertise)
            checkedTextView.setOnClickListener {
                // The checked flag and the icon are both flipped by hand on each click so they
                // stay in step, and itemExpertise is updated in the same step.
                if (checkedTextView.isChecked) {
                    drawable =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_check_box_outline_blank_green_24dp
                        )
                    checkedTextView.checkMarkDrawable = drawable
                    checkedTextView.isChecked = false
                    if (this.itemExpertise.contains(expertise)) {
                        this.itemExpertise.remove(expertise)
                    }
                } else {
                    drawable =
                        ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_box_green_24dp)
                    checkedTextView.checkMarkDrawable = drawable
                    checkedTextView.isChecked = true
                    this.itemExpertise.add(expertise)
                }
            }
            area_expertise.addView(checkedTextView)
        }
        mBottomSheetDialog.setContentView(sheetView)
        // Refreshes the chips however the sheet is closed (back, swipe or outside tap), because
        // the set was already changed by each click.
        mBottomSheetDialog.setOnDismissListener {
            this.setAddChipExpertise()
        }
        mBottomSheetDialog.show()
    }

    /**
     * Every check runs before the early return, so all invalid fields show their error together.
     * No request is sent unless all five checks pass.
     */
    private fun doUpdate() {
        var isValid = true
        this.name.error = null
        this.email.error = null
        this.contact.error = null
        this.address.error = null

        if (!Valid.isPersonName(this.name.text.toString())) {
            isValid = false
            this.name.error = getString(R.string.error_invalid)
        }

        if (!Valid.isEmail(this.email.text.toString())) {
            isValid = false
            this.email.error = getString(R.string.error_invalid)
        }

        // Contact and office number are only checked for being empty, not for their format.
        if (TextUtils.isEmpty(this.contact.text.toString())) {
            isValid = false
            this.contact.error = getString(R.string.error_invalid)
        }

        if (!Valid.isAddress(this.address.text.toString())) {
            isValid = false
            this.address.error = getString(R.string.error_invalid)
        }

        if (TextUtils.isEmpty(this.office_number.text.toString())) {
            isValid = false
            this.office_number.error = getString(R.string.error_invalid)
        }

        if (!isValid) return

        // The keys are the field names the server expects. Spinner fields are sent as their
        // displayed text, and id comes from the saved session, not from the form.
        val params = HashMap<String, String>()
        params["id"] = this.preference.get(Pref.User.ID, "").toString()
        params["name"] = this.name.text.toString()
        params["email"] = this.email.text.toString()
        params["contact"] = this.contact.text.toString()
        params["office_no"] = this.office_number.text.toString()
        params["dob"] = this.selectedDOB
        params["additional_qualification"] = this.additional_qualification.text.toString()
        params["occupation"] = this.occupation.selectedItem.toString()
        params["ca_passing_year"] = this.ca_passing_year.selectedItem.toString()
        params["organization"] = this.organization.text.toString()
        params["blood_group"] = this.blood_group.selectedItem.toString()
        params["blood_donation"] = this.blood_donation.selectedItem.toString()
        // Sent in the bracketed, quoted form that setExpertiseList parses when the profile is
        // loaded again.
        params["expertise"] = toString(this.itemExpertise)
        params["other_knowledge"] = this.other_knowledge.text.toString()
        params["brief_profile"] = this.brief_profile.text.toString()
        params["address"] = this.address.text.toString()
        params["address_office"] = this.address_office.text.toString()
        // This fragment was given to SagPresenterImpl as its view, so the reply arrives through
        // onSuccess or onFailure below.
        this.presenter.doProfileUpdate(params)
    }

    /**
     * Serialises the set as a JSON-style array of quoted strings, which is the form
     * setExpertiseList strips back down when the profile is reloaded. An empty set gives "[]", and
     * {Audit, Tax} gives ["Audit","Tax"]. Element order follows HashSet iteration, so it is not
     * the order the user picked.
     */
    fun toString(hashSet: HashSet<String>): String {
        val iterator: MutableIterator<String> = hashSet.iterator()
        if (!iterator.hasNext()) {
            return "[]"
        }
        val sb = StringBuilder()
        sb.append('[')
        // The loop can only end through the return once the iterator is empty. A comma is appended
        // only between items, so {Tax} gives ["Tax"].
        while (true) {
            sb.append('"')
            sb.append(iterator.next())
            sb.append('"')
            if (!iterator.hasNext()) {
                return sb.append(']').toString()
            }
            sb.append(',')
        }
    }

    private fun datePicker(view: View?) {
        // Get Current Date
        val c = Calendar.getInstance()
        // The dialog opens on today's date, not on the stored date of birth.
        var mYear = c.get(Calendar.YEAR)
        var mMonth = c.get(Calendar.MONTH)
        var mDay = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            requireContext(), { _, year, monthOfYear, dayOfMonth ->
                val month = monthOfYear + 1
                // monthOfYear is zero-based, so 1 is added to it. Month and day are then padded to
                // two digits. For example, year 1990, monthOfYear 2 and day 5 give 1990-03-05.
                selectedDOB = "$year-${if (month > 9) month.toString() else "0$month"}-${dayOfMonth.toString().padStart(2, '0')}"
                setDOB()
            }, mYear, mMonth, mDay
        )
        datePickerDialog.show()
    }

    /**
     * A single listener serves every clickable view on this screen. A null view is ignored.
     */
    private val onClickListener: View.OnClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null) return

            when (view.id) {
                R.id.app_menu -> {
                    listener?.onDrawerOpen()
                }

                R.id.app_user -> {
                    // A role of "STUDENT", in any case, opens the student profile; any other role,
                    // including an empty one, opens ProfileFragment. Without an active session,
                    // the login dialog is shown.
                    if (preference.isSessionActive()) {
                        val role = preference.get(Pref.User.ROLE, "")
                        if (role.equals("STUDENT", true)) {
                            Utility.fragmentReplace(requireActivity(), ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(requireActivity(), ProfileFragment(), true)
                        }
                    } else {
                        Utility.DialogPage.showLogin(requireActivity())
                    }
                }

                R.id.app_notification -> {
                    Utility.fragmentReplace(requireActivity(), NotificationFragment(), true)
                }

                R.id.dob -> {
                    datePicker(view)
                }

                R.id.action_update -> {
                    doUpdate()
                }

                R.id.action_add_expertise -> {
                    doAddExpertise()
                }
            }
        }
    }

    /**
     * Redisplays selectedDOB after the picker changes it, using the same conversion as
     * onViewCreated.
     */
    private fun setDOB() {
        dob.setText(Utility.Time.getTime(this.selectedDOB, "yyyy-MM-dd", "dd MMM yyyy"))
    }

    /**
     * Saves the returned user only when the status is true and data is present. If a field is a
     * nullable type holding null, Kotlin's toString stores the text "null", which setExpertiseList
     * strips when reading expertise back. The server message is shown whether or not the update
     * succeeded.
     */
    override fun onSuccess(response: ProfileUpdateResponseModel) {
        val user = response.getData()
        if (response.isStatus() && user != null) {
            val params = HashMap<String, String>()
            params[Pref.User.NAME] = user.name.toString()
            params[Pref.User.EMAIL] = user.email.toString()
            params[Pref.User.CONTACT] = user.contact.toString()
            params[Pref.User.OFFICE_NUMBER] = user.office_no.toString()
            params[Pref.User.DOB] = user.dob.toString()
            params[Pref.User.ADDITION_QUALIFICATION] = user.additional_qualification.toString()
            params[Pref.User.ADDRESS] = user.address.toString()
            params[Pref.User.ADDRESS_OFFICE] = user.address_office.toString()
            params[Pref.User.OCCUPATION] = user.occupation.toString()
            params[Pref.User.CA_PASSING_YEAR] = user.ca_passing_year.toString()
            params[Pref.User.ORGANIZATION] = user.organization.toString()
            params[Pref.User.BLOOD_GROUP] = user.blood_group.toString()
            params[Pref.User.BLOOD_DONATION] = user.blood_donation.toString()
            params[Pref.User.EXPERTISE] = user.expertise.toString()
            params[Pref.User.BRIEF_PROFILE] = user.brief_profile.toString()
            params[Pref.User.OTHER_KNOWLEDGE] = user.other_knowledge.toString()
            params[Pref.User.PROFILE_PIC] = user.image.toString()
            params[Pref.User.POST] = user.post.toString()
            params[Pref.User.TYPE] = user.type.toString()
            params[Pref.User.PRIVACY] = user.privacy.toString()
            params[Pref.User.SUBSCRIPTION] = user.subscription.toString()
            params[Pref.User.STATUS] = user.status.toString()
            params[Pref.User.CREATED_AT] = user.created_at.toString()
            params[Pref.User.UPDATED_AT] = user.updated_at.toString()
            this.preference.sessionUpdate(params)
            // Tells other screens listening for NAV_PROFILE_REFRESH to reload. This form itself is
            // not refilled here.
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(Constant.Broadcast.NAV_PROFILE_REFRESH))
        }
        val message = response.getMessage()
        if (message != null) Utility.toast(requireContext(), message)
    }

    /**
     * Hands back navigation to the host activity.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    /**
     * The host must implement OnFragmentInteractionListener, or attaching fails with a
     * RuntimeException.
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
        // Releases the host reference, after which the listener?. calls do nothing.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Marks the profile entry as active in the host's navigation menu.
        listener?.onActiveMenu(Constant.NavPosition.PROFILE, false)
    }

    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * Only dismisses the progress dialog; no message is shown to the user.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Presenter messages sent through this callback are ignored on this screen.
     */
    override fun showMessage(message: String) {}

    /**
     * Dismisses progress first, then shows the failure text as a toast.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
        Utility.toast(requireContext(), message)
    }
}
