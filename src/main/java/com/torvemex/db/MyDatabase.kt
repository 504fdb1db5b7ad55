package com.torvemex.db

import com.torvemex.db.app.getSchema
import com.torvemex.db.app.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface MyDatabase : Transacter {
  val FSFavoriteQueries: FSFavoriteQueries
  val FSMealPlannerQueries: FSMealPlannerQueries
  val FSShoppingQueries: FSShoppingQueries

  companion object {
    /**
     * Builds the implementation through newInstance, so callers never name a concrete class.
     */
    operator fun invoke(driver: SqlDriver):
        MyDatabase = newInstance(MyDatabase::class, driver)

    /**
     * This is a getter, so getSchema runs on every read.
     */
    val schema: SqlDriver.Schema
      get() = getSchema(MyDatabase::class)
  }
}
