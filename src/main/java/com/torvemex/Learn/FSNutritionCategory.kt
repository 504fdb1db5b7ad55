/*
 * Holds one parsed category row plus the foods whose category field equals its name.
 */
package com.torvemex.Learn

data class FSNutritionCategory(
    var category: String? = null,
    var name: String? = null,
    var shortname: String? = null,
    var description: String? = null,
    var suggestions: List<Int>? = null,
    var foods: List<FSNutritionFood>? = null,
)
