/*
 * Shows past events as cards in a RecyclerView, or a single placeholder row when the list is
 * empty. The list is one type: an empty list gives the placeholder, otherwise every row is an
 * event card. Each card shows a price chosen from the saved login session, the stored role and
 * subscription, and the audience this adapter was built for. The review and details buttons report
 * the row position back to the SagEventListener. Call setProgress(true) while loading so the
 * placeholder stays hidden, then setProgress(false) afterwards.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.EventResponseModel

import java.util.ArrayList

/**
 * The data list is shared with the caller and read directly on each bind; redirect picks which
 * audience's pricing applies, compared case-insensitively against "MEMBER" and "STUDENT".
 */
class EventsPastAdapter(private val data: ArrayList<Any>,
                        val eventListener: SagEventListener,
                        private val preference: Preference,
                        private val redirect:String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The two view-type codes returned by getItemViewType; only their being different matters.
     */
    private val EMPTY = 101
    private val MEMBER = 102
    /**
     * While true, an empty list shows zero rows instead of the placeholder, so it does not flash
     * during a load.
     */
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_events_past_layout, parent, false)
            return EventVH(view)
        }

        // Network state is checked when the placeholder is inflated, so it shows "no internet"
        // only if the network was down at that moment.
        val view = LayoutInflater.from(parent.context).inflate(
            if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_events else R.layout.item_no_internet,
            parent, false
        )
        return EmptyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With data empty and loading there are 0 rows; empty and not loading gives 1 placeholder
        // row; 5 items give 5 rows.
        return if (data.size == 0) if (isProgress) 0 else 1 else data.size
    }

    /**
     * notifyDataSetChanged redraws the whole list, because the row count can jump between 0 and 1.
     */
    fun setProgress(progress: Boolean) {
        isProgress = progress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on the position, so every row in
        // a non-empty list is an event card.
        return if (data.size == 0) EMPTY else MEMBER
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EventVH -> {
                // Elements that are not DataBean keep whatever the recycled holder showed before.
                if (data[position] is EventResponseModel.DataBean)
                    holder.bind((data[position] as EventResponseModel.DataBean), position)
            }
        }
    }

    inner class EventVH(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.avatar)
        private val title: TextView = view.findViewById(R.id.title)
        private val date: TextView = view.findViewById(R.id.date)
        private val time: TextView = view.findViewById(R.id.time)
        private val description: TextView = view.findViewById(R.id.description)
        private val price: TextView = view.findViewById(R.id.price)
        private val layoutFees: LinearLayout = view.findViewById(R.id.layout_fees)
        private val actionReview: TextView = view.findViewById(R.id.action_review)
        private val actionDetails: TextView = view.findViewById(R.id.action_details)

        fun bind(event: EventResponseModel.DataBean, position: Int) {
            Utility.Image.loadImage(
                avatar,
                "http://portal.example/public/assets/images/events/${event.image}",
                R.drawable.default_event
            )
            // Template strings turn a null field into the text "null" here and below.
            title.text = "${event.title}"
            // Converts both the start and end dates from yyyy-MM-dd to MMM dd, yyyy and joins them
            // as a range.
            date.text = "${Utility.Time.getTime(event.event_from,"yyyy-MM-dd","MMM dd, yyyy")} - ${Utility.Time.getTime(event.event_to,"yyyy-MM-dd","MMM dd, yyyy")}"
            // For example a start_time of 14:30:00 becomes 02:30 PM.
            val eventFrom = Utility.Time.getTime(event.start_time,"HH:mm:ss","hh:mm a")
            val eventTo = Utility.Time.getTime(event.end_time,"HH:mm:ss","hh:mm a")
            time.text = "${eventFrom} - ${eventTo}"
            description.text ="${Utility.fromHtml(event.short_desc)}"

            // Price depends on the logged-in user's role and on which audience this list is for
            var priceVal = "${event.non_member_price}"
            // Without a session the non-member price stays. In the MEMBER list a MEMBER role gets
            // member_price, or study_material_price when SUBSCRIPTION is "1". In the STUDENT list
            // a STUDENT role gets member_price. Any other mix keeps non_member_price.
            if (preference.isSessionActive()){
                if (redirect.equals("MEMBER",true)){
                    if (preference.get(Constant.Pref.User.ROLE,"").equals("MEMBER",true)){
                        priceVal = "${event.member_price}"
                        if (preference.get(Constant.Pref.User.SUBSCRIPTION,"").equals("1",true)){
                            priceVal = "${event.study_material_price}"
                        }
                    }
                }else if (redirect.equals("STUDENT",true)){
                    if (preference.get(Constant.Pref.User.ROLE,"").equals("STUDENT",true))
                        priceVal = "${event.member_price}"
                }
            }
            price.text = "${price.context.getString(R.string.currency_symbol)}${priceVal}"
            // A null price field turned into the text "null" above, so the fee row is hidden in
            // that case.
            layoutFees.visibility = if (priceVal.equals("null",true)) View.GONE else View.VISIBLE
            // A null reviews flag counts as false and hides the review button.
            actionReview.visibility = if (event.reviews ?: false) View.VISIBLE else View.GONE

            // The listener captures the position this holder was bound with and passes it back to
            // the event listener.
            actionReview.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onReview(position)
                }
            })
            actionDetails.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onDetail(position)
                }
            })
        }
    }
}
