/*
 * Lays items out in a line like LinearLayoutManager, but forces each child's width to a fixed
 * share of the list's current width.
 */
package com.torvemex.Learn

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LearnRecipeSuggestionsLinearLayoutManager : LinearLayoutManager {

    constructor(context :Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout){

    }

    // Each item takes 28% of the list width
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // The width is taken when RecyclerView checks a child's params, so a 1000px-wide list
        // gives 280px items. Returning true accepts the changed params as they are.
        lp!!.width = (getWidth() * 0.28).toInt()
        return true
    }


}
