/*
 * Keeps the image, premium marker, title text and like icon of one recipe grid cell, so each bind
 * can reuse them without looking them up again.
 */
package com.torvemex.Explore

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class ExploreRecipesViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var recipeImage = view.findViewById<ImageView>(R.id.recipeItemImage)
    var recipePremium = view.findViewById<ConstraintLayout>(R.id.recipeItemPremiumCL)
    var recipeTV = view.findViewById<TextView>(R.id.recipeItemTV)
    var likeImage = view.findViewById<ImageView>(R.id.likeImageView)
}
