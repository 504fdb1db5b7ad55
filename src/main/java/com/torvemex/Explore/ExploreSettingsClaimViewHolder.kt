/*
 * Holds the container and label of one claim chip, looked up once per inflated item so binding
 * does not search the view tree again.
 */
package com.torvemex.Explore

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class ExploreSettingsClaimViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var categoryCL = view.findViewById<ConstraintLayout>(R.id.exploreSettingsCategoryCL)
    var categoryTV = view.findViewById<TextView>(R.id.exploreSettingsCategoryTV)
}
