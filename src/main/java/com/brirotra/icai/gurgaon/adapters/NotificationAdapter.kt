/*
 * Sets up a RecyclerView of notification rows that falls back to one placeholder row when its list
 * is empty. getItemCount and getItemViewType read the list size and the progress flag.
 * onCreateViewHolder inflates either a notification row or a placeholder chosen by network state.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.EventResponseModel

import java.util.ArrayList

class NotificationAdapter(private val data: ArrayList<Any>, private val eventListener: SagEventListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While true, an empty list shows zero rows rather than the placeholder.
     */
    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102

    inner class EventVH(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(event: EventResponseModel.DataBean) {

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_layout, parent, false)
            return EventVH(view)
        } else {
            // Online at creation time gives the empty-events layout, and offline gives the
            // no-internet layout.
            val view = LayoutInflater.from(parent.context).inflate(
                if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_events else R.layout.item_no_internet,
                parent,
                false
            )
            return EmptyViewHolder(view)

        }
    }

    /**
     * Example: an empty list while loading gives 0, an empty list when idle gives 1, and four
     * entries give 4.
     */
    override fun getItemCount(): Int {
        return if (data.size == 0) {
            if (isProgress)
                0
            else
                1
        } else
            data.size
    }

    /**
     * Redraws everything because toggling the flag can change the row count between 0 and 1.
     */
    fun setProgress(progress: Boolean) {
        isProgress = progress
        notifyDataSetChanged()
    }

    /**
     * Any non-empty list makes every position a notification row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0)
            EMPTY
        else
            MEMBER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

}
