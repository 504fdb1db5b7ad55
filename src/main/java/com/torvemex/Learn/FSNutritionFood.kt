/*
 * Holds one parsed food row, keeping each CSV field as text.
 */
package com.torvemex.Learn

data class FSNutritionFood(
    var category: String? = null,
    var name: String? = null,
    var servingsize: String? = null,
    var rdi: String? = null,
    var amount: String? = null,
)
