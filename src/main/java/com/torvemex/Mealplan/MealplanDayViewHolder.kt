/*
 * Holds the views of one meal row: the header and name texts, the thumbnail, and the arrow and
 * lock images that MealplanDayAdapter shows one at a time by premium state.
 */
package com.torvemex.Mealplan

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class MealplanDayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var dayHeaderTV: TextView = view.findViewById(R.id.mealplanDayItemHeaderTV)
    var dayTV: TextView = view.findViewById(R.id.mealplanDayItemTV)
    var thumbnail: ImageView = view.findViewById(R.id.recipeThumbnailImageView)

    var rowArrowImage: ImageView = view.findViewById(R.id.rowArrowImageView)
    var rowLockImage: ImageView = view.findViewById(R.id.rowLockImageView)

}
