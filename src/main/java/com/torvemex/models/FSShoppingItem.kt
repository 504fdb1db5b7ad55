/*
 * Mutable shopping-list row whose values are copied from a stored FSShopping record by loadFromDb,
 * overwriting any earlier values.
 */
package com.torvemex.models

import com.torvemex.db.FSShopping

class FSShoppingItem {
    var shopping_id: Long? = null
    var fsrecipe_fbkey: Long? = null
    var checked: Long? = null
    var recipe_nameservings: String? = null
    var ingredient_nameamount: String? = null
    var ingredient_type: String? = null
    var ingredient_amount: Double? = null
    var isMultiple = false

    /**
     * Copies every field except isMultiple, which keeps its current value and is never set from
     * the database record.
     */
    fun loadFromDb(db_item: FSShopping) {
        shopping_id = db_item.shopping_id
        fsrecipe_fbkey = db_item.fsrecipe_fbkey
        checked = db_item.checked
        recipe_nameservings = db_item.recipe_nameservings
        ingredient_nameamount = db_item.ingredient_nameamount
        ingredient_type = db_item.ingredient_type
        ingredient_amount = db_item.ingredient_amount
    }
}
