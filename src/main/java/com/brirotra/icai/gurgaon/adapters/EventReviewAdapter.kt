/*
 * Lists the reviews of one event from a caller-owned list of Any, and falls back to a single
 * placeholder row when the list is empty. setProgress hides even that placeholder while loading.
 * getItemViewType decides the row kind from the list size, and onBindViewHolder fills review rows
 * only for ReviewsBean items. Each review row shows the reviewer's picture, name and review text,
 * and its creation time reformatted for display.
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
import com.brirotra.icai.gurgaon.ux.mvp.model.EventDetailsResponseModel.DataBean.ReviewsBean

class EventReviewAdapter(
    private val data: ArrayList<Any>,
    private val eventListener: SagEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only REVIEW is tested in onCreateViewHolder; any other value produces the placeholder.
     */
    private val EMPTY = 101
    private val REVIEW = 102
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == REVIEW) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_review_layout, parent, false)
            ReviewVH(view)
        } else {
            // Offline at creation time gives the no-internet layout, otherwise the empty-events
            // layout.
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
     * Example: zero reviews with isProgress false gives 1 row (the placeholder); with isProgress
     * true it gives 0.
     */
    override fun getItemCount(): Int = if (data.size == 0) if (isProgress) 0 else 1 else data.size

    fun setProgress(value: Boolean){
        isProgress = value
        // Forces a rebind because the row count may change even though the list does not.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
       // Position is ignored; the list size alone decides, so a non-empty list never yields EMPTY.
       if(data.size == 0){
           return EMPTY
       } else{
           return REVIEW
       }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ReviewVH){
            // Items of any other type leave the row unbound.
            if(data[position] is ReviewsBean){
                holder.bind(data[position] as ReviewsBean)
            }
        }
    }

    inner class ReviewVH (view: View) : RecyclerView.ViewHolder(view){

        val avatar = view.findViewById<ImageView>(R.id.avatar)
        val name = view.findViewById<TextView>(R.id.name)
        val date = view.findViewById<TextView>(R.id.date)
        val description = view.findViewById<TextView>(R.id.description)

        fun bind(review: ReviewsBean) {
            // The avatar path ends with review.image, and ic_default_avatar is passed as the
            // default drawable.
            Utility.Image.loadImage(avatar, "http://branch-portal.example/public/assets/images/profile//${review.image}", R.drawable.ic_default_avatar)
            // toString() on a null name or review yields the text "null".
            name.text = review.name.toString()
            description.text = review.review.toString()
            // created_at is parsed as "yyyy-MM-dd HH:mm:ss" and shown as "MMM dd, yyyy hh:mm a",
            // so a time part of 14:30:00 displays as 02:30 PM.
            date.text = Utility.Time.getTime(review.created_at, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm a").toString()
        }

    }
}
