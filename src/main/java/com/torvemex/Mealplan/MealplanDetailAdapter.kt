/*
 * Lists the days of the hosting fragment's current meal plan, one row per day, and opens a day
 * fragment when a row is tapped. The plan is read from parentFrag on every count and bind, never
 * cached, so updateUI must be called after the plan changes for the rows to refresh.
 */
package com.torvemex.Mealplan

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class MealplanDetailAdapter(val parentFrag: MealplanFragment) : RecyclerView.Adapter<MealplanDetailViewHolder>()
{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealplanDetailViewHolder {
        val view = LayoutInflater.from(parentFrag.requireContext()).inflate(R.layout.mealplan_row_item, parent, false)
        return MealplanDetailViewHolder(view)
    }

    public fun updateUI()
    {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {

        val currentMealplan = parentFrag.currentMealplan

        if(currentMealplan != null)
        {
            // With no plan, or a plan whose days list is null, the count is 0. en itself is
            // asserted non-null.
            return currentMealplan.en!!.days?.size ?: 0
        }

        return 0
    }

    override fun onBindViewHolder(holder: MealplanDetailViewHolder, position: Int) {

        if(parentFrag.currentMealplan == null)
        {
            return
        }

        val currentMealplan = parentFrag.currentMealplan!!
        val days = currentMealplan.en!!.days!!
        val day = days.get(position)

        holder.rowTV.text = day.name;

        // The row position is captured as the day index for the new fragment. The fragment is
        // added over the container rather than replacing it, so going back returns to this list.
        holder.itemView.setOnClickListener { view ->

            val fragment = MealplanDayFragment();
            fragment.parentMealPlanFrag = parentFrag
            fragment.daynumber = position;

            parentFrag.requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment, "mealplanday") // give your fragment container id in first parameter
                .addToBackStack("mainbackstack")  // if written, this transaction will be added to backstack
                .commit();
        }
    }
}
