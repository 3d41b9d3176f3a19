/*
 * Feeds a RecyclerView with newsletter years taken from a mixed list, or with a single placeholder
 * row when that list is empty. getItemCount and getItemViewType both depend on the list size and
 * the progress flag, onCreateViewHolder builds the matching holder, and onBindViewHolder fills the
 * year rows. Tapping a year row reports its bound position to the SagEventListener. setProgress
 * switches the empty state between showing no rows and showing the placeholder.
 */
package com.brirotra.icai.gurgaon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.NewsletterYearResponseModel

import java.util.ArrayList

class NewsletterYearAdapter(private val data: ArrayList<Any>, val eventListener: SagEventListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While true, an empty list yields zero rows, so the placeholder stays hidden during loading.
     */
    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102
    inner class NewsletterYearVH(private val view: View) : RecyclerView.ViewHolder(view) {
        private val year : TextView = view.findViewById(R.id.year)
        fun bind(item : NewsletterYearResponseModel.DataBean, position: Int){
            year.text = item.year.toString()
            // The position captured here is the one given at bind time, and it is passed to
            // eventListener.onClick when the row is tapped.
            view.setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(v: View?) {
                   eventListener.onClick(position)
                }

            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == MEMBER)
        {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_newsletter_year_layout, parent, false)
            return NewsletterYearVH(view)
        }
        else{
            // The placeholder layout is chosen once, when the holder is created: the empty-list
            // layout if a network is available, otherwise the no-internet layout.
            val view = LayoutInflater.from(parent.context).inflate(if (Utility.isNetworkAvailable(parent.context))R.layout.item_empty_committee else R.layout.item_no_internet, parent, false)
            return EmptyViewHolder(view)

        }
    }
    /**
     * Example: an empty list gives 0 rows while loading and 1 placeholder row otherwise, and a
     * list of 5 entries gives 5 rows.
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
    fun setProgress(progress: Boolean){
        isProgress = progress
        notifyDataSetChanged()
    }

    /**
     * The type depends only on whether the list is empty and never on position, so a non-empty
     * list yields only year rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0)
            EMPTY
        else
            MEMBER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Entries that are not DataBean instances are skipped and not bound.
        if (holder is NewsletterYearVH) {
            if (data[position] is NewsletterYearResponseModel.DataBean) {
                holder.bind(data[position] as NewsletterYearResponseModel.DataBean,position)
            }
        }
    }

}
