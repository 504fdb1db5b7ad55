/*
 * A LinearLayoutManager that forces each child it checks to 40% of the RecyclerView's width.
 */
package com.torvemex.Home

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HomeVideoLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // For example, a 1000 px wide list gives 400 px items; returning true makes RecyclerView
        // keep the changed params.
        lp!!.width = (this.width * 0.40).toInt()
        return true
    }
}
