/*
 * Shows a company's group-scheme offers as an image, a title and an HTML description, or one
 * placeholder row when the list is empty. It uses the same row-count and view-type rules as the
 * other list adapters, driven by the data size and setProgress. The listener is stored but unused
 * in the code shown, so the rows send back no click events.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.GroupSchemeOfferResponseModel

import java.util.ArrayList

class GroupSchemeOfferAdapter(private val data: ArrayList<Any>,
                              private val eventListener: SagEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val EMPTY = 101
    private val MEMBER = 102
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_scheme_offer_layout, parent, false)
            // ChatViewHolder is the holder used here for offer rows.
            return ChatViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(
            if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet,
            parent, false
        )
        return EmptyViewHolder(view)
    }

    override fun getItemCount(): Int {
        // For example, an empty list while loading gives 0 rows, and an empty list after loading
        // gives the single placeholder.
        return if (data.size == 0) if (isProgress) 0 else 1 else data.size
    }

    fun setProgress(progress: Boolean) {
        isProgress = progress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0) EMPTY else MEMBER
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChatViewHolder -> {
                // Only GroupSchemeOfferResponseModel.DataBean elements get bound.
                if (data[position] is GroupSchemeOfferResponseModel.DataBean)
                    holder.bind(data[position] as GroupSchemeOfferResponseModel.DataBean, position)
            }
        }
    }

    /**
     * A nested class rather than inner, so it cannot reach the adapter's data or listener.
     */
    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar: ImageView = view.findViewById(R.id.avatar)
        private val name: TextView = view.findViewById(R.id.name)
        private val description: TextView = view.findViewById(R.id.description)


        /**
         * The position parameter is accepted but not read.
         */
        fun bind(item: GroupSchemeOfferResponseModel.DataBean, position: Int) {
            Utility.Image.loadImage(
                avatar,
                "http://portal.example/public/assets/images/company/offer/${item.image}",
                R.drawable.default_event
            )

            name.text = "${item.title}"
            // The description is parsed as HTML before display, and the result is turned into
            // plain text by the template.
            description.text = "${Utility.fromHtml(item.description)}"
        }
    }
}
