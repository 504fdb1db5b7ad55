/*
 * Shows every category from FSHelper.getAllCategories as a toggle chip on the explore settings
 * screen. Selections live in a local copy of FSHelper.filterCategory, so this adapter never
 * changes the shared set. Each tap flips one category's membership in that copy and redraws the
 * whole list.
 */
package com.torvemex.Explore

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.FSHelper
import com.torvemex.R

class ExploreSettingsCategoriesAdapter(val parentFrag: ExploreSettingsFragment): RecyclerView.Adapter<ExploreSettingsCategoryViewHolder>() {
    /**
     * toList makes a copy, so adding or removing here does not reach FSHelper.filterCategory.
     */
    var filterCategory = FSHelper.filterCategory.toList().toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreSettingsCategoryViewHolder {
        val itemView = LayoutInflater.from(parentFrag.context!!).inflate(
            R.layout.explore_settings_category_item,
            parent,
            false
        )

        return ExploreSettingsCategoryViewHolder(itemView)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return FSHelper.getAllCategories().size
    }

    override fun onBindViewHolder(holder: ExploreSettingsCategoryViewHolder, position: Int) {
        holder.categoryTV.text = FSHelper.getAllCategories()[position]

        // The unselected look is set first because a recycled holder may still carry the selected
        // style.
        holder.categoryCL.setBackgroundResource(R.drawable.rounded_cta_button_notselected)
        holder.categoryTV.setTextColor(Color.parseColor("#000000"))

        if (filterCategory.contains(FSHelper.getAllCategories()[position])) {
            holder.categoryCL.setBackgroundResource(R.drawable.rounded_cta_button)
            holder.categoryTV.setTextColor(Color.parseColor("#ffffff"))
        }

        // Position is captured at bind time, and the full redraw afterwards rebinds every row. For
        // example, tapping an unselected category adds it, and on redraw its chip turns filled
        // with white text.
        holder.itemView.setOnClickListener {
            if (filterCategory.contains(FSHelper.getAllCategories()[position]))
                filterCategory.remove(FSHelper.getAllCategories()[position])
            else
                filterCategory.add(FSHelper.getAllCategories()[position])
            updateUI()
        }
    }
}
