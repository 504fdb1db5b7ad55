/*
 * Holds the views of one shopping-list row for a RecyclerView. It looks each view up once when the
 * holder is built, so binding code can reuse the references.
 */
package com.torvemex.Profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class ProfileShoppingViewHolder(
        view: View
): RecyclerView.ViewHolder(view) {
    /**
     * The header views and the item views all come from the same inflated row. Any ID missing from
     * that row's layout gives null here.
     */
    var shoppingItemHeaderCL = view.findViewById<ConstraintLayout>(R.id.shoppingIngredientItemHeaderCL)
    var shoppingItemHeaderTV = view.findViewById<TextView>(R.id.shoppingIngredientItemHeaderTV)
    var shoppingItemCL = view.findViewById<ConstraintLayout>(R.id.shoppingIngredientItemCL)
    var shoppingItemImage = view.findViewById<ImageView>(R.id.shoppingIngredientItemImage)
    var shoppingItemTV = view.findViewById<TextView>(R.id.shoppingIngredientItemTV)
}
