/*
 * Wraps a view as a RecyclerView holder with nothing added.
 */
package com.brirotra.icai.gurgaon.ux.mvp.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
