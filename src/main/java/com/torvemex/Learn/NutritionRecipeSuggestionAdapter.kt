/*
 * Shows a row of recipe thumbnails for the recipes suggested by the parent
 * NutritionDetailFragment. The row count and the key at each position come from the fragment's
 * recipeSuggestions, and the adapter keeps no copy of them, so updateUI must be called after that
 * list changes. Each key is matched against FSHelper.DBRecipes. Glide loads that recipe's
 * thumbnail with rounded corners, and a tap opens the recipe through MainActivity.
 */
package com.torvemex.Learn

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R
import java.net.URL

class NutritionRecipeSuggestionAdapter(val parentFrag: NutritionDetailFragment) : RecyclerView.Adapter<NutritionRecipeSuggestionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NutritionRecipeSuggestionViewHolder {
        val context = parentFrag.context!!
        val view = LayoutInflater.from(context).inflate(R.layout.recipe_suggestion_slider_item, parent, false)
        return NutritionRecipeSuggestionViewHolder(view)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = parentFrag.recipeSuggestions?.size ?: 0

    override fun onBindViewHolder(holder: NutritionRecipeSuggestionViewHolder, position: Int) {

        val recipeKey = parentFrag.recipeSuggestions!![position]

        // With no recipes loaded yet, the row is left unbound, so a recycled holder keeps its
        // earlier image until updateUI rebinds it.
        val recipes = FSHelper.DBRecipes ?: return
        val thematchingRecipes = recipes.filter { it.en!!.fbkey == recipeKey }
        // A key that no loaded recipe has leaves the row the same way.
        val theRecipe = thematchingRecipes.firstOrNull() ?: return

        val newuri = URL(theRecipe.en!!.imageThumbnail)

        Glide.with(this.parentFrag)
                .load(newuri)
                .transform(RoundedCorners(20))
                .into(holder.imageView)

        holder.itemView.setOnClickListener {
            (parentFrag.activity as MainActivity).goRecipeDetail(theRecipe, null, null, null, null, false, false)
        }
    }
}
