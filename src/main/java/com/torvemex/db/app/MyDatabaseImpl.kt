/*
 * Builds the database object from one SqlDriver and gives each query class that object and driver,
 * so they share its transaction support. The Schema object creates the three tables at version 6,
 * or brings an older file up to version 6 one step at a time.
 */
package com.torvemex.db.app

import com.torvemex.db.MyDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * These extensions let callers get the schema and a new database through the MyDatabase class
 * itself.
 */
public val KClass<MyDatabase>.schema: SqlDriver.Schema
  get() = MyDatabaseImpl.Schema

public fun KClass<MyDatabase>.newInstance(driver: SqlDriver): MyDatabase =
    MyDatabaseImpl(driver)

internal class MyDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), MyDatabase {
  public override val fSFavoriteQueries: FSFavoriteQueriesImpl = FSFavoriteQueriesImpl(this,
      driver)

  public override val fSMealPlannerQueries: FSMealPlannerQueriesImpl =
      FSMealPlannerQueriesImpl(this, driver)

  public override val fSShoppingQueries: FSShoppingQueriesImpl = FSShoppingQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 6

    // A new database is built straight at the final shape, with ingredient_amount already in
    // FSShopping, so no migration step runs for it.
    public override fun create(driver: SqlDriver) {
      driver.execute(null, """CREATE TABLE FSShopping (
          |  shopping_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  fsrecipe_fbkey INTEGER NOT NULL,
          |  checked INTEGER,
          |  recipe_nameservings TEXT,
          |  ingredient_nameamount TEXT,
          |  ingredient_type TEXT,
          |  ingredient_amount REAL
          |)""".trimMargin(), 0)
      driver.execute(null, """CREATE TABLE FSFavorite (
          |  fsrecipe_fbkey INTEGER NOT NULL
          |)""".trimMargin(), 0)
      driver.execute(null, """CREATE TABLE FSMealPlanner (
          |  mealplan_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |  date INTEGER NOT NULL,
          |  recipe_id INTEGER,
          |  position INTEGER
          |)""".trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
      // Each step runs when the range from oldVersion to newVersion crosses it. For example, going
      // from 3 to 6 runs all three steps in order, and going from 5 to 6 only creates
      // FSMealPlanner.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, """CREATE TABLE FSShopping (
            |  shopping_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  fsrecipe_fbkey INTEGER NOT NULL,
            |  checked INTEGER,
            |  recipe_nameservings TEXT,
            |  ingredient_nameamount TEXT,
            |  ingredient_type TEXT
            |)""".trimMargin(), 0)
      }
      // This step must follow the table creation above, so that a version 3 database ends with the
      // same FSShopping columns as create().
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, """ALTER TABLE FSShopping ADD COLUMN ingredient_amount REAL""", 0)
      }
      if (oldVersion <= 5 && newVersion > 5) {
        driver.execute(null, """CREATE TABLE FSMealPlanner (
            |  mealplan_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |  date INTEGER NOT NULL,
            |  recipe_id INTEGER,
            |  position INTEGER
            |)""".trimMargin(), 0)
      }
    }
  }
}
