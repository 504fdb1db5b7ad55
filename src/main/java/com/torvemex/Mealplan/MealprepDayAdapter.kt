/*
 * Lists the meal prep items of the plan held by parentMealPlanFrag, one row for each item, with
 * the recipe thumbnail, meal type and recipe name. Each row's recipe is found in
 * FSHelper.DBRecipes by matching recipe_id to fbkey. Premium users see an arrow and open the
 * recipe detail when they tap. Other users see a lock, and a tap sends them to the premium screen.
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

class MealprepDayAdapter(val parentFrag: MealprepDayFragment) : RecyclerView.Adapter<MealplanDayViewHolder>()  {

    override fun  onCreateViewHolder(parent: ViewGroup, viewType: Int): MealplanDayViewHolder {
        val itemView = LayoutInflater.from(parentFrag.context!!).inflate(R.layout.mealplan_day_item, parent, false)
        return MealplanDayViewHolder(itemView)
    }
    fun updateUI() {
        notifyDataSetChanged()
    }
    /**
     * The count is zero while currentMealplan is null, so no row is bound before the plan exists.
     * A later updateUI call then redraws the list.
     */
    override fun getItemCount(): Int {
        //do this if the mealplan hasn't loaded completely.
        if (this.parentFrag.parentMealPlanFrag.currentMealplan == null) { return 0 }

        return parentFrag.parentMealPlanFrag.currentMealplan!!.en!!.mealprep!!.count()
    }
    override fun onBindViewHolder(holder: MealplanDayViewHolder, position: Int) {
        //do this if the mealplan hasn't loaded completely.
        if (this.parentFrag.parentMealPlanFrag.currentMealplan == null) { return }

        //Get the mealitem
        var currentMealplanDayItem = parentFrag.parentMealPlanFrag.currentMealplan!!.en!!.mealprep!![position]

        //Get the recipe
        var currentRecipe = FSHelper.DBRecipes!!.filter { it.en!!.fbkey == currentMealplanDayItem.recipe_id }.first()

        //Set the UI elements.
        Glide.with(parentFrag.context!!).load(currentRecipe.en!!.imageThumbnail).transform(RoundedCorners(20)).into(holder.thumbnail)
        holder.dayHeaderTV.text = currentMealplanDayItem.mealtype
        holder.dayTV.text = currentRecipe.en!!.name

        //Toggle the lock and arrow images.
        if (FSHelper.isPremium()) {
            // The arrow and the lock are never both shown. INVISIBLE keeps the hidden icon's
            // space, so the row layout does not shift.
            holder.rowArrowImage.visibility = View.VISIBLE
            holder.rowLockImage.visibility = View.INVISIBLE
        } else {
            holder.rowArrowImage.visibility = View.INVISIBLE
            holder.rowLockImage.visibility = View.VISIBLE
        }


        // Premium status is checked again at tap time, not only at bind time. The tap passes
        // daynumber and this row's position on to goRecipeDetail.
        holder.itemView.setOnClickListener {
            //Check if premium
            if (FSHelper.isPremium()) {
                //If premium, open the recipe detail
                (parentFrag.activity as MainActivity).goRecipeDetail(currentRecipe, currentMealplanDayItem.hint, parentFrag.parentMealPlanFrag.currentMealplan, parentFrag.daynumber, position, false, true)
            } else {
                //If not premium, go to the premium dialog
                (parentFrag.activity as MainActivity).goPremium()
            }

        }
    }
}
