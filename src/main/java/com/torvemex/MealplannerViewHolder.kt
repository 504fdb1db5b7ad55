/*
 * Holds one meal-plan day row: a date label, a horizontal scroll view and the LinearLayout inside
 * it. Each is looked up once when the holder is created and reused on every rebind.
 */
package com.torvemex

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MealplannerViewHolder(view : View) : RecyclerView.ViewHolder(view) {
    val mealplannerdaydatetv : TextView  = itemView.findViewById(R.id.mealplannerDayDateTV)
    val mealplannerscrollview : HorizontalScrollView  = itemView.findViewById(R.id.mealplannerDayScrollview)
    val mealplannerscrollviewLL : LinearLayout  = itemView.findViewById(R.id.mealplannerDayScrollviewLL)
}
