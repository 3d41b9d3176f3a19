/*
 * Lists the newsletters of one year in a RecyclerView and opens a newsletter's PDF when its icon
 * is tapped, falling back to a single placeholder row when the list is empty. The list size and
 * the progress flag drive getItemCount and getItemViewType. onCreateViewHolder inflates either a
 * newsletter row or the placeholder, and onBindViewHolder fills each row from a DataBean.
 * setProgress toggles the loading state and redraws the whole list.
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
import com.brirotra.icai.gurgaon.ux.mvp.model.NewsletterYearDataResponseModel

import java.util.ArrayList

class NewsletterYearDataAdapter(private val data: ArrayList<Any>, private val eventListener: SagEventListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While true, an empty list shows no rows instead of the placeholder.
     */
    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102
    inner class NewsletterYearVH(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val pdf: ImageView = itemView.findViewById(R.id.pdf)
        fun bind(item: NewsletterYearDataResponseModel.DataBean, position: Int) {
            // Wraps the title in single quotes and then appends the month and year. For a title of
            // Update, the text starts with 'Update' For The Month Of, followed by the month, a
            // space and the year.
            title.text = "'"+item.title+"'"+" For The Month Of "+item.month+" "+item.year
            pdf.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    // The file name in item.pdf is appended to a fixed base path, and the result
                    // is handed to Utility.openDocument with the tapped view's context.
                    val pdfLink = "http://branch-portal.example/public/assets/images/newsletter/" + item.pdf
                    Utility.openDocument(v!!.context, pdfLink)

                }

            })

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == MEMBER) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_newsletter_year_data_layout, parent, false)
            return NewsletterYearVH(view)
        } else {
            // The layout is chosen at creation time from the current network state: the empty-list
            // layout when online, the no-internet layout otherwise.
            val view = LayoutInflater.from(parent.context).inflate(
                if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet,
                parent,
                false
            )
            return EmptyViewHolder(view)

        }
    }

    /**
     * An empty list gives 0 rows while loading and 1 placeholder row otherwise. A non-empty list
     * gives one row per entry.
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
     * notifyDataSetChanged is needed because the row count can jump between 0 and 1 even though
     * the list itself has not changed.
     */
    fun setProgress(progress: Boolean) {
        isProgress = progress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0)
            EMPTY
        else
            MEMBER
    }

    /**
     * Only DataBean entries are bound, and any other object is skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsletterYearVH) {
            if (data[position] is NewsletterYearDataResponseModel.DataBean) {
                holder.bind(data[position] as NewsletterYearDataResponseModel.DataBean, position)
            }
        }
    }

}
