/*
 * Shows every claim from FSHelper as a toggleable chip and keeps the user's current picks in a
 * local list. The list starts as a copy of FSHelper's saved claims. Tapping a chip adds or removes
 * its name and redraws the whole list. The settings fragment later writes the list back to
 * FSHelper.
 */
package com.torvemex.Explore

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.FSHelper
import com.torvemex.R

class ExploreSettingsClaimsAdapter(
    val parentFrag: ExploreSettingsFragment
)
    : RecyclerView.Adapter<ExploreSettingsClaimViewHolder>()
{
    /**
     * A separate copy, so toggling here leaves FSHelper untouched until the fragment assigns this
     * list back.
     */
    var filterClaims: MutableList<String> = FSHelper.filterClaims.toList().toMutableList()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreSettingsClaimViewHolder {
        val itemView = LayoutInflater.from(parentFrag.context!!).inflate(R.layout.explore_settings_category_item, parent, false)
        return ExploreSettingsClaimViewHolder(itemView)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return FSHelper.getAllClaims().size
    }

    override fun onBindViewHolder(holder: ExploreSettingsClaimViewHolder, position: Int) {
        holder.categoryTV.text = FSHelper.getAllClaims()[position]
        // Selected claims get the filled button with white text; the others get the unselected
        // background with black text.
        if (filterClaims.contains(FSHelper.getAllClaims()[position])) {
            holder.categoryCL.setBackgroundResource(R.drawable.rounded_cta_button)
            holder.categoryTV.setTextColor(Color.parseColor("#ffffff"))
        } else {
            holder.categoryCL.setBackgroundResource(R.drawable.rounded_cta_button_notselected)
            holder.categoryTV.setTextColor(Color.parseColor("#000000"))
        }
        holder.itemView.setOnClickListener {
            if (filterClaims.contains(FSHelper.getAllClaims()[position])) {
                filterClaims.remove(FSHelper.getAllClaims()[position])
            } else {
                filterClaims.add(FSHelper.getAllClaims()[position])
            }
            updateUI()
        }
    }
}
