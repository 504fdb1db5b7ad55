/*
 * Holds one recipe as mapped from the Firebase Realtime Database, which skips any stored
 * properties the class lacks, and gives defaults for created_at, popularityscore and cookingtime.
 * getTheRecipeIngredients picks the ingredient list from a stored preference, reading the context
 * through FSHelper, so that context must be set before it is called.
 */
package com.torvemex.models

import android.content.Context
import com.torvemex.FSHelper
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSRecipeLang(
		var fbkey: Int? = null,
        var active: Boolean? = null,
        var category: List<String>? = null,
        var claims: List<String>? = null,
        var cover: Boolean? = null,
        var created_at: Int? = 1000,
        var popularityscore: Int? = 500,
        var cookingtime: Int? = 60,
        var creator: Int? = null,
        var image: String? = null,
        var imageThumbnail: String? = null,
        var recipeingredients: List<FSRecipeIngredient>? = null,
        var recipeingredients_metric: List<FSRecipeIngredient>? = null,
        var instagramVideoId: String? = null,
        var instagramVideoUrl: String? = null,
        var name: String? = null,
        var nutrition: FSRecipeNutrition? = null,
        var onlyMealplan: Boolean? = null,
        var recipepackage: List<String>? = null,
        var premium: Boolean? = null,
        var servings: Int? = null,
        var servingunit: String? = null,
        var steps: List<String>? = null,
        var tip: String? = null

        ) {

    // Metric ingredients when the metric system is on and they exist, otherwise the default ones
    fun getTheRecipeIngredients(): List<FSRecipeIngredient>? {
        // This local shadows the property of the same name, which is why the property is reached
        // as this.recipeingredients below.
        var recipeingredients: List<FSRecipeIngredient>?
        var context = FSHelper.appContext
        var prefs = context.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        // A missing key reads as false, so the default list is used.
        val useMetricSystem = prefs.getBoolean("metric_system", false)

        if (useMetricSystem) {
            // Only null falls back; an empty metric list is still returned.
            if (recipeingredients_metric != null) {
                recipeingredients = recipeingredients_metric
            } else {
                recipeingredients = this.recipeingredients
            }

        } else {
            recipeingredients = this.recipeingredients
        }
        // Can be null when the chosen list is null.
        return recipeingredients
    }

}
