/*
 * Lists committee members of type CommitteeMembersResponseModel.DataBean in a RecyclerView,
 * falling back to one placeholder row when data is empty. The view type depends only on the size
 * of data, so either every row is a member row or there is a single EMPTY row, and
 * onCreateViewHolder and onBindViewHolder follow that choice. setProgress toggles isProgress,
 * which getItemCount reads to hide the placeholder while loading.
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
import com.brirotra.icai.gurgaon.ux.mvp.model.CommitteeMembersResponseModel
import com.brirotra.icai.gurgaon.ux.mvp.model.EmptyViewHolder

class CommitteePresentManagingAdapter(
    private val data: ArrayList<Any>,
    private val eventListener: SagEventListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isProgress: Boolean = false
    private val EMPTY = 101
    private val MEMBER = 102

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == MEMBER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_committee_present_managing_layout, parent, false)
            ChatViewHolder(view)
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
        return if (data.size == 0) if (isProgress) 0 else 1 else data.size
    }

    /**
     * The redraw is needed because an empty list changes between 0 and 1 rows with this flag.
     */
    fun setProgress(isProgress: Boolean) {
        this.isProgress = isProgress
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.size == 0) EMPTY else MEMBER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder check short-circuits, so the placeholder row never reads from the empty list;
        // entries of another type are left unbound.
        if (holder is ChatViewHolder && data[position] is CommitteeMembersResponseModel.DataBean) {
            holder.bind(data[position] as CommitteeMembersResponseModel.DataBean, position)
        }
    }

    /**
     * Nested rather than inner, so it holds no adapter reference and works only from the DataBean
     * it is given.
     */
    class ChatViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val avatar: ImageView = v.findViewById(R.id.avatar)
        private val name: TextView = v.findViewById(R.id.name)
        private val post: TextView = v.findViewById(R.id.post)
        private val mobile: TextView = v.findViewById(R.id.mobile)
        private val email: TextView = v.findViewById(R.id.email)
        private val address: TextView = v.findViewById(R.id.address)

        fun bind(data: CommitteeMembersResponseModel.DataBean, position: Int) {

            Utility.Image.loadImage(avatar,
                "http://members.example/public/assets/images/committe//" +
                        data.image, R.drawable.ic_default_avatar)

            // The name is lowercased before Utility.firstLetterCaps and prefixed by the post and a
            // period; a null post or name shows as the text null.
            name.text = "${data.post}. " + Utility.firstLetterCaps("${data.name}".toLowerCase())
            // The raw string template wraps the designation in parentheses.
            post.text = """(${data.designation})"""
            mobile.text = "${data.contact}"
            email.text = "${data.email}"
            address.text = "${data.address}"
        }
    }
}
