package com.brirotra.icai.gurgaon.ux.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives every item the given offsets in dp. includeFirst false leaves the first item without a top
 * offset, so the gap appears only between items.
 */
class DividerItemDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val includeFirst: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // dp to pixels, truncated: 5 dp at density 2.75 gives 13 px.
        val density = view.resources.displayMetrics.density
        outRect.set(
            (left * density).toInt(),
            (top * density).toInt(),
            (right * density).toInt(),
            (bottom * density).toInt()
        )
        // During removal animations the position can be NO_POSITION, and then the top offset is
        // kept.
        if (!includeFirst && parent.getChildAdapterPosition(view) == 0) outRect.top = 0
    }
}
