/*
 * One meal-plan row: a date, plus a recipe and a position that may each be null.
 */
package com.torvemex.db

data class FSMealPlanner(
  val mealplan_id: Long,
  val date: Long,
  val recipe_id: Long?,
  val position: Long?
) {
  override fun toString(): String = """
  |FSMealPlanner [
  |  mealplan_id: $mealplan_id
  |  date: $date
  |  recipe_id: $recipe_id
  |  position: $position
  |]
  """.trimMargin()
}
