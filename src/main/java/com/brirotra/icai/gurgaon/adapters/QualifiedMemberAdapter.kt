/*
 * Lists job posts in a RecyclerView, with a text filter on firm name and job title, and falls back
 * to a single empty or no-internet row. The displayed list is the data argument itself, also held
 * as dataFilter, while dataAll holds the full set that the filter scans. Publishing a filter
 * result overwrites the displayed list in place and refreshes every row. A row shows its delete
 * button only when the post's user id equals userId. Details and delete taps reach the event
 * listener as adapter positions.
 */
package com.brirotra.icai.gurgaon.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brirotra.icai.gurgaon.R
import com.brirotra.icai.gurgaon.interfaces.OnSingleClickListener
import com.brirotra.icai.gurgaon.interfaces.SagEventListener
import com.brirotra.icai.gurgaon.util.Utility
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder
import com.brirotra.icai.gurgaon.ux.mvp.model.JobPostViewResponseModel

import java.util.ArrayList

class QualifiedMemberAdapter(
    private val data: ArrayList<Any>,
    private val eventListener: SagEventListener,
    private val userId: String,
    // The unfiltered posts that the filter searches
    private val dataAll: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * While true and the list is empty, getItemCount returns 0, so no placeholder row shows during
     * loading.
     */
    private var isProgress = false
    private val EMPTY = 101
    private val MEMBER = 102

    // Same list instance as data; publishing filter results replaces its contents
    private val dataFilter = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MEMBER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_qualified_member_layout, parent, false)

                return QualifiedStudentVH(view)
            }
            else -> {
                // The placeholder is decided when the holder is created: the empty-committee
                // layout when the network is reachable, otherwise the no-internet layout.
                val view = LayoutInflater.from(parent.context).inflate(
                    if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee
                    else
                        R.layout.item_no_internet, parent, false
                )

                return EmptyViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: an empty filter result with isProgress false gives 1 placeholder row; while
        // loading it gives 0.
        return if (dataFilter.size == 0) if (isProgress) 0 else 1 else dataFilter.size
    }

    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        // A full refresh is needed because the count can change between 0 and 1 with no item
        // changes.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Checks data rather than dataFilter; they are the same list, so this agrees with
        // getItemCount.
        return if (data.size == 0) {
            EMPTY
        } else {
            MEMBER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is QualifiedStudentVH) {
            // Entries that are not DataBean are skipped without binding.
            data[position].let { item ->
                if (item is JobPostViewResponseModel.DataBean) {
                    holder.bind(item, position)
                }
            }
        }
    }

    inner class QualifiedStudentVH(view: View) : RecyclerView.ViewHolder(view) {

        private val avatar: ImageView = view.findViewById(R.id.avatar)
        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)
        private val email: TextView = view.findViewById(R.id.email)
        private val contact: TextView = view.findViewById(R.id.contact)
        private val posted_date: TextView = view.findViewById(R.id.posted_date)
        private val actionDelete: Button = view.findViewById(R.id.action_delete)
        private val actionDetails: Button = view.findViewById(R.id.action_details)

        fun bind(
            item: JobPostViewResponseModel.DataBean,
            position: Int
        ) {

            // The logo field is appended to a fixed company-images base path.
            Utility.Image.loadImage(
                avatar, "http://app-host.example/public/assets/images/company/" + item.logo,
                R.drawable.default_event
            )

            title.text = item.firm_name.toString()
            description.text = item.description.toString()
            contact.text = item.contact.toString()
            // The contact text is filled in, but the view is hidden on every bind.
            contact.visibility = View.GONE
            email.text = item.firm_email.toString()

            posted_date.text = Utility.Time.timeAgo(item.created_at.toString())


            // The ids are compared as strings. Both branches set visibility because holders are
            // reused, so a row last bound to the user's own post would otherwise keep its delete
            // button.
            if (item.user_id.toString() == userId) {
                this.actionDelete.visibility = View.VISIBLE
            } else {
                this.actionDelete.visibility = View.GONE
            }

            // Both listeners capture the position from bind time and pass it to the event
            // listener.
            actionDetails.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onClick(position)
                }
            })

            this.actionDelete.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onDelete(position)
                }
            })
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.d("Filter", constraint.toString())
                val filteredList = ArrayList<Any>()
                // A null or empty query copies every entry of dataAll, which restores the full
                // list.
                if (constraint.isNullOrEmpty().not()) {
                    for (model in dataAll) {
                        if (model is JobPostViewResponseModel.DataBean) {
                            val company = model.firm_name
                            val title = model.job_title
                            // Posts with a null or empty firm name or job title never match a
                            // non-empty query, even when the other field would.
                            if (!company.isNullOrEmpty() && !title.isNullOrEmpty()) {
                                // This is a case-insensitive prefix match on the firm name first,
                                // then the title. For example, the query "dev" matches the title
                                // "Developer" but not "Android Developer". A post is added at most
                                // once.
                                if (company.toLowerCase()
                                        .startsWith(constraint.toString().toLowerCase())
                                ) {
                                    filteredList.add(model)
                                } else if (title.toLowerCase()
                                        .startsWith(constraint.toString().toLowerCase())
                                ) {
                                    filteredList.add(model)
                                }
                            }
                        }
                    }
                } else {
                    filteredList.addAll(dataAll)
                }
                // Only values is set; publishResults reads nothing else from the result.
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // A null result leaves the displayed list unchanged.
                if (results == null) {
                    return
                }
                // Clearing and then adding replaces the contents in place, so data and dataFilter
                // both show the result. dataAll has to be a separate list from data; if they were
                // the same instance, later searches would scan only the last result.
                if (dataFilter.isNotEmpty()) {
                    dataFilter.clear()
                }
                // The cast holds because performFiltering always stores a new ArrayList in values.
                dataFilter.addAll(results.values as ArrayList<Any>)
                notifyDataSetChanged()
            }

        }
    }
}
