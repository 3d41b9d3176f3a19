/*
 * Shows the details of one event fetched through the presenter, with its price, its timing and,
 * for past events, its reviews. instance() packs four string arguments into a Bundle, and onCreate
 * reads them back, then builds the presenter and the review adapter. onViewCreated binds the
 * views, shows booking or reviews by event type and requests the details using the id and type.
 * The presenter then calls onSuccess, which fills the bound views through setData and
 * setPriceData. The fetch starts only after every lateinit view is assigned, so the callback can
 * write to them.
 */
package com.brirotra.icai.gurgaon.ux.fragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.adapters.EventReviewAdapter
import com.brirotra.icai.gurgaon.interfaces.OnFragmentInteractionListener
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEvent
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.custom.DividerItemDecoration
import com.brirotra.icai.gurgaon.ux.dialog.LoginDialogFragment
import com.brirotra.icai.gurgaon.ux.mvp.model.EventDetailsResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenter
import com.brirotra.icai.gurgaon.ux.mvp.presenter.SagPresenterImpl
import com.brirotra.icai.gurgaon.ux.mvp.view.SagFragment

class EventDetailFragment : SagFragment() {
    private var listener: OnFragmentInteractionListener? = null

    private lateinit var preference: Preference
    private lateinit var presenter: SagPresenter

    /**
     * This default is replaced in init by the argument value, so the initialiser only matters
     * before onCreate.
     */
    private var EVENT_TYPE = EventType.FORTHCOMING
    private lateinit var EVENT_ID: String
    private lateinit var REDIRECT: String
    private lateinit var BOOKING: String

    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var price: TextView
    private lateinit var event_date: TextView
    private lateinit var time: TextView
    private lateinit var venue: TextView
    private lateinit var faculty: TextView
    private lateinit var cpe_hour: TextView
    private lateinit var lin_cpe_hour: LinearLayout


    private lateinit var priceViewLayout: LinearLayout

    private lateinit var facultyTableRow : LinearLayout

    private lateinit var action_book: Button

    class EventType {
        companion object {
            const val FORTHCOMING = "forthcoming-event "
            const val PAST = "past-event"
        }
    }


    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: EventReviewAdapter
    /**
     * The same list instance is handed to the adapter in init, so reviews must be changed in place
     * for the adapter to see them.
     */
    val data: ArrayList<Any> = ArrayList()

    private var eventDetails: EventDetailsResponseModel.DataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        preference = Preference.build(context!!)
        presenter = SagPresenterImpl(context!! ,this)

        // Each `!!` throws if the key is absent, so the fragment must be created through
        // instance(), whose keys match these.
        EVENT_ID = arguments?.getString("EVENT-ID")!!
        EVENT_TYPE = arguments?.getString("EVENT-TYPE")!!
        REDIRECT = arguments?.getString("REDIRECT")!!
        BOOKING = arguments?.getString("BOOKING")!!

        // eventListener is a property initialiser and runs during construction, so it is already
        // set when onCreate calls this.
        adapter = EventReviewAdapter(data, eventListener)

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_event_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.app_title).text = getString(R.string.title_event_detail)

        view.findViewById<ImageView>(R.id.app_menu).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_user).setOnClickListener(onClickListener)
        view.findViewById<ImageView>(R.id.app_notification).setOnClickListener(onClickListener)

        view.findViewById<Button>(R.id.action_book).setOnClickListener(onClickListener)
        // The comparison ignores case. The button shows only for forthcoming events, and setData
        // can still hide it later when BOOKING is "false".
        view.findViewById<Button>(R.id.action_book).visibility =
            if (EVENT_TYPE.equals(EventType.FORTHCOMING, true)) View.VISIBLE else View.GONE

        view.findViewById<LinearLayout>(R.id.layout_reviews).visibility =
            if (EVENT_TYPE.equals(EventType.PAST, true)) View.VISIBLE else View.GONE

        view.findViewById<ImageView>(R.id.app_notification)
            .setImageResource(Utility.getNotificationBell(context!!))

        icon = view.findViewById(R.id.icon)
        title = view.findViewById(R.id.title)
        description = view.findViewById(R.id.description)
        price = view.findViewById(R.id.price)
        event_date = view.findViewById(R.id.event_date)
        time = view.findViewById(R.id.time)
        venue = view.findViewById(R.id.venue)
        faculty = view.findViewById(R.id.faculty)
        cpe_hour = view.findViewById(R.id.cpe_hour)
        priceViewLayout = view.findViewById(R.id.price_view_layout)
        facultyTableRow = view.findViewById(R.id.faculty_table_row)
        lin_cpe_hour = view.findViewById(R.id.lin_cpe_hour)

        action_book = view.findViewById(R.id.action_book)

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(0,10,0,0,false))
        recyclerView.adapter = adapter

        val param: HashMap<String, String> = HashMap<String, String>()
        param["id"] = EVENT_ID
        param["type"] = EVENT_TYPE
        // The presenter answers through this fragment's view callbacks: showProgress,
        // hideProgress, onSuccess, onFailure and networkError.
        presenter.fetchEventDetails(param)


    }

    fun onButtonPressed() {
        listener?.onBackPressFragment()
    }

    /**
     * The host activity must implement the listener, otherwise attaching throws, so listener is
     * non-null while the fragment is attached.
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
        // Clearing the reference stops the fragment holding the activity after detach, which is
        // why later uses go through `?.`.
        listener = null
    }

    override fun onSuccess(response: EventDetailsResponseModel) {
        super.onSuccess(response)

        // A response whose status is false is ignored, and the screen keeps whatever it showed
        // before.
        if (response.isStatus()) {
            eventDetails = response.getData()
            setData()
        }
    }


    private fun setData() {
        // setData reads every lateinit view, so it must only run after onViewCreated has bound
        // them.
        if (eventDetails == null)
            return

        Utility.Image.loadImage(
            icon,
            "http://events-portal.example/public/assets/images/events/" + eventDetails?.event?.image,
            R.drawable.default_event
        )

        title.text = Utility.fromHtml(eventDetails?.event?.title).toString()
        description.text = Utility.fromHtml(eventDetails?.event?.description).toString()

        event_date.text =
            Utility.Time.getTime(eventDetails?.event?.event_from, "yyyy-MM-dd", "EEEE, dd MMMM, yy")
                .toString()

        // Start and end times are formatted separately and joined with " - " to show a single
        // range.
        time.text =
            Utility.Time.getTime(
                eventDetails?.event?.start_time,
                "HH:mm:ss",
                "hh:mm a"
            ) +
                    " - " +
                    Utility.Time.getTime(
                        eventDetails?.event?.end_time,
                        "HH:mm:ss",
                        "hh:mm a"
                    )

        venue.text = eventDetails?.event?.venue.toString()
        // A null faculty shows as an empty string instead of the text "null", and the row holding
        // it is hidden on the next line.
        faculty.text = (if (eventDetails?.event?.faculty == null) "" else eventDetails?.event?.faculty).toString()
        facultyTableRow.visibility = if (eventDetails?.event?.faculty == null) View.GONE else View.VISIBLE

        // The CPE-hours row is made visible only for MEMBER redirects. Nothing here hides it for
        // other redirects.
        if(REDIRECT.equals("MEMBER", true)){
            lin_cpe_hour.visibility = View.VISIBLE
            cpe_hour.text = eventDetails?.event?.cpe_hours.toString()
        }



        setPriceData(eventDetails?.price)

        // Existing reviews are cleared first, so a repeated success response replaces the list
        // instead of appending to it. The adapter is then told the whole data set changed.
        eventDetails?.reviews?.let {
            if (!data.isEmpty())
                data.clear()

            data.addAll(it)
            adapter.notifyDataSetChanged()
        }

        // Hides the booking button even if it was shown by event type.
        if(BOOKING.equals("false", true))
            action_book.visibility = View.GONE

    }

    override fun onResume() {
        super.onResume()
        if(listener != null)
            // Marks the event entry as the active navigation position each time the fragment
            // resumes.
            listener?.onActiveMenu(Constant.NavPosition.EVENT, false)
    }

    private fun setPriceData(prices: List<EventDetailsResponseModel.DataBean.PriceBean>?) {
        if (prices == null)
            return

        // Old rows are removed so that a second call does not stack a duplicate set of price rows.
        if (priceViewLayout.childCount > 0)
            priceViewLayout.removeAllViews()

        for (price in prices) {

            // Non-member price unless the logged-in user's role matches the event's audience
            var priceValue = price.non_member_price.toString()

            // Walking the checks: with no active session the non-member price stays. With MEMBER
            // redirect and MEMBER role it becomes member_price, and then study_material_price if
            // the subscription value is "1". With STUDENT redirect and STUDENT role it becomes
            // member_price. Any other combination keeps the non-member price.
            if (preference.isSessionActive()) {
                if (REDIRECT.equals("MEMBER", true)) {
                    if (preference.get(
                            Constant.Pref.User.ROLE,
                            ""
                        ).equals("MEMBER", true)
                    ) {
                        priceValue = price.member_price.toString()

                        if (preference.get(
                                Constant.Pref.User.SUBSCRIPTION,
                                ""
                            ).equals("1", true)
                        ) {
                            priceValue = price.study_material_price.toString()
                        }
                    }
                } else if (REDIRECT.equals("STUDENT", true)) {
                    if (preference.get(
                            Constant.Pref.User.ROLE,
                            ""
                        ).equals("STUDENT", true)
                    ) {
                        priceValue = price.member_price.toString()
                    }
                }
            }

            val priceView =
                LayoutInflater.from(context!!).inflate(R.layout.item_price_charges_layout, null)

            // For example, a price entry with days 2 and a chosen value of 500 yields "Charges For
            // 2 Days :" and the currency symbol followed by "500/-".
            priceView.findViewById<TextView>(R.id.days).text = "Charges For ${price.days} Days :"
            priceView.findViewById<TextView>(R.id.price).text =
                this.price.context.getString(R.string.currency_symbol) + priceValue + "/-"

            priceViewLayout.addView(priceView)

        }
    }

    override fun showProgress() {
        Utility.showProgressDialog(context!!, true)
    }

    override fun hideProgress() {
        Utility.dismissProgressDialog()
    }

    /**
     * A network error and a failure both only dismiss the progress dialog, so the user sees no
     * message from these paths.
     */
    override fun networkError() {
        Utility.dismissProgressDialog()
    }

    override fun onFailure(message: String) {
        Utility.dismissProgressDialog()

    }

    override fun showMessage(message: String) {

    }

    /**
     * One listener serves the header icons and the booking button, and the branch is chosen by the
     * view id.
     */
    private val onClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(view: View?) {
            if (view == null)
                return

            when (view.id) {

                R.id.app_user -> {
                    // A logged-in student opens the student profile, and any other logged-in role
                    // opens the general profile. Without a session the login page is shown
                    // instead.
                    if (preference.isSessionActive())
                        if (preference.get(Constant.Pref.User.ROLE, "")
                                .equals("STUDENT", true)
                        )
                            Utility.fragmentReplace(
                                activity!!,
                                ProfileStudentFragment(),
                                true
                            )
                        else
                            Utility.fragmentReplace(activity!!, ProfileFragment(), true)
                    else
                        Utility.DialogPage.showLogin(activity!!)
                }

                R.id.app_menu -> {
                    if (listener != null)
                        listener?.onDrawerOpen()
                }

                R.id.app_notification ->
                    Utility.fragmentReplace(activity!!, NotificationFragment(), true)


                R.id.action_book -> {
                    // Without a session a login dialog is shown as a child fragment, and the
                    // return skips the booking navigation.
                    if (!preference.isSessionActive()) {
                        val dialogFragment = LoginDialogFragment()
                        dialogFragment.show(childFragmentManager, "LOGIN")
                        return
                    }

                    // appendQueryParameter encodes the stored user id and the event id. The
                    // resulting address is opened in a WebViewFragment and added to the back
                    // stack.
                    val url = Uri.parse("https://events-portal.example/api/event-booking")
                        .buildUpon()
                        .appendQueryParameter(
                            "user_id",
                            preference.get(Constant.Pref.User.ID, "")
                        )
                        .appendQueryParameter("id", eventDetails?.event?.id.toString())
                        .build()
                        .toString()

                    Utility.fragmentReplace(
                        activity!!,
                        WebViewFragment.newInstance(
                            "Event Booking",
                            url
                        ),
                        true
                    )

                }


            }
        }
    }

    /**
     * The anonymous subclass overrides nothing, so the adapter's callbacks get SagEvent's own
     * behaviour.
     */
    private val eventListener = object : SagEvent() {}

    companion object {

        /**
         * Arguments go into a Bundle so they survive the fragment being recreated.
         */
        fun instance(eventId: String, eventType: String, redirect: String, booking: String) =
            EventDetailFragment().apply {
                // These keys must stay identical to the ones read in init, or the `!!` reads there
                // throw.
                arguments = Bundle().apply {
                    putString("EVENT-ID", eventId)
                    putString("EVENT-TYPE", eventType)
                    putString("REDIRECT", redirect)
                    putString("BOOKING", booking)
                }


            }
    }
}
