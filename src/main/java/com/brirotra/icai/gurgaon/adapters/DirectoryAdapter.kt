/*
 * Shows a searchable directory of DirectoryResponseModel.DataBean rows in a RecyclerView, with one
 * placeholder row when nothing is shown. dataFilter is the displayed list and the same object as
 * data, while dataAll is only read, as the source of every search. getFilter builds a Filter whose
 * performFiltering collects matches from dataAll and whose publishResults replaces the contents of
 * dataFilter and notifies the adapter. setProgress shares isProgress with getItemCount to hide the
 * placeholder during loading, and taps go to eventListener.onDetail.
 */
package com.brirotra.icai.gurgaon.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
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

/**
 * Rows can be narrowed by a prefix of the name or membership id through getFilter. The filter
 * searches dataAll, the unfiltered rows, so a wider query finds rows that a narrower one hid.
 */
class DirectoryAdapter(private val data: ArrayList<Any>, val eventListener: SagEventListener, private val dataAll: List<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102

    /**
     * Alias of data: publishResults clears and refills it, so after a search the list the caller
     * passed in holds the filtered rows.
     */
    private val dataFilter = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MEMBER) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_directory_layout, parent, false)
            DirectoryVH(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet,
                    parent,
                    false
                )
            EmptyViewHolder(view)
        }
    }

    // An empty list shows one placeholder row, unless it is still loading
    override fun getItemCount(): Int {
        return if (dataFilter.size == 0) if (isProgress) 0 else 1 else dataFilter.size
    }

    /**
     * notifyDataSetChanged is needed since an empty list switches between 0 and 1 rows with this
     * flag.
     */
    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataFilter.size == 0) EMPTY else MEMBER
    }

    override fun getFilter(): Filter {

        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so only publishResults touches dataFilter.
        return object : Filter() {
            // Matches entries whose name or membership id starts with the query
            override fun performFiltering(query: CharSequence?): FilterResults {
                Log.d("Filter", "$query")
                val aList = ArrayList<Any>()
                // A null or empty query keeps every entry of dataAll, including entries that are
                // not DataBean.
                if (query == null || query.isEmpty()) {
                    aList.addAll(dataAll)
                } else {
                    // For a non-empty query only DataBean entries can match; any other entry is
                    // dropped.
                    for (item in dataAll) {
                        if (item is DirectoryResponseModel.DataBean) {
                            // Both fields must be present, so an entry missing either one is never
                            // found, even when the other would match.
                            if (!item.name.isNullOrEmpty() && !item.membership_id.isNullOrEmpty()) {
                                // Case is ignored on both sides, so the query "ab" matches a name
                                // "Abel" or a membership id "AB12".
                                if (item.name!!.toLowerCase()
                                        .startsWith(query.toString().toLowerCase())
                                ) {
                                    aList.add(item)
                                } else if (item.membership_id!!.toLowerCase()
                                        .startsWith(query.toString().toLowerCase())
                                ) {
                                    // Reached only when the name did not match, so an entry
                                    // matching on both fields is added once.
                                    aList.add(item)
                                }
                            }
                        }
                    }
                }

                return FilterResults().apply { values = aList }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(query: CharSequence?, result: FilterResults?) {
                // A null result leaves the rows on screen unchanged.
                if (result == null) return
                if (!dataFilter.isNullOrEmpty())
                    dataFilter.clear()

                // values is always the ArrayList set in performFiltering, so the cast holds; an
                // empty match list leaves dataFilter empty and the placeholder row appears.
                dataFilter.addAll(result.values as ArrayList<Any>)
                notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder check short-circuits, so the placeholder row never indexes the empty
        // dataFilter.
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

            Utility.Image.loadImage(avatar, "http://members.example/public/assets/images/profile/" +
                    dataBean.image, R.drawable.app_icon)

            name.text = "${dataBean.name}"
            // Set on every bind so a recycled row shows no earlier text.
            post.text = ""
            occupation.text = "${dataBean.occupation}"
            ca_passing_year.text = "${dataBean.ca_passing_year}"
            address.text = "${dataBean.address}"

            item_layout.setOnClickListener(object : OnSingleClickListener() {
                // adapterPosition indexes dataFilter at tap time, so after a search it gives the
                // row's place in the filtered list, not its place in dataAll.
                override fun onSingleClick(v: View?) =
                    eventListener.onDetail(adapterPosition)

            })

        }
    }
}
