/*
 * Shows the signed-in student's profile as an editable form and sends the edited fields to the
 * server. When the view is created, every field is filled from values stored in Preference, and
 * the stored spinner values are matched back to list positions. The date of birth is held in
 * selectedDOB as yyyy-MM-dd, and the expertise choices are held in itemExpertise. The bottom
 * sheet, the chips and the outgoing request all read and change that one set. doUpdate checks the
 * inputs and hands a map of fields to the presenter. On success, onSuccess saves the server's copy
 * of the fields and broadcasts a profile refresh.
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
import android.widget.DatePicker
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
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.util.Valid
import com.brirotra.icai.gurgaon.ux.mvp.model.ProfileUpdateResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

import java.util.Calendar

/**
 * Acts as the view for SagPresenter, so progress, success and failure arrive through the overrides
 * below. onAttach makes the host activity implement OnFragmentInteractionListener.
 */
class ProfileStudentEditFragment : SagFragment() {

    /**
     * Built in init. Its stored values fill the form, and onSuccess writes new values back into
     * it.
     */
    private lateinit var preference: Preference
    /**
     * Created with this fragment as its view, so the results of doProfileUpdate come back to
     * onSuccess or onFailure here.
     */
    private lateinit var presenter: SagPresenter
    /**
     * Set in onAttach and cleared in onDetach. Every call on it uses ?., so calls made while
     * detached do nothing.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * The view fields are lateinit and bound in onViewCreated; reading one before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var name: EditText
    private lateinit var email: EditText
    private lateinit var contact: EditText
    private lateinit var office_number: EditText
    private lateinit var dob: EditText
    private lateinit var additional_qualification: EditText
    private lateinit var articleship_status: Spinner
    private lateinit var intermediate_group_1: Spinner
    private lateinit var intermediate_group_2: Spinner
    private lateinit var organization: EditText
    private lateinit var address: EditText
    private lateinit var address_office: EditText
    private lateinit var blood_group: Spinner
    private lateinit var blood_donation: Spinner
    private lateinit var area_expertise: ChipGroup
    private lateinit var other_knowledge: EditText
    private lateinit var brief_profile: EditText

    /**
     * Holds the years from 1970 to the current year as strings. Both intermediate spinners show
     * this list, and setSpinnerData uses it to turn a stored year into a position.
     */
    private var years = arrayListOf<String>()
    /**
     * Holds the date sent as "dob", always in yyyy-MM-dd form. The dob field only shows a
     * reformatted copy of it.
     */
    private var selectedDOB = ""
    /**
     * Being a set, it keeps each expertise name only once, so picking a stored item again in the
     * sheet adds no duplicate.
     */
    val itemExpertise = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which reads preference straight away; requireContext is
        // usable here because the fragment is already attached.
        init()
    }

    private fun init() {
        preference = Preference.build(requireContext())
        presenter = SagPresenterImpl(requireContext(), this@ProfileStudentEditFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_student_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_edit_profile)
        // The header icons, the add-expertise link, the dob field and the update button all share
        // one listener, which picks an action by view id.
        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)
        view.findViewById<TextView>(R.id.action_add_expertise).setOnClickListener(onClickListener)

        // The bell image comes from Utility.getNotificationBell.
        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(requireContext()))

        name = view.findViewById<View>(R.id.name) as EditText
        email = view.findViewById<View>(R.id.email) as EditText
        contact = view.findViewById<View>(R.id.contact) as EditText
        address = view.findViewById<View>(R.id.address) as EditText
        dob = view.findViewById<View>(R.id.dob) as EditText
        office_number = view.findViewById<View>(R.id.office_number) as EditText
        additional_qualification = view.findViewById<View>(R.id.additional_qualification) as EditText
        address_office = view.findViewById<View>(R.id.address_office) as EditText
        intermediate_group_1 = view.findViewById<View>(R.id.intermediate_group_1) as Spinner
        intermediate_group_2 = view.findViewById<View>(R.id.intermediate_group_2) as Spinner
        organization = view.findViewById<View>(R.id.organization) as EditText
        brief_profile = view.findViewById<View>(R.id.brief_profile) as EditText
        other_knowledge = view.findViewById<View>(R.id.other_knowledge) as EditText
        area_expertise = view.findViewById<View>(R.id.area_expertise) as ChipGroup
        blood_group = view.findViewById<View>(R.id.blood_group) as Spinner
        blood_donation = view.findViewById<View>(R.id.blood_donation) as Spinner
        articleship_status = view.findViewById<View>(R.id.articleship_status) as Spinner

        // Tapping the date field opens the date picker through the shared listener.
        dob.setOnClickListener(onClickListener)
        view.findViewById<Button>(R.id.action_update).setOnClickListener(onClickListener)

        // Each field falls back to an empty string when nothing is stored under its key.
        name.setText(preference.get(Constant.Pref.User.NAME, ""))
        email.setText(preference.get(Constant.Pref.User.EMAIL, ""))
        contact.setText(preference.get(Constant.Pref.User.CONTACT, ""))
        address.setText(preference.get(Constant.Pref.User.ADDRESS, ""))
        office_number.setText(preference.get(Constant.Pref.User.OFFICE_NUMBER, ""))
        additional_qualification.setText(preference.get(Constant.Pref.User.ADDITION_QUALIFICATION, ""))
        address_office.setText(preference.get(Constant.Pref.User.ADDRESS_OFFICE, ""))
        organization.setText(preference.get(Constant.Pref.User.ORGANIZATION, ""))
        brief_profile.setText(preference.get(Constant.Pref.User.BRIEF_PROFILE, ""))
        other_knowledge.setText(preference.get(Constant.Pref.User.OTHER_KNOWLEDGE, ""))
        // Defaults to "0000-00-00" when no date is stored. The raw value stays in selectedDOB, so
        // an unchanged date is sent back exactly as stored.
        selectedDOB = preference.get(Constant.Pref.User.DOB, "0000-00-00")
        // Shown after Utility.Time.getTime converts it from the yyyy-MM-dd pattern to the dd MMM
        // yyyy pattern.
        dob.setText(Utility.Time.getTime(selectedDOB, "yyyy-MM-dd", "dd MMM yyyy"))

        val thisYear = Calendar.getInstance()[Calendar.YEAR]

        // The list is a field, and onViewCreated runs again when the view is rebuilt, so clearing
        // it first stops the years from doubling.
        years.clear()
        // The range includes both ends, so for current year Y the list holds Y − 1969 entries,
        // with "1970" at index 0.
        for (year in 1970..thisYear) {
            years.add(year.toString())
        }
        // Two adapters over the same list, one for each intermediate spinner.
        val collegeArrayAdapter = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, years)
        val collegeArrayAdapter2 = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, years)

        intermediate_group_1.adapter = collegeArrayAdapter
        intermediate_group_2.adapter = collegeArrayAdapter2

        setExpertiseList()
        // Runs after the adapters are set at 137, because setSelection on the intermediate
        // spinners needs their items in place.
        setSpinnerData()
    }

    /**
     * Compares each stored value with the entries of its list, ignoring case. The matching index
     * is used as the spinner position, so each spinner's items must follow the same array order.
     * If no entry matches, the spinner keeps its default selection.
     */
    private fun setSpinnerData() {
        resources.getStringArray(R.array.array_blood_group).forEachIndexed { index, s ->
            if (s.equals(preference.get(Constant.Pref.User.BLOOD_GROUP, ""), true)) {
                blood_group.setSelection(index)
            }
        }

        resources.getStringArray(R.array.array_blood_donation).forEachIndexed { index, s ->
            if (s.equals(preference.get(Constant.Pref.User.BLOOD_DONATION, ""), true)) {
                blood_donation.setSelection(index)
            }
        }

        resources.getStringArray(R.array.array_occupation).forEachIndexed { index, s ->
            if (s.equals(preference.get(Constant.Pref.User.ARTICLESHIP_STATUS, ""), true)) {
                articleship_status.setSelection(index)
            }
        }
        // Finds the stored year by its position in years; for example "1970" selects index 0.
        for (index in years.indices) {
            val s = years[index]
            if (s.equals(preference.get(Constant.Pref.User.INTERMEDIATE_GRP_1, ""), true)) {
                intermediate_group_1.setSelection(index)
            }
        }

        for (index in years.indices) {
            val s = years[index]
            if (s.equals(preference.get(Constant.Pref.User.INTERMEDIATE_GRP_2, ""), true)) {
                intermediate_group_2.setSelection(index)
            }
        }
    }

    /**
     * Turns the stored expertise text back into a set of names. Trace for ["Audit","Tax"]: quotes
     * and backslashes are removed, giving [Audit,Tax]. The brackets are cut off, giving Audit,Tax.
     * Splitting on commas gives Audit and Tax. This is the reverse of the format that toString
     * writes.
     */
    private fun setExpertiseList() {
        val expertiseData = preference.get(Constant.Pref.User.EXPERTISE, "").toString()
            .replace("\"", "")
            .replace("\\","")
        if (itemExpertise.isNotEmpty()) {
            itemExpertise.clear()
        }

        var expertiseString = expertiseData
        // Removes the first and last characters, which are the brackets when the text is in list
        // form.
        if (expertiseString.contains("[") && expertiseString.contains("]")) {
            expertiseString = expertiseString.substring(1, expertiseString.length - 1)
        }
        // A stored value of null turns into an empty string here and gives no items.
        expertiseString = expertiseString.replace("null", "")
        itemExpertise.addAll(expertiseString.trim().split(","))

        // Empty text or a trailing comma splits into empty entries, which are removed here.
        itemExpertise.removeAll { it.isEmpty() || TextUtils.isEmpty(it) }
        itemExpertise.toString()

        setAddChipExpertise()
    }

    /**
     * Rebuilds the chips from scratch so they match itemExpertise. HashSet order is not insertion
     * order, so the chips may come out in a different order from the stored text.
     */
    private fun setAddChipExpertise() {
        if (area_expertise.childCount > 0) {
            area_expertise.removeAllViews()
        }
        itemExpertise.forEach {
            val mChip = LayoutInflater.from(requireContext()).inflate(R.layout.item_chip_layout, null) as Chip
            mChip.text = it
            area_expertise.addView(mChip)
        }
    }

    /**
     * Shows a bottom sheet with one checkable row per array_expertise entry. Each tap changes
     * itemExpertise at once, and the chips are rebuilt only when the sheet is dismissed. Names in
     * the set that are not in the array get no row, so they are left unchanged.
     */
    private fun doAddExpertise() {
        val expertiseArray = resources.getStringArray(R.array.array_expertise)
        val bottomSheetDialog = BottomSheetDialog(requireActivity())
        val sheetView: View = requireActivity().layoutInflater.inflate(R.layout.dialog_bottom_expertise_layout, null)
        val llRoot: LinearLayout = sheetView.findViewById(R.id.area_expertise)
        expertiseArray.forEach { expertise ->
            val checkBox: CheckedTextView = requireActivity().layoutInflater.inflate(R.layout.item_expertise_layout, null) as CheckedTextView
            checkBox.text = expertise
            // Each row starts checked if its name is already in the set.
            val imgChecker = if (itemExpertise.contains(expertise)) {
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_box_green_24dp)
            } else {
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_box_outline_blank_green_24dp)
            }
            checkBox.checkMarkDrawable = imgChecker
            checkBox.isChecked = itemExpertise.contains(expertise)
            // The listener flips isChecked and swaps the check drawable itself, keeping the row
            // and the set in step.
            checkBox.setOnClickListener {
                if (checkBox.isChecked) {
                    checkBox.checkMarkDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_box_outline_blank_green_24dp)
                    checkBox.isChecked = false
                    if (itemExpertise.contains(expertise)) {
                        itemExpertise.remove(expertise)
                    }
                } else {
                    checkBox.checkMarkDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_box_green_24dp)
                    checkBox.isChecked = true
                    itemExpertise.add(expertise)
                }
            }
            llRoot.addView(checkBox)
        }
        bottomSheetDialog.setContentView(sheetView)
        // Dismissing the sheet, whether by back, by swipe or by tapping outside, updates the
        // chips.
        bottomSheetDialog.setOnDismissListener { setAddChipExpertise() }
        bottomSheetDialog.show()
    }

    /**
     * Checks the required fields and, only if all pass, builds the request and passes it to the
     * presenter.
     */
    private fun doUpdate() {
        // Clears errors left from an earlier attempt so that only the current problems are shown.
        with(name){
            setError(null)
        }
        with(email){
            setError(null)
        }
        with(contact){
            setError(null)
        }
        with(address){
            setError(null)
        }

        // Every check runs before the early return, so all invalid fields show their errors
        // together.
        var cancel = false

        if (!Valid.isPersonName(name.text.toString())) {
            name.error = getString(R.string.error_invalid)
            cancel = true
        }
        if (!Valid.isEmail(email.text.toString())) {
            email.error = getString(R.string.error_invalid)
            cancel = true
        }
        // Contact and office number are only checked for being non-empty; name, email and address
        // go through Valid.
        if (TextUtils.isEmpty(contact.text.toString())) {
            contact.error = getString(R.string.error_invalid)
            cancel = true
        }
        if (!Valid.isAddress(address.text.toString())) {
            address.error = getString(R.string.error_invalid)
            cancel = true
        }
        if (TextUtils.isEmpty(office_number.text.toString())) {
            office_number.error = getString(R.string.error_invalid)
            cancel = true
        }

        if (cancel) {
            return
        }

        // Spinner values are sent as the text of their selected item.
        val request: HashMap<String, String> = HashMap()
        // The user id comes from stored preferences, not from the form.
        request["id"] = preference.get(Constant.Pref.User.ID, "").toString()
        request["name"] = name.text.toString()
        request["email"] = email.text.toString()
        request["contact"] = contact.text.toString()
        request["office_no"] = office_number.text.toString()
        // Sends the yyyy-MM-dd value, such as "2001-03-05", not the text shown in the field.
        request["dob"] = selectedDOB
        request["additional_qualification"] = additional_qualification.text.toString()
        request["articleship_status"] = articleship_status.selectedItem.toString()
        request["intermediate_grp_1"] = intermediate_group_1.selectedItem.toString()
        request["intermediate_grp_2"] = intermediate_group_2.selectedItem.toString()
        request["organization"] = organization.text.toString()
        request["blood_group"] = blood_group.selectedItem.toString()
        request["blood_donation"] = blood_donation.selectedItem.toString()
        // The set is turned into bracketed, quoted text, so {Audit, Tax} becomes ["Audit","Tax"]
        // in the set's own order.
        request["expertise"] = toString(itemExpertise)
        request["other_knowledge"] = other_knowledge.text.toString()
        request["brief_profile"] = brief_profile.text.toString()
        request["address"] = address.text.toString()
        request["address_office"] = address_office.text.toString()

        // The presenter calls showProgress and hideProgress around the request and returns its
        // result through onSuccess or onFailure.
        presenter.doProfileUpdate(request)
    }

    // Formats the set as a list of double-quoted items, e.g. ["a","b"]
    fun toString(hashSet: HashSet<String>): String {
        val iterator = hashSet.iterator()
        // An empty set gives "[]", which setExpertiseList reads back as no items.
        if (!iterator.hasNext()) {
            return "[]"
        }
        val builder = StringBuilder()
        builder.append('[')
        // The loop ends only through the return after the last item, so no comma follows it.
        while (true) {
            val item = iterator.next()
            builder.append('"')
            builder.append(item)
            builder.append('"')
            if (!iterator.hasNext()) {
                return builder.append(']').toString()
            }
            builder.append(',')
        }
    }

    /**
     * The dialog always opens on today's date, not on the stored selectedDOB.
     */
    private fun datePicker(view: View){
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        // DatePicker months run from 0 to 11, so one is added before formatting; March arrives as
        // 2.
        val datePicker = DatePickerDialog(requireContext(), { datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            val month = monthOfYear + 1
            val formattedMonth = if (month > 9) "$month" else "0$month"
            // Month and day are padded to two digits; day 5 of March 2001 becomes 2001-03-05.
            selectedDOB = "$year-$formattedMonth-${dayOfMonth.toString().padStart(2, '0')}"
            // Refreshes the shown text from the new selectedDOB.
            setDOB()
        }, year, month, day)
        datePicker.show()
    }

    private fun setDOB(){
        dob.setText(Utility.Time.getTime(selectedDOB, "yyyy-MM-dd", "dd MMM yyyy"))
    }

    /**
     * Saves the returned profile only when status is true and data is present. The message is
     * shown either way. Saving the server's values means the next prefill shows what the server
     * holds.
     */
    override fun onSuccess(response: ProfileUpdateResponseModel) {
        if (response.isStatus() && response.getData() != null) {
            val data = response.getData()!!
            val session: HashMap<String, String> = HashMap()
            // Kotlin's toString on a null field gives the text "null", so missing fields are
            // stored as that word.
            session[Constant.Pref.User.NAME] = data.name.toString()
            session[Constant.Pref.User.EMAIL] = data.email.toString()
            session[Constant.Pref.User.CONTACT] = data.contact.toString()
            session[Constant.Pref.User.OFFICE_NUMBER] = data.office_no.toString()
            session[Constant.Pref.User.DOB] = data.dob.toString()
            session[Constant.Pref.User.ADDITION_QUALIFICATION] = data.additional_qualification.toString()
            session[Constant.Pref.User.ADDRESS] = data.address.toString()
            session[Constant.Pref.User.ADDRESS_OFFICE] = data.address_office.toString()
            session[Constant.Pref.User.ARTICLESHIP_STATUS] = data.articleship_status.toString()
            session[Constant.Pref.User.INTERMEDIATE_GRP_1] = data.intermediate_grp_1.toString()
            session[Constant.Pref.User.INTERMEDIATE_GRP_2] = data.intermediate_grp_2.toString()
            session[Constant.Pref.User.CA_PASSING_YEAR] = data.ca_passing_year.toString()
            session[Constant.Pref.User.ORGANIZATION] = data.organization.toString()
            session[Constant.Pref.User.BLOOD_GROUP] = data.blood_group.toString()
            session[Constant.Pref.User.BLOOD_DONATION] = data.blood_donation.toString()
            // Stored exactly as returned; setExpertiseList parses this text the next time the form
            // is shown.
            session[Constant.Pref.User.EXPERTISE] = data.expertise.toString()
            session[Constant.Pref.User.BRIEF_PROFILE] = data.brief_profile.toString()
            session[Constant.Pref.User.OTHER_KNOWLEDGE] = data.other_knowledge.toString()
            session[Constant.Pref.User.PROFILE_PIC] = data.image.toString()
            session[Constant.Pref.User.POST] = data.post.toString()
            session[Constant.Pref.User.TYPE] = data.type.toString()
            session[Constant.Pref.User.PRIVACY] = data.privacy.toString()
            session[Constant.Pref.User.SUBSCRIPTION] = data.subscription.toString()
            session[Constant.Pref.User.STATUS] = data.status.toString()
            session[Constant.Pref.User.CREATED_AT] = data.created_at.toString()
            session[Constant.Pref.User.UPDATED_AT] = data.updated_at.toString()
            preference.sessionUpdate(session)
            // Sends a local broadcast with the NAV_PROFILE_REFRESH action, which reaches receivers
            // registered within this app.
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(Constant.Broadcast.NAV_PROFILE_REFRESH))
        }

        // Shown whether the update succeeded or not, whenever the response carries a message.
        response.getMessage()?.let {
            Utility.toast(requireContext(), it)
        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(requireContext(), true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * A network error closes the progress dialog and shows no message.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    /**
     * Unlike networkError, this also shows the failure text.
     */
    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()
        Utility.toast(requireContext(), message)
    }

    /**
     * Messages sent through this path are ignored on this screen.
     */
    override fun showMessage(message: String) {}

    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            // A null view ends the handler at once; otherwise the view id chooses the action.
            when (view?.id ?: return) {
                R.id.dob -> datePicker(view)
                R.id.app_menu -> {
                    listener?.onDrawerOpen()
                }
                R.id.app_notification -> {
                    Utility.fragmentReplace(requireActivity(), NotificationFragment(), true)
                }
                R.id.app_user -> {
                    // A signed-in user goes to a profile screen chosen by role; anyone else sees
                    // the login dialog.
                    if (preference.isSessionActive()) {
                        // The role is compared with "STUDENT" ignoring case; any other role opens
                        // ProfileFragment.
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) {
                            Utility.fragmentReplace(requireActivity(), ProfileStudentFragment(), true)
                        } else {
                            Utility.fragmentReplace(requireActivity(), ProfileFragment(), true)
                        }
                    } else {
                        Utility.DialogPage.showLogin(requireActivity())
                    }
                }
                R.id.action_update -> doUpdate()
                R.id.action_add_expertise -> doAddExpertise()
            }
        }
    }

    /**
     * Passes a back press on to the host.
     */
    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the listener, or attaching throws a RuntimeException.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no reference to the host is kept after detaching.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Marks the PROFILE menu entry as the active one each time this screen comes back into
        // view.
        listener?.onActiveMenu(Constant.NavPosition.PROFILE, false)
    }
}
