/*
 * Holds the background layout and label of one category chip, which the settings adapter restyles
 * to show selection.
 */
package com.torvemex.Explore

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class ExploreSettingsCategoryViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var categoryCL = view.findViewById<ConstraintLayout>(R.id.exploreSettingsCategoryCL)
    var categoryTV = view.findViewById<TextView>(R.id.exploreSettingsCategoryTV)
}
