/*
 * Stores favorite recipe keys in the FSFavorite table through a SqlDriver and hands out Query
 * objects that read them back. The two listener lists hold the live queries made by selectAll and
 * selectByFBKEY. insert and deleteByFBKEY write through the driver first and then notify both
 * lists, so observers of the full list and of a single key both re-run after any change.
 */
package com.torvemex.db.app

import com.torvemex.db.FSFavoriteQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FSFavoriteQueriesImpl(
  private val database: MyDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FSFavoriteQueries {
  /**
   * Listeners of every selectAll Query; a copy-on-write list lets notification walk it while
   * queries register or drop out.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val selectByFBKEY: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each call builds a new Query over the whole table. The mapper reads column 0 as a non-null
   * Long, and `!!` throws if a row holds null.
   */
  public override fun selectAll(): Query<Long> = Query(-1539165950, selectAll, driver,
      "FSFavorite.sq", "selectAll", "SELECT fsrecipe_fbkey FROM FSFavorite") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The result has a row only when the key is stored, so an empty result means the recipe is not a
   * favorite.
   */
  public override fun selectByFBKEY(fsrecipe_fbkey: Long): Query<Long> =
      SelectByFBKEYQuery(fsrecipe_fbkey) { cursor ->
    cursor.getLong(0)!!
  }

  public override fun insert(fsrecipe_fbkey: Long) {
    driver.execute(-1862307584, """INSERT INTO FSFavorite(fsrecipe_fbkey) VALUES (?)""", 1) {
          bindLong(1, fsrecipe_fbkey)
        }
    // Both lists are notified, because one insert changes the full list and the per-key answer
    // alike.
    notifyQueries(-1862307584, {database.fSFavoriteQueries.selectAll + database.fSFavoriteQueries.selectByFBKEY})
  }

  public override fun deleteByFBKEY(fsrecipe_fbkey: Long) {
    driver.execute(1181577838, """DELETE FROM FSFavorite WHERE fsrecipe_fbkey = ?""", 1) {
          bindLong(1, fsrecipe_fbkey)
        }
    notifyQueries(1181577838, {database.fSFavoriteQueries.selectAll + database.fSFavoriteQueries.selectByFBKEY})
  }

  private inner class SelectByFBKEYQuery<out T : Any>(
    public val fsrecipe_fbkey: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectByFBKEY, mapper) {
    /**
     * Re-runs on every execute with the key captured at construction, so one Query object answers
     * for one key only.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1306594585,
        """SELECT fsrecipe_fbkey FROM FSFavorite WHERE fsrecipe_fbkey = ?""", 1) {
      bindLong(1, fsrecipe_fbkey)
    }

    public override fun toString(): String = "FSFavorite.sq:selectByFBKEY"
  }
}
