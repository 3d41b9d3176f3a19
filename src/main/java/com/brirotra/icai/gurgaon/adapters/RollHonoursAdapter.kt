/*
 * Lists roll-of-honour rows in a RecyclerView, with a text filter over the full list. Display
 * reads dataFilter, which is the same list object the caller passed as data; filtering clears it
 * and refills it from dataAll. An empty list shows one placeholder row, unless setProgress(true)
 * hides it while loading. Rows use DirectoryVH, which looks up five text views per holder.
 */
package com.brirotra.icai.gurgaon.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.DirectoryResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder

class RollHonoursAdapter(
        private val data: ArrayList<Any?>,
        private val eventListener: SagEventListener,
        // The unfiltered rows that the filter searches
        private val dataAll: List<Any?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {


    private val EMPTY = 101
    private val MEMBER = 102

    /**
     * This shares the reference to data, so the caller's list and the displayed list change
     * together when a filter publishes.
     */
    private val dataFilter: ArrayList<Any?> = data

    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MEMBER -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_roll_honours_layout, parent, false)
                return DirectoryVH(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet, parent, false)
                return EmptyViewHolder(view)
            }
        }
    }

    /**
     * For size 0 this returns 1, so the placeholder row shows, or 0 while progress is set;
     * otherwise it returns the list size.
     */
    override fun getItemCount(): Int = dataFilter.size.let {
        if (it == 0) {
            if (isProgress) {
                return 0
            } else {
                return 1
            }
        }
        return dataFilter.size
    }

    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Empty means EMPTY for the only row; otherwise every position is MEMBER, because the type
        // does not vary by position.
        return if (dataFilter.size == 0) EMPTY
        else MEMBER
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.d("Filter", "$constraint")
                val filterList = ArrayList<Any?>()
                if (constraint.isNullOrEmpty()) {
                    filterList.addAll(dataAll)
                } else {
                    for (item in dataAll) {
                        when (item) {
                            is DirectoryResponseModel.DataBean -> {
                                // Both name and membership_id must be non-empty, or the row is
                                // excluded whenever the query is non-empty.
                                if (item.name.isNullOrEmpty().not() &&
                                        item.membership_id.isNullOrEmpty().not()
                                ) {
                                    // This is a case-insensitive prefix match on name, then on
                                    // membership_id; for example, query "12" matches membership_id
                                    // "1234" even if the name does not match, and each row is
                                    // added once.
                                    if (item.name?.toLowerCase()?.startsWith(constraint.toString().toLowerCase()) == true) {
                                        filterList.add(item)
                                    } else if (item.membership_id?.toLowerCase()?.startsWith(constraint.toString().toLowerCase()) == true) {
                                        filterList.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
                val filterResult = FilterResults()
                filterResult.values = filterList
                return filterResult
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results == null)
                    return
                // Clearing and refilling the shared list, followed by a full data-set
                // notification, redraws all rows with the filtered set.
                if (dataFilter.isNotEmpty())
                    dataFilter.clear()
                val filterResult = results.values as ArrayList<Any?>
                dataFilter.addAll(filterResult)
                this@RollHonoursAdapter.notifyDataSetChanged()
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The check excludes the placeholder holder and entries of other types, so those rows are
        // not bound.
        if (holder is DirectoryVH && dataFilter[position] is DirectoryResponseModel.DataBean) {
            holder.onBind(position, dataFilter[position] as DirectoryResponseModel.DataBean)
        }
    }


    /**
     * Holds the year, chairman, vice chairman, secretary and treasurer text views, which are
     * looked up once when the holder is created.
     */
    inner class DirectoryVH(view: View) : RecyclerView.ViewHolder(view) {

        private val year: TextView = view.findViewById(R.id.year)
        private val chairman: TextView = view.findViewById(R.id.chairman)
        private val vice_chairman: TextView = view.findViewById(R.id.vice_chairman)
        private val secretary: TextView = view.findViewById(R.id.secretary)
        private val tresurer: TextView = view.findViewById(R.id.tresurer)


        fun onBind(position: Int, item: DirectoryResponseModel.DataBean) {
        }
    }

}
