/*
 * Holds a meal-prep day row's header, text, thumbnail, arrow and lock views. They are looked up
 * once when the row is inflated, so binding does not search the view tree again.
 */
package com.torvemex.Mealplan

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class MealprepDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var dayHeaderTV = view.findViewById<TextView>(R.id.mealplanDayItemHeaderTV)
    var dayTV = view.findViewById<TextView>(R.id.mealplanDayItemTV)
    var thumbnail = view.findViewById<ImageView>(R.id.recipeThumbnailImageView)
    var rowArrowImage = view.findViewById<ImageView>(R.id.rowArrowImageView)
    var rowLockImage = view.findViewById<ImageView>(R.id.rowLockImageView)

}
