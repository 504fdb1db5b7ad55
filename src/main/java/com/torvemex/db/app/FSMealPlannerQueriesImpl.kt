/*
 * Runs the FSMealPlanner table's SQL through a SqlDriver and hands each row's four columns, read
 * by position, to a caller's mapper or to an FSMealPlanner. Each read query keeps its live
 * instances in its own listener list. Insert, updatePosition and removeById each end by calling
 * notifyQueries on all three lists, so every open query over the table is told to re-run after any
 * write. The lists are copy-on-write, so a notification walks a snapshot even if listeners change
 * meanwhile.
 */
package com.torvemex.db.app

import com.torvemex.db.FSMealPlanner
import com.torvemex.db.FSMealPlannerQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FSMealPlannerQueriesImpl(
  private val database: MyDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FSMealPlannerQueries {
  /**
   * Holds the selectAll queries that have listeners attached; all three write methods pass this
   * list to notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns 0 and 1 are read with !!, so a NULL id or date throws NullPointerException, while
   * recipe_id and position may come back null.
   */
  override fun <T : Any> selectAll(mapper: (
    mealplan_id: Long,
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) -> T): Query<T> = Query(908536369, selectAll, driver, "FSMealPlanner.sq", "selectAll", "SELECT * FROM FSMealPlanner ORDER BY date ASC") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3)
    )
  }

  override fun selectAll(): Query<FSMealPlanner> = selectAll { mealplan_id, date, recipe_id, position ->
    FSMealPlanner(
      mealplan_id,
      date,
      recipe_id,
      position
    )
  }

  internal val selectByDate: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Keeps date as a property so execute binds the same value each time the query re-runs after a
   * notification.
   */
  private inner class SelectByDateQuery<out T : Any>(public val date: Long, mapper: (SqlCursor) -> T) : Query<T>(selectByDate, mapper) {
    // Ordering by position alone puts rows with a NULL position first, since SQLite sorts NULL
    // before any number in ascending order.
    override fun execute(): SqlCursor = driver.executeQuery(-637390315, """SELECT * FROM FSMealPlanner WHERE date = ? ORDER BY position""", 1) {
      bindLong(1, date)
    }

    override fun toString(): String = "FSMealPlanner.sq:selectByDate"
  }

  override fun <T : Any> selectByDate(date: Long, mapper: (
    mealplan_id: Long,
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) -> T): Query<T> = SelectByDateQuery(date) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3)
    )
  }

  /**
   * The lambda calls the date column date_ so it doesn't shadow the date argument.
   */
  override fun selectByDate(date: Long): Query<FSMealPlanner> = selectByDate(date) { mealplan_id, date_, recipe_id, position ->
    FSMealPlanner(
      mealplan_id,
      date_,
      recipe_id,
      position
    )
  }

  internal val selectAfterDate: MutableList<Query<*>> = copyOnWriteList()

  private inner class SelectAfterDateQuery<out T : Any>(public val date: Long, mapper: (SqlCursor) -> T) : Query<T>(selectAfterDate, mapper) {
    // The >= bound is inclusive: for date 5, rows dated 5 and later come back, sorted by date and
    // then by position within each date.
    override fun execute(): SqlCursor = driver.executeQuery(-1923342278, """SELECT * FROM FSMealPlanner WHERE date >= ? ORDER BY date, position ASC""", 1) {
      bindLong(1, date)
    }

    override fun toString(): String = "FSMealPlanner.sq:selectAfterDate"
  }

  override fun <T : Any> selectAfterDate(date: Long, mapper: (
    mealplan_id: Long,
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) -> T): Query<T> = SelectAfterDateQuery(date) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3)
    )
  }

  override fun selectAfterDate(date: Long): Query<FSMealPlanner> = selectAfterDate(date) { mealplan_id, date_, recipe_id, position ->
    FSMealPlanner(
      mealplan_id,
      date_,
      recipe_id,
      position
    )
  }

  override fun insert(
    date: Long,
    recipe_id: Long?,
    position: Long?
  ) {
    // mealplan_id is not bound here, so its value comes from the table definition.
    driver.execute(112960269, """INSERT INTO FSMealPlanner(date, recipe_id, position) VALUES (?, ?, ?)""", 3) {
      bindLong(1, date)
      bindLong(2, recipe_id)
      bindLong(3, position)
    }
    // All three lists are notified because a new row can appear in any of the three result sets.
    notifyQueries(112960269) { database.fSMealPlannerQueries.selectAfterDate + database.fSMealPlannerQueries.selectByDate + database.fSMealPlannerQueries.selectAll }
  }

  override fun updatePosition(position: Long?, mealplan_id: Long) {
    driver.execute(1263511910, """UPDATE FSMealPlanner SET position = ? WHERE mealplan_id = ?""", 2) {
      bindLong(1, position)
      bindLong(2, mealplan_id)
    }
    // A mealplan_id that matches no row changes nothing, yet the listeners are still notified.
    notifyQueries(1263511910) { database.fSMealPlannerQueries.selectAfterDate + database.fSMealPlannerQueries.selectByDate + database.fSMealPlannerQueries.selectAll }
  }

  override fun removeById(mealplan_id: Long) {
    driver.execute(854424778, """DELETE FROM FSMealPlanner WHERE mealplan_id = ?""", 1) {
      bindLong(1, mealplan_id)
    }
    // Listeners are notified even when no row had this id and nothing was deleted.
    notifyQueries(854424778) { database.fSMealPlannerQueries.selectAfterDate + database.fSMealPlannerQueries.selectByDate + database.fSMealPlannerQueries.selectAll }
  }
}
