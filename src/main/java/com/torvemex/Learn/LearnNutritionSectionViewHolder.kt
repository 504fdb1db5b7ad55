/*
 * Caches the text view of a nutrition section row, looked up once when the holder is built.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class LearnNutritionSectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var sectionTV = view.findViewById<TextView>(R.id.nutritionSectionItemTV)

}
