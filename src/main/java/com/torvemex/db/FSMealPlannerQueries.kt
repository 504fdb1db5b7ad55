/*
 * Queries for meal-plan rows. Each select comes in two forms: one takes a mapper that receives the
 * raw column values and builds any type, the other returns FSMealPlanner rows. insert takes no ID,
 * while updatePosition and removeById address a single row by mealplan_id.
 */
package com.torvemex.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FSMealPlannerQueries : Transacter {
  fun <T : Any> selectByDate(date: Long, mapper: (
    mealplan_id: Long,
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) -> T): Query<T>

  fun selectByDate(date: Long): Query<FSMealPlanner>

  fun <T : Any> selectAfterDate(date: Long, mapper: (
    mealplan_id: Long,
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) -> T): Query<T>

  fun selectAfterDate(date: Long): Query<FSMealPlanner>

  fun <T : Any> selectAll(mapper: (
    mealplan_id: Long,
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) -> T): Query<T>

  fun selectAll(): Query<FSMealPlanner>

  fun insert(
    date: Long,
    recipe_id: Long?,
    position: Long?
  )

  fun updatePosition(position: Long?, mealplan_id: Long)

  fun removeById(mealplan_id: Long)
}
