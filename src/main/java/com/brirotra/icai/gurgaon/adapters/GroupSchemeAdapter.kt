/*
 * Lists companies in a group scheme as cards, or one placeholder row when there is no data. The
 * row count and view type follow the list size and a loading flag in the same way as the other
 * list adapters. Each card shows a company logo and contact details, and its offers button sends
 * the row position to the SagEventListener.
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
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.GroupSchemeResponseModel

import java.util.ArrayList

class GroupSchemeAdapter(private val data: ArrayList<Any>,
                         val eventListener: SagEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val EMPTY = 101
    private val MEMBER = 102
    /**
     * Set through setProgress; while true an empty list yields no rows, so no placeholder appears
     * during a load.
     */
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_scheme_layout, parent, false)
            return GroupSchemeVH(view)
        }

        // Chooses the empty-committee layout or the no-internet layout by checking the network
        // when the view is created.
        val view = LayoutInflater.from(parent.context).inflate(
            if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet,
            parent, false
        )
        return EmptyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Empty and not loading gives 1 placeholder row; empty and loading gives 0; otherwise
        // there is one row per element.
        return if (data.size == 0) if (isProgress) 0 else 1 else data.size
    }

    fun setProgress(progress: Boolean) {
        isProgress = progress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Position is ignored, so a non-empty list is all company cards.
        return if (data.size == 0) EMPTY else MEMBER
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupSchemeVH -> {
                // Rows holding any other type are left as the recycled view last showed them.
                if (data[position] is GroupSchemeResponseModel.DataBean)
                    holder.bind(data[position] as GroupSchemeResponseModel.DataBean, position)
            }
        }
    }

    inner class GroupSchemeVH(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.avatar)
        private val name: TextView = view.findViewById(R.id.name)
        private val email: TextView = view.findViewById(R.id.email)
        private val contact: TextView = view.findViewById(R.id.mobile)
        private val address: TextView = view.findViewById(R.id.address)
        private val actionOffers: Button = view.findViewById(R.id.action_offers)


        /**
         * The image path is built from the item's logo name and falls back to the default
         * drawable.
         */
        fun bind(item: GroupSchemeResponseModel.DataBean, position: Int) {
            Utility.Image.loadImage(
                avatar,
                "http://portal.example/public/assets/images/company/${item.logo}",
                R.drawable.default_event
            )

            // Null fields show as the text "null" because of the string templates.
            name.text = "${item.company_name}"
            address.text ="${item.address}"
            contact.text = "${item.contact}"
            email.text ="${item.email}"

            // The position bound here is the value passed to onOffer when the button is tapped.
            actionOffers.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onOffer(position)
                }
            })
        }
    }
}
