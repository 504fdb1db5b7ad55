/*
 * Lists active meal plans from FSHelper.DBMealplans, highest fbkey first, in a list owned by
 * ExploreMealplanFragment. The count and the binding filter on the same active flag, so they agree
 * on the number of rows. Each row loads its image with Glide, rounds the image corners and opens
 * the plan through MainActivity when tapped.
 */
package com.torvemex.Explore

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.Mealplan.ExploreMealplanFragment
import com.torvemex.R

class ExploreMealplansAdapter(val parentFrag: ExploreMealplanFragment): RecyclerView.Adapter<ExploreMealplansViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreMealplansViewHolder {
        val itemView = LayoutInflater.from(parentFrag.requireContext()).inflate(
            R.layout.explore_mealplans_item,
            parent,
            false
        )

        return ExploreMealplansViewHolder(itemView)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, and en is asserted non-null for every plan.
        return FSHelper.DBMealplans?.filter{it.en!!.active == true}?.size?: 0
    }

    override fun onBindViewHolder(holder: ExploreMealplansViewHolder, position: Int) {
        // The filter and sort run again on every bind, and position indexes the sorted active list
        // that getItemCount counted.
        val currentMealplan = FSHelper.DBMealplans!!.filter{it.en!!.active == true}.sortedByDescending{it.en!!.fbkey!!}[position]
        holder.mealplanTitle.text = currentMealplan.en!!.name
        holder.mealplanSubtitle.text = currentMealplan.en!!.duration
        val glide = Glide.with(parentFrag)
        glide.load(currentMealplan.en!!.image).into(holder.mealplanImage)

        // Apply curved corner effect to the image
        val curveRadius = 20f
        // The outline extends below the view by the radius. For a 100px-high image with radius 20,
        // the rect ends at 120, so only the top corners appear rounded.
        holder.mealplanImage.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view!!.width, (view.height + curveRadius).toInt(), curveRadius)
            }
        }
        holder.mealplanImage.clipToOutline = true

        holder.itemView.setOnClickListener {
            (parentFrag.activity as MainActivity).goMealplan(currentMealplan)
        }
    }
}
