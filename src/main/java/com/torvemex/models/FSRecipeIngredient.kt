/*
 * Names a group of FSRecipeIngredientItem entries, mapped from Firebase with unknown keys ignored.
 */
package com.torvemex.models

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSRecipeIngredient(
    var name: String?=null,
    var ingredientItems: MutableList<FSRecipeIngredientItem>?=null
)
