/*
 * Entry point to the database, exposing one query object per table group. invoke builds an
 * instance from a SqlDriver, and schema returns the schema; both delegate to the imported
 * extensions on the class.
 */
package com.torvemex.db

import com.torvemex.db.app.schema
import com.torvemex.db.app.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface MyDatabase : Transacter {
  val fSFavoriteQueries: FSFavoriteQueries
  val fSMealPlannerQueries: FSMealPlannerQueries
  val fSShoppingQueries: FSShoppingQueries

  companion object {
    operator fun invoke(driver: SqlDriver):
        MyDatabase = MyDatabase::class.newInstance(driver)

    val schema: SqlDriver.Schema
      get() = MyDatabase::class.schema
  }
}
