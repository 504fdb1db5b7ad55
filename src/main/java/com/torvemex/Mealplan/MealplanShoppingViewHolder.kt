/*
 * Holds the day-name text and the selection icon of one shopping row, looked up once so each bind
 * only sets them.
 */
package com.torvemex.Mealplan

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class MealplanShoppingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var shoppingItemTV = view.findViewById<TextView>(R.id.mealplanShoppingItemTV)
    var radioBtnImageView = view.findViewById<ImageView>(R.id.radioBtnIV)
}
