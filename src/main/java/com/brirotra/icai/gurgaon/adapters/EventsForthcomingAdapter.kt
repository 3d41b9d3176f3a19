/*
 * Lists forthcoming events with an image, date range, time range, price, and Book and Details
 * buttons, plus a placeholder row when the list is empty. The price shown depends on three things:
 * whether a session is active, the role and subscription stored in Preference, and the type string
 * given to the constructor. Button taps send only the row position to SagEventListener through
 * onBook or onDetail, and the caller looks up the event in its own list. setProgress and
 * getItemCount handle the placeholder in the same way as the other list adapters.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Constant
import com.brirotra.icai.gurgaon.util.Preference
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.EventResponseModel.DataBean

class EventsForthcomingAdapter(
    private val data: ArrayList<Any>,
    private val eventListener: SagEventListener,
    private val preference: Preference,
    private val type: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * MEMBER marks a normal event row; any other value makes onCreateViewHolder build the
     * placeholder.
     */
    private val EMPTY = 101
    private val MEMBER = 102
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MEMBER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_events_forthcoming_layout, parent, false)
            EventVH(view)
        } else {
            // Network state is checked once, when the holder is created, to pick between the
            // no-internet and empty-events layouts.
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_events
                    else R.layout.item_no_internet,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Example: an empty list while loading reports 0 rows; once loading ends it reports 1
     * placeholder row.
     */
    override fun getItemCount(): Int = if (data.size == 0) if (isProgress) 0 else 1 else data.size

    fun setProgress(value: Boolean){
        isProgress = value
        // Notifies a full change because the count can move between 0 and 1 with no change to the
        // list.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
       // The row type comes from the list size only, not from the item at the position.
       if(data.size == 0){
           return EMPTY
       } else{
           return MEMBER
       }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is EventVH){
            if(data[position] is DataBean){
                // Only DataBean items are bound; other items leave the row as it is.
                holder.bind(data[position] as DataBean, position)
            }
        }
    }

    inner class EventVH (view: View) : RecyclerView.ViewHolder(view){

        private val avatar = view.findViewById<ImageView>(R.id.avatar)
        private val title = view.findViewById<TextView>(R.id.title)
        private val date = view.findViewById<TextView>(R.id.date)
        private val time = view.findViewById<TextView>(R.id.time)
        private val price = view.findViewById<TextView>(R.id.price)
        private val actionBook = view.findViewById<Button>(R.id.action_book)
        private val actionDetails = view.findViewById<Button>(R.id.action_details)

        fun bind(event: DataBean, position: Int) {
            // The image file name is appended to the events assets path, with default_event passed
            // as the default drawable.
            Utility.Image.loadImage(avatar, "http://branch-portal.example/public/assets/images/events/${event.image}", R.drawable.default_event)
            title.text = event.title.toString()
            // Both event_from and event_to are parsed as "yyyy-MM-dd", shown as "MMM dd, yyyy",
            // and joined with " - ".
            date.text = "${Utility.Time.getTime(event.event_from, "yyyy-MM-dd", "MMM dd, yyyy")} - ${Utility.Time.getTime(event.event_to, "yyyy-MM-dd", "MMM dd, yyyy")}"
            // Booking must equal "TRUE", ignoring case; null or any other value hides the button.
            // Both branches set visibility because holders are reused.
            actionBook.visibility = if(event.booking != null && event.booking.equals("TRUE", true)) View.VISIBLE else View.GONE
            // Times such as 09:00:00 and 17:30:00 display as "09:00 AM - 05:30 PM".
            time.text = "${Utility.Time.getTime(event.start_time, "HH:mm:ss", "hh:mm a")} - ${Utility.Time.getTime(event.end_time, "HH:mm:ss", "hh:mm a")}"
            // Non-member price unless the logged-in user's role matches the list type
            var priceText = "${event.non_member_price}"
            // Without an active session, the non-member price is kept whatever the list type.
            if(preference.isSessionActive()) {
                // A type other than MEMBER or STUDENT leaves the non-member price in place.
                when {
                    // On a MEMBER list, a member-role user gets member_price, and subscription "1"
                    // then replaces it with study_material_price. For example, role "Member" with
                    // subscription "0" shows member_price.
                    type.equals("MEMBER", true) -> {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("MEMBER", true)) {
                            priceText = "${event.member_price}"
                            if (preference.get(Constant.Pref.User.SUBSCRIPTION, "").equals("1", true)) {
                                priceText = "${event.study_material_price}"
                            }
                        }
                    }
                    // On a STUDENT list, a student-role user also gets member_price; the
                    // subscription flag is not checked here.
                    type.equals("STUDENT", true) -> {
                        if (preference.get(Constant.Pref.User.ROLE, "").equals("STUDENT", true)) {
                            priceText = "${event.member_price}"
                        }
                    }
                }
            }
            // The currency symbol is prefixed to the value as stored; a null price appears as
            // "null".
            price.text = "${price.context.getString(R.string.currency_symbol)}$priceText"
            // Listeners are set again on every bind, so a reused holder reports the position it
            // was last bound to.
            actionBook.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    eventListener.onBook(position)
                }
            })
            actionDetails.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    eventListener.onDetail(position)
                }
            })
        }

    }
}
