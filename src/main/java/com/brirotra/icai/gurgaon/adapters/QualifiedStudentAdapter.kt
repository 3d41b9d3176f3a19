/*
 * Shows job posts in a RecyclerView and lets the user narrow them by a search text. The adapter
 * draws from one list that it shares with the caller, and the filter refills that same list with a
 * subset of the dataAll posts. When the list is empty, a single placeholder row appears instead,
 * unless setProgress(true) has been called; in that case no row is shown at all. Each post row
 * sends its details and apply taps to the SagEventListener, together with the row's position.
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

class QualifiedStudentAdapter(
        private val data: ArrayList<Any?>,
        internal val eventListener: SagEventListener,
        // The unfiltered posts that the filter searches
        private val dataAll: List<Any?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {


    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * other than MEMBER gets the placeholder holder.
     */
    private val EMPTY = 101
    private val MEMBER = 102

    /**
     * This is the same list object as data, not a copy, so publishResults rewrites the caller's
     * list in place, and data and dataFilter always have the same size.
     */
    private val dataFilter: ArrayList<Any?> = data

    /**
     * While true, an empty list shows zero rows, so no "empty" or "no internet" placeholder
     * appears while loading.
     */
    private var isProgress = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MEMBER -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_qualified_student_layout, parent, false)
                return QualifiedStudentVH(view)
            }
            else -> {
                // Connectivity is checked when the placeholder holder is created, so the layout
                // (empty-list or no-internet) matches the network state at that moment.
                val view = LayoutInflater.from(parent.context)
                        .inflate(if (Utility.isNetworkAvailable(parent.context)) R.layout.item_empty_committee else R.layout.item_no_internet, parent, false)
                return EmptyViewHolder(view)
            }
        }
    }

    /**
     * An empty list still reports one row so that the placeholder can be bound; for example, with
     * size 0 and isProgress false it returns 1, and with size 0 and isProgress true it returns 0.
     */
    override fun getItemCount(): Int = dataFilter.size.let {
        if (it == 0) {
            if (isProgress) {
                return 0
            }
            return 1
        } else {
            return dataFilter.size
        }
    }

    /**
     * Redraws every row, because the row count for an empty list depends on this flag.
     */
    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        notifyDataSetChanged()
    }

    /**
     * The type depends only on whether the list is empty, not on position; a non-empty list
     * therefore makes every row a post row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0) EMPTY
        else MEMBER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type check skips the placeholder holder and any entry that is not a DataBean, which
        // leaves that row unbound.
        if (holder is QualifiedStudentVH && (data[position] is JobPostViewResponseModel.DataBean)) {
            holder.bind(data[position] as JobPostViewResponseModel.DataBean, position)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                Log.d("Filter", "$constraint")
                val filterList = ArrayList<Any?>()
                // A null or empty query keeps every entry of dataAll, including ones that are not
                // DataBean.
                if (constraint.isNullOrEmpty()) {
                    filterList.addAll(dataAll)
                } else {
                    for (item in dataAll) {
                        when (item) {
                            is JobPostViewResponseModel.DataBean -> {
                                // A post is only considered when both firm_name and job_title are
                                // non-empty; a post missing either is dropped for any non-empty
                                // query.
                                if (item.firm_name.isNullOrEmpty().not() &&
                                        item.job_title.isNullOrEmpty().not()
                                ) {
                                    // The match is a case-insensitive prefix test on the firm name
                                    // first and then on the job title; for example, query "ab"
                                    // matches firm "Abc Ltd" but not "The Abc", and a post is
                                    // added at most once.
                                    if (item.firm_name?.toLowerCase()?.startsWith(constraint.toString().toLowerCase()) == true) {
                                        filterList.add(item)
                                    } else if (item.job_title?.toLowerCase()?.startsWith(constraint.toString().toLowerCase()) == true) {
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
                // A null result leaves the shown list unchanged.
                if (results == null)
                    return
                if (dataFilter.isNotEmpty())
                    dataFilter.clear()
                // The cast relies on performFiltering always putting an ArrayList into values.
                val filterResult = results.values as ArrayList<Any?>
                dataFilter.addAll(filterResult)
                this@QualifiedStudentAdapter.notifyDataSetChanged()
            }

        }
    }


    /**
     * Holds one post row's views, which are looked up once per holder and reused on each bind.
     */
    inner class QualifiedStudentVH(view: View) : RecyclerView.ViewHolder(view) {

        private val avatar: ImageView = view.findViewById(R.id.avatar)
        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)
        private val email: TextView = view.findViewById(R.id.email)
        private val contact: TextView = view.findViewById(R.id.contact)
        private val posted_date: TextView = view.findViewById(R.id.posted_date)

        private val actionApply: Button = view.findViewById(R.id.action_apply)
        private val actionDetails: Button = view.findViewById(R.id.action_details)

        /**
         * The logo URL is built by appending item.logo to a fixed path, with default_event as the
         * fallback image; a null logo becomes the text "null" in the URL.
         */
        fun bind(item: JobPostViewResponseModel.DataBean, position: Int) {
            Utility.Image.loadImage(
                avatar,
                "http://branch-portal.example/public/assets/images/company/${item.logo}",
                R.drawable.default_event
            )

            title.text = "${item.firm_name}"
            description.text = "${item.description}"
            contact.text = "${item.contact}"
            email.text = "${item.firm_email}"
            // created_at goes through string interpolation, so a null value reaches timeAgo as
            // "null".
            posted_date.text = Utility.Time.timeAgo("${item.created_at}")

            // New listeners replace the old ones on each bind; they capture the position passed in
            // here, so both buttons report the row index at bind time.
            actionDetails.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onClick(position)
                }
            })

            actionApply.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(view: View?) {
                    eventListener.onJobApply(position)
                }
            })

        }
    }

}
