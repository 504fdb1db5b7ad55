/*
 * One shopping-list entry tied to a recipe key. It holds a nullable checked value stored as a
 * Long, recipe and ingredient text, an ingredient type and an amount. toString prints each field
 * on its own line.
 */
package com.torvemex.db

data class FSShopping(
  val shopping_id: Long,
  val fsrecipe_fbkey: Long,
  val checked: Long?,
  val recipe_nameservings: String?,
  val ingredient_nameamount: String?,
  val ingredient_type: String?,
  val ingredient_amount: Double?
) {
  override fun toString(): String = """
  |FSShopping [
  |  shopping_id: $shopping_id
  |  fsrecipe_fbkey: $fsrecipe_fbkey
  |  checked: $checked
  |  recipe_nameservings: $recipe_nameservings
  |  ingredient_nameamount: $ingredient_nameamount
  |  ingredient_type: $ingredient_type
  |  ingredient_amount: $ingredient_amount
  |]
  """.trimMargin()
}
