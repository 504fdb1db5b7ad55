/*
 * Queries for shopping-list rows. Selects come in mapper and FSShopping forms, and insert takes no
 * ID. deleteById, updateType and updateChecked address a row by shopping_id. deleteChecked and
 * deleteAll take no key. updateCheckedByName picks rows by their ingredient_nameamount text
 * instead of an ID.
 */
package com.torvemex.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FSShoppingQueries : Transacter {
  fun <T : Any> selectAll(mapper: (
    shopping_id: Long,
    fsrecipe_fbkey: Long,
    checked: Long?,
    recipe_nameservings: String?,
    ingredient_nameamount: String?,
    ingredient_type: String?,
    ingredient_amount: Double?
  ) -> T): Query<T>

  fun selectAll(): Query<FSShopping>

  fun insert(
    fsrecipe_fbkey: Long,
    checked: Long?,
    recipe_nameservings: String?,
    ingredient_nameamount: String?,
    ingredient_type: String?,
    ingredient_amount: Double?
  )

  fun deleteById(shopping_id: Long)

  fun deleteChecked()

  fun deleteAll()

  fun updateType(ingredient_type: String?, shopping_id: Long)

  fun updateChecked(checked: Long?, shopping_id: Long)

  fun updateCheckedByName(checked: Long?, ingredient_nameamount: String?)
}
