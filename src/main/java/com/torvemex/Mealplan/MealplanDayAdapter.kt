/*
 * Lists the meals of one day of the current meal plan. The plan comes from the parent
 * MealplanFragment's currentMealplan and the day from MealplanDayFragment's daynumber; with no
 * plan the list is empty. Each row looks up its recipe in FSHelper.DBRecipes and shows its
 * thumbnail, meal type and name, plus an arrow or a lock image by premium state. A tap opens the
 * recipe detail for premium users and the premium screen otherwise.
 */
package com.torvemex.Mealplan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R

class MealplanDayAdapter(val parentFrag: MealplanDayFragment) : RecyclerView.Adapter<MealplanDayViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealplanDayViewHolder {
        val view = LayoutInflater.from(parentFrag.requireContext()).inflate(R.layout.mealplan_day_item, parent, false)
        return MealplanDayViewHolder(view)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val currentMealplan = parentFrag.parentMealPlanFrag.currentMealplan ?: return 0
        // daynumber must index an existing day, and that day must have a meals list.
        return currentMealplan.en!!.days!![parentFrag.daynumber].meals!!.size
    }

    override fun onBindViewHolder(holder: MealplanDayViewHolder, position: Int) {
        if(parentFrag.parentMealPlanFrag.currentMealplan == null) return
        val currentMealplanDayItem = parentFrag.parentMealPlanFrag.currentMealplan!!.en!!.days!![parentFrag.daynumber].meals!![position]
        // Only a meal's first recipe key is used, and first() throws unless DBRecipes holds a
        // recipe with that key.
        val currentRecipe = FSHelper.DBRecipes!!.filter { it.en!!.fbkey == currentMealplanDayItem.recipes!!.first() }.first()

        // Load thumbnail
        Glide.with(parentFrag.requireContext())
                .load(currentRecipe.en!!.imageThumbnail)
                .transform(RoundedCorners(20))
                .into(holder.thumbnail)

        holder.dayHeaderTV.text = currentMealplanDayItem.mealtype
        holder.dayTV.text = currentRecipe.en!!.name

        // Comparing with true makes a null leftovers flag count as not leftovers.
        if (currentMealplanDayItem.leftovers == true) {
            holder.dayTV.text = "Leftovers: " + currentRecipe.en!!.name
        }

        // Arrow image
        if (FSHelper.isPremium() == true) {
            // Both branches set both images, because a recycled holder may still show the other
            // state.
            holder.rowArrowImage.visibility = View.VISIBLE
            holder.rowLockImage.visibility = View.INVISIBLE
        }
        else {
            holder.rowArrowImage.visibility = View.INVISIBLE
            holder.rowLockImage.visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            // Premium state is read again at tap time. Comparing with false lets a null result
            // open the detail.
            if (FSHelper.isPremium() == false) {
                (parentFrag.activity as MainActivity).goPremium()
                return@setOnClickListener
            }

            (parentFrag.activity as MainActivity).goRecipeDetail(currentRecipe,
                    currentMealplanDayItem.hint, parentFrag.parentMealPlanFrag.currentMealplan, parentFrag.daynumber, position, false, false)
        }
    }
}
