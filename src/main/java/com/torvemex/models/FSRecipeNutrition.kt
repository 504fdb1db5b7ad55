/*
 * Nutrition values mapped from Firebase Realtime Database; default values give Firebase its
 * no-argument constructor.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSRecipeNutrition(
    var calories: Int? = null,
    var carbs: Int? = null,
    var fat: Int? = null,
    var proteins: Int? = null,
    var servingunit: String? = null
)
