package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSRecipeIngredientItem (
		var ingredient: String? = null,
		var ingredientunit: Double? = null,
		var type: String? = null
) {

    /**
     * Throws NullPointerException when ingredientunit is unset; ingridentMeasureName likewise for
     * ingredient.
     */
    val servingAmount: Double
        get() = ingredientunit!!

    val ingridentMeasureName: String
        get() {
            return ingredient!!
        }
}
