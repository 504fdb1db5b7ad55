/*
 * Caches a food row's name, serving, RDI and amount views, looked up once when the holder is
 * built, for NutritionDetailAdapter to fill on each bind.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class NutritionDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var nameTV = view.findViewById<TextView>(R.id.nutritionItemNameTV)
    var servingTV = view.findViewById<TextView>(R.id.nutritionItemServingTV)
    var rdiTV = view.findViewById<TextView>(R.id.nutritionItemRDITV)
    var amountTV = view.findViewById<TextView>(R.id.nutritionItemAmountTV)

}
