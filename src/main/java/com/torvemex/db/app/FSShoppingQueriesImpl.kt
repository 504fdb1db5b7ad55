/*
 * Stores shopping-list rows in the FSShopping table and lets callers read them as a live query.
 * Every write runs one SQL statement through the shared driver. It then calls notifyQueries with
 * the selectAll listener list, so any Query built by selectAll re-runs and its observers see the
 * change. The database object is passed in so that the notify lambda reaches that list through the
 * database's own FSShoppingQueries instance.
 */
package com.torvemex.db.app

import com.torvemex.db.FSShopping
import com.torvemex.db.FSShoppingQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class FSShoppingQueriesImpl(
  private val database: MyDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), FSShoppingQueries {
  /**
   * Holds every live Query made by selectAll; notifyQueries walks this list after each write, and
   * the copy-on-write list lets queries be added or removed while that walk runs.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position in table order, so the column order in create() and migrate() must
   * match these indexes; columns 0 and 1 are asserted non-null because the schema declares them
   * NOT NULL.
   */
  public override fun <T : Any> selectAll(mapper: (
    shopping_id: Long,
    fsrecipe_fbkey: Long,
    checked: Long?,
    recipe_nameservings: String?,
    ingredient_nameamount: String?,
    ingredient_type: String?,
    ingredient_amount: Double?
  ) -> T): Query<T> = Query(1189533190, selectAll, driver, "FSShopping.sq", "selectAll", "SELECT * FROM FSShopping") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getDouble(6)
    )
  }

  /**
   * Same query, with each row packed into an FSShopping through the mapper overload above.
   */
  public override fun selectAll(): Query<FSShopping> = selectAll { shopping_id, fsrecipe_fbkey,
      checked, recipe_nameservings, ingredient_nameamount, ingredient_type, ingredient_amount ->
    FSShopping(
      shopping_id,
      fsrecipe_fbkey,
      checked,
      recipe_nameservings,
      ingredient_nameamount,
      ingredient_type,
      ingredient_amount
    )
  }

  /**
   * An id that matches no row deletes nothing, but listeners are still notified.
   */
  public override fun deleteById(shopping_id: Long) {
    driver.execute(1641409852, """DELETE FROM FSShopping WHERE shopping_id = ?""", 1) {
          bindLong(1, shopping_id)
        }
    notifyQueries(1641409852, {database.fSShoppingQueries.selectAll})
  }

  public override fun deleteAll() {
    driver.execute(-1748167945, """DELETE FROM FSShopping""", 0)
    notifyQueries(-1748167945, {database.fSShoppingQueries.selectAll})
  }

  public override fun deleteChecked() {
    // Only rows whose checked value is exactly 1 are removed; rows with 0 or NULL stay.
    driver.execute(1464978941, """DELETE FROM FSShopping WHERE checked = 1""", 0)
    notifyQueries(1464978941, {database.fSShoppingQueries.selectAll})
  }

  public override fun insert(
    fsrecipe_fbkey: Long,
    checked: Long?,
    recipe_nameservings: String?,
    ingredient_nameamount: String?,
    ingredient_type: String?,
    ingredient_amount: Double?
  ) {
    // shopping_id is left out so that AUTOINCREMENT assigns it.
    driver.execute(1361481560,
        """INSERT INTO FSShopping(fsrecipe_fbkey, checked, recipe_nameservings, ingredient_nameamount, ingredient_type, ingredient_amount) VALUES (?, ?, ?, ?, ?, ?)""", 6) {
          bindLong(1, fsrecipe_fbkey)
          // A null checked binds SQL NULL, which deleteChecked does not remove.
          bindLong(2, checked)
          bindString(3, recipe_nameservings)
          bindString(4, ingredient_nameamount)
          bindString(5, ingredient_type)
          bindDouble(6, ingredient_amount)
        }
    notifyQueries(1361481560, {database.fSShoppingQueries.selectAll})
  }

  public override fun updateChecked(checked: Long?, shopping_id: Long) {
    driver.execute(173800735, """UPDATE FSShopping SET checked = ? WHERE shopping_id = ?""", 2) {
          bindLong(1, checked)
          bindLong(2, shopping_id)
        }
    notifyQueries(173800735, {database.fSShoppingQueries.selectAll})
  }

  public override fun updateCheckedByName(checked: Long?, ingredient_nameamount: String?) {
    // SQL '=' never matches NULL, so a null name switches the comparison to IS; for example,
    // passing null updates every row with no name. Because the SQL text varies with the argument,
    // execute gets no identifier here.
    driver.execute(null, """UPDATE FSShopping SET checked = ? WHERE ingredient_nameamount ${if (
        ingredient_nameamount == null) "IS" else "="} ?""", 2) {
          bindLong(1, checked)
          bindString(2, ingredient_nameamount)
        }
    notifyQueries(33115521, {database.fSShoppingQueries.selectAll})
  }

  public override fun updateType(ingredient_type: String?, shopping_id: Long) {
    driver.execute(-418573118, """UPDATE FSShopping SET ingredient_type = ? WHERE shopping_id = ?""", 2) {
          bindString(1, ingredient_type)
          bindLong(2, shopping_id)
        }
    notifyQueries(-418573118, {database.fSShoppingQueries.selectAll})
  }
}
