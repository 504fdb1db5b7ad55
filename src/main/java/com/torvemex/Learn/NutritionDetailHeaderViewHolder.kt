/*
 * Caches the bottom header and about text views of a nutrition detail header row, looked up once
 * when the holder is built.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class NutritionDetailHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {


    var headerBottomTV = view.findViewById<TextView>(R.id.nutritionDetailHeaderBottomTV)
    var aboutTV = view.findViewById<TextView>(R.id.nutritionDetailAboutTV)

}
