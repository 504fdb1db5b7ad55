/*
 * Shows one row for each day of the parent fragment's current meal plan and lets the user tick
 * days on and off. The ticked positions are kept in selectedItems. The fragment fills that list
 * before it attaches the adapter, and reads it again when building the shopping list. Each tap
 * toggles one position and redraws every row.
 */
package com.torvemex.Mealplan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class MealplanShoppingAdapter(val parentFrag: MealplanShoppingFragment) : RecyclerView.Adapter<MealplanShoppingViewHolder>()  {
    //Positions of the selected days.
    var selectedItems: MutableList<Int> = mutableListOf()

    override fun  onCreateViewHolder(parent: ViewGroup, viewType: Int): MealplanShoppingViewHolder {
        val itemView = LayoutInflater.from(parentFrag.context!!).inflate(R.layout.mealplan_shopping_item, parent, false)
        return MealplanShoppingViewHolder(itemView)
    }
    fun updateUI() {
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {

        return parentFrag.currentMealplan.en!!.days!!.count()
    }
    override fun onBindViewHolder(holder: MealplanShoppingViewHolder, position: Int) {
        holder.shoppingItemTV.text = parentFrag.currentMealplan.en!!.days!![position].name

        // Both branches set the image because holders are reused, so a recycled row never keeps
        // the previous day's icon.
        if (selectedItems.contains(position)){
            holder.radioBtnImageView.setImageResource(R.drawable.ic_check_circle_black_13dp)

        } else {
            holder.radioBtnImageView.setImageResource(R.drawable.ic_radio_button_unchecked_black_13dp)
        }

        holder.itemView.setOnClickListener {
            //Check if in selectedItems list. If not, add it. Otherwise remove it
            if (selectedItems.contains(position)) {
                //remove it from the list
                selectedItems.remove(position)
            } else {
                // Positions are toggled, so each one appears at most once.
                selectedItems.add(position)
            }

            //Refresh the list so the UI updates.
            updateUI()

        }
    }
}
