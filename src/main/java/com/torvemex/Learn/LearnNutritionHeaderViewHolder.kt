/*
 * Caches the header row's read button, looked up once when the holder is built.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class LearnNutritionHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var nutritionReadBtn = view.findViewById<Button>(R.id.nutritionReadBtn)

}
