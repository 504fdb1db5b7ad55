/*
 * Holds the one image view of a recipe suggestion row, found once when the holder is created.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class NutritionRecipeSuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var imageView: ImageView = view.findViewById(R.id.recipeSuggestionImageView)
}
