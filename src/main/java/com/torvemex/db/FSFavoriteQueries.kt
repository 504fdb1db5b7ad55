/*
 * Queries for favorites keyed by recipe key. Both selects return just that key column.
 */
package com.torvemex.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FSFavoriteQueries : Transacter {
  fun selectAll(): Query<Long>

  fun selectByFBKEY(fsrecipe_fbkey: Long): Query<Long>

  fun insert(fsrecipe_fbkey: Long)

  fun deleteByFBKEY(fsrecipe_fbkey: Long)
}
