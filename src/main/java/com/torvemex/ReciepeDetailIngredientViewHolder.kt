/*
 * Holds the views of one ingredient list row, which has both a category header layout and an
 * ingredient item layout, so the adapter can show one and hide the other.
 */
package com.torvemex

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ReciepeDetailIngredientViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * All five views are looked up once, when the holder is created, so each bind reuses them.
     */
    var ingredientItemHeaderCL: ConstraintLayout = view.findViewById(R.id.recipeDetailIngredientItemHeaderCL)
    var ingredientItemHeaderTV: TextView = view.findViewById(R.id.recipeDetailIngredientItemHeaderTV)
    var ingredientItemCL: ConstraintLayout = view.findViewById(R.id.recipeDetailIngredientItemCL)
    var ingredientItemImage: ImageView = view.findViewById(R.id.recipeDetailIngredientItemImage)
    var ingredientItemTV: TextView = view.findViewById(R.id.recipeDetailIngredientItemTV)
}
