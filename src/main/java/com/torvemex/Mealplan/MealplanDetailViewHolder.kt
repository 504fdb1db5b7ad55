/*
 * Holds one meal plan day row and its title TextView, looked up once when the holder is created.
 */
package com.torvemex.Mealplan

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class MealplanDetailViewHolder (view: View) : RecyclerView.ViewHolder(view){
    var rowTV = view.findViewById<TextView>(R.id.mealplanRowTV);
}
