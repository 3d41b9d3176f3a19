/*
 * Feeds a RecyclerView with e-book entries from a caller-owned list of Any, and shows one
 * placeholder row when that list is empty. While the caller has setProgress on and the list is
 * empty, the adapter reports zero rows, so not even the placeholder appears. getItemViewType picks
 * the row kind from the list size alone, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only e-book rows whose item is a DataBean. Tapping a row's PDF icon opens
 * that e-book's document.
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
import com.brirotra.icai.gurgaon.ux.mvp.model.EBookListDataResponseModel.DataBean
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder

class EbookListAdapter(
    private val data: ArrayList<Any>,
    private val eventListener: SagEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes: onCreateViewHolder compares only against MEMBER and treats any other value
     * as the placeholder, so the two codes just need to differ.
     */
    private val EMPTY = 101
    private val MEMBER = 102
    /**
     * Read only by getItemCount, where it hides the placeholder while the caller is loading.
     */
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MEMBER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_newsletter_year_data_layout, parent, false)
            EBookVH(view)
        } else {
            // The placeholder layout is chosen when the holder is created: the no-internet layout
            // when offline, otherwise the empty-list layout.
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee
                    else R.layout.item_no_internet,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Non-empty list gives data.size; empty and loading gives 0; empty and idle gives 1. For
     * example, an empty list with isProgress false yields one EMPTY row.
     */
    override fun getItemCount(): Int = if (data.size == 0) if (isProgress) 0 else 1 else data.size

    fun setProgress(value: Boolean){
        isProgress = value
        // A full refresh is needed because the count can switch between 0 and 1 without the list
        // itself changing.
        notifyDataSetChanged()
    }

    /**
     * The type depends only on whether the list is empty, so every position in a non-empty list
     * gets the e-book layout.
     */
    override fun getItemViewType(position: Int): Int {
        if(data.size == 0){
            return EMPTY
        } else {
            return MEMBER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders need no binding, and items that are not DataBean are skipped.
        if(holder is EBookVH){
            if(data[position] is DataBean){
               holder.bind(data[position] as DataBean, position)
            }
        }
    }

    inner class EBookVH (view: View) : RecyclerView.ViewHolder(view){

        private val title = view.findViewById<TextView>(R.id.title)
        private val pdf = view.findViewById<ImageView>(R.id.pdf)

        fun bind(item: DataBean, position: Int) {
            // Wraps the title in single quotes and appends the month and year as stored on the
            // item.
            title.text = "'"+item.title+"' For The Month Of ${item.month} ${item.year}"
            // The file name in item.pdf is appended to the e-book assets path and opened with the
            // clicked view's context.
            pdf.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View?) {
                    Utility.openDocument(v?.context!!,"http://branch-portal.example/public/assets/images/ebooks/${item.pdf}")
                }
            })
        }

    }
}
