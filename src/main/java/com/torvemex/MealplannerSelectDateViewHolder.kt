/*
 * Holds one selectable day row, finding its text, image and layout views once when it is created
 * so that binding code can set them without looking them up again.
 */
package com.torvemex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MealplannerSelectDateViewHolder(view : View) : RecyclerView.ViewHolder(view) {
    val mealplannerselectdatetv : TextView  = itemView.findViewById(R.id.mealplannerSelectdateTV)
    val mealplannerselectdateimage : ImageView  = itemView.findViewById(R.id.mealplannerSelectdateImage)
    val mealplannerselectdateLinLay : LinearLayout  = itemView.findViewById(R.id.mealplannerSelectdateLL)
}
