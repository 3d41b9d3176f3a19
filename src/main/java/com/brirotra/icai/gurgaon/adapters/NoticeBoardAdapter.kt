/*
 * Shows notice-board entries in a RecyclerView, each with HTML-rendered text and an icon picked
 * from its notice type, and falls back to one placeholder row when there are no entries. Counting,
 * view types and binding all read dataFilter, which is the same list object passed in as data.
 * Changes the caller makes to that list therefore appear here after a notify call. Tapping an icon
 * reports the row's current adapter position through eventListener.onDetail.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.NoticeBoardModel

import java.util.ArrayList

class NoticeBoardAdapter(
    private val data: ArrayList<Any>,
    val eventListener: SagEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the same list instance as data, not a copy.
     */
    private val dataFilter = data
    /**
     * Suppresses the placeholder row while loading by making an empty list count as zero rows.
     */
    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102

    inner class DirectoryVH(view: View) : RecyclerView.ViewHolder(view) {
        private val item_layout: RelativeLayout = view.findViewById(R.id.item_layout)
        private val icon: ImageView = view.findViewById(R.id.icon)
        private val count: TextView = view.findViewById(R.id.count)
        private val content: TextView = view.findViewById(R.id.content)
        private val date: TextView = view.findViewById(R.id.date)

        fun onBind(position: Int, item: NoticeBoardModel) {
            // The title is converted to a string before parsing, so any tags in it render as
            // styled text in compact mode.
            content.text = HtmlCompat.fromHtml(item.title.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Matching is case-insensitive. EVENT, WISHING and Newsletter each select an icon, and
            // any other type also falls back to the newsletter icon.
            val type =
                if (item.notice_type.equals("EVENT", ignoreCase = true)) {
                    R.drawable.event_icon
                } else if (item.notice_type.equals("WISHING", ignoreCase = true)) {
                    R.drawable.wishing_icon
                } else if (item.notice_type.equals("Newsletter", ignoreCase = true)) {
                    R.drawable.newsletter_icon
                }  else
                    R.drawable.newsletter_icon

            icon.setImageResource(type)
            icon.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    // adapterPosition is read at tap time, so it reflects the row's place when
                    // clicked rather than when bound.
                    eventListener.onDetail(adapterPosition)
                }
            })

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notice_board_layout, parent, false)
            return DirectoryVH(view)
        } else {
            // Online at creation time gives the empty-list layout, and offline gives the
            // no-internet layout.
            val view = LayoutInflater.from(parent.context).inflate(
                if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet,
                parent,
                false
            )
            return EmptyViewHolder(view)

        }
    }

    /**
     * With no entries this returns 0 while loading and 1 for the placeholder otherwise. With 3
     * entries it returns 3.
     */
    override fun getItemCount(): Int {
        return if (dataFilter.size == 0) {
            if (isProgress)
                0
            else
                1
        } else
            dataFilter.size
    }

    fun setProgress(progress: Boolean) {
        isProgress = progress
        notifyDataSetChanged()
    }

    /**
     * The type depends on whether the whole list is empty, so every position has the same type at
     * any moment.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataFilter.size == 0)
            EMPTY
        else
            MEMBER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DirectoryVH) {
            // Entries that are not NoticeBoardModel instances are skipped.
            if (dataFilter[position] is NoticeBoardModel) {
                holder.onBind(position, dataFilter[position] as NoticeBoardModel)

            }
        }
    }
}
