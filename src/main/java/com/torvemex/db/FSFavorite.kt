/*
 * Row type for a favorite, holding only the recipe key.
 */
package com.torvemex.db

data class FSFavorite(
  val fsrecipe_fbkey: Long
) {
  override fun toString(): String = """
  |FSFavorite [
  |  fsrecipe_fbkey: $fsrecipe_fbkey
  |]
  """.trimMargin()
}
