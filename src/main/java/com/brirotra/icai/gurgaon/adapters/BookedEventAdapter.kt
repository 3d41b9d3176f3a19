/*
 * Shows a list of DirectoryResponseModel.DataBean rows in a RecyclerView, or one placeholder row
 * when the list is empty. getItemViewType picks the empty or member type from the list size alone,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only member rows.
 * setProgress shares the isProgress flag with getItemCount so the placeholder stays hidden while
 * loading, and row taps go to eventListener.onDetail.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder

class BookedEventAdapter(private val data: ArrayList<Any>, val eventListener: SagEventListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102

    /**
     * Same list object as data, not a copy, so changes the caller makes to data appear after a
     * notify call.
     */
    private val dataFilter = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_booked_event_layout, parent, false)
            return DirectoryVH(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet,
                    parent,
                    false)
            return EmptyViewHolder(view)
        }
    }

    // An empty list shows one placeholder row, unless it is still loading
    override fun getItemCount(): Int {
        return if (dataFilter.size == 0) if (isProgress) 0 else 1 else dataFilter.size
    }

    /**
     * notifyDataSetChanged is needed because on an empty list the item count moves between 0 and 1
     * with this flag.
     */
    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataFilter.size == 0) EMPTY else MEMBER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder check comes first and short-circuits, so the placeholder row at position 0
        // never indexes the empty list.
        if (holder is DirectoryVH && dataFilter[position] is DirectoryResponseModel.DataBean)
            holder.onBind(position, dataFilter[position] as DirectoryResponseModel.DataBean)
    }

    inner class DirectoryVH(v: View) : RecyclerView.ViewHolder(v) {

        private val item_layout: RelativeLayout = v.findViewById(R.id.item_layout)
        private val avatar: ImageView = v.findViewById(R.id.avatar)
        private val name: TextView = v.findViewById(R.id.name)
        private val post: TextView = v.findViewById(R.id.post)
        private val occupation: TextView = v.findViewById(R.id.occupation)
        private val ca_passing_year: TextView = v.findViewById(R.id.ca_passing_year)
        private val address: TextView = v.findViewById(R.id.address)

        fun onBind(position: Int, dataBean: DirectoryResponseModel.DataBean) {

            Utility.Image.loadImage(avatar,
                "http://members.example/public/assets/images/profile/" +
                        dataBean.image, R.drawable.app_icon)

            name.text = "${dataBean.name}"
            // Set on each bind so a recycled row keeps no earlier text.
            post.text = ""
            occupation.text = "${dataBean.occupation}"
            ca_passing_year.text = "${dataBean.ca_passing_year}"
            address.text = "${dataBean.address}"

            item_layout.setOnClickListener(object : OnSingleClickListener() {
                // adapterPosition is read at tap time, so the listener gets the row's current
                // position rather than the one passed to onBind.
                override fun onSingleClick(v: View?) =
                    eventListener.onDetail(adapterPosition)

            })

        }
    }
}
