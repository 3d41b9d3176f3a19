/*
 * Shows past presentation entries in a RecyclerView, or one placeholder row when the list is
 * empty. The adapter reads rows straight from the list it is given and picks between a detail row
 * and a placeholder by whether that list is empty. Each download tap goes to the event listener as
 * the row's position. Callers call setProgress(true) while loading, which hides the placeholder so
 * that an empty list shows no rows at all.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.PastPptModel

import java.util.ArrayList

class PastPptDetailAdapter(
    private val data: ArrayList<Any>,
    private val eventListener: SagEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While true and data is empty, getItemCount returns 0, so neither the empty row nor the
     * no-internet row appears during loading.
     */
    private var isProgress = false
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any type other
     * than MEMBER takes the placeholder branch.
     */
    private val EMPTY = 101
    private val MEMBER = 102

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MEMBER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_past_ppt_layout, parent, false)

                return EventVH(view)
            }
            else -> {
                // The placeholder layout is chosen when the holder is created: the empty-events
                // layout if the network is reachable, otherwise the no-internet layout.
                val view = LayoutInflater.from(parent.context).inflate(
                    if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_events
                    else
                        R.layout.item_no_internet, parent, false
                )

                return EmptyViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: empty data gives 1 placeholder row, or 0 while in progress; five items give 5
        // rows.
        return if (data.size == 0) if (isProgress) 0 else 1 else data.size
    }

    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        // A full refresh is needed because the row count can switch between 0 and 1 without any
        // item changing.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0) {
            EMPTY
        } else {
            MEMBER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EventVH) {
            // Items that are not PastPptModel are skipped without binding.
            data[position].let { item ->
                if (item is PastPptModel) {
                    holder.bind(item, position)
                }
            }
        }
    }

    inner class EventVH(view: View) : RecyclerView.ViewHolder(view) {

        private val download: ImageView = view.findViewById(R.id.download)
        private val topic: TextView = view.findViewById(R.id.topic)
        private val date: TextView = view.findViewById(R.id.date)
        private val time: TextView = view.findViewById(R.id.time)
        private val venue: TextView = view.findViewById(R.id.venue)
        private val speaker: TextView = view.findViewById(R.id.speaker)

        fun bind(event: PastPptModel, position: Int) {

            topic.text = event.topic.toString()
            // Dates are read as yyyy-MM-dd and times as HH:mm:ss; with the hh:mm a output pattern,
            // a start of 14:30:00 would read 02:30 PM.
            date.text = Utility.Time.getTime(event.date, "yyyy-MM-dd", "dd MMM yy").toString()
            val stime = Utility.Time.getTime(event.start_time, "HH:mm:ss", "hh:mm a")
            val etime = Utility.Time.getTime(event.end_time, "HH:mm:ss", "hh:mm a")
            time.text = stime + " to " + etime
            venue.text = event.venue.toString()
            speaker.text = event.speaker.toString()

            // The listener receives the position captured when the row was bound, not the holder's
            // current position.
            download.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onDetail(position)
                }
            })
        }
    }
}
