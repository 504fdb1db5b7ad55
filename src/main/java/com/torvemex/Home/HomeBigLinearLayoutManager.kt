package com.torvemex.Home

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

//items take 90% of the width so a small bit of the next image shows
class HomeBigLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Sets every child to 90% of the RecyclerView's width, e.g. 1080 px gives 972 px items, and
     * always accepts the params.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        lp!!.width = (getWidth() * 0.9).toInt()
        return true
    }
}
