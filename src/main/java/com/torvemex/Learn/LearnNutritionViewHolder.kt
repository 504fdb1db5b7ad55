/*
 * Caches a nutrition item row's text view, looked up once when the holder is built.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class LearnNutritionViewHolder (view: View) : RecyclerView.ViewHolder(view) {


    var nutritionTV = view.findViewById<TextView>(R.id.nutritionItemTV)
}
