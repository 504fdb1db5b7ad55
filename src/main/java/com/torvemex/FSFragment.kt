/*
 * Declares one optional callback, dataLoaded, whose default body does nothing.
 */
package com.torvemex

interface FSFragment {
    fun dataLoaded() {}
}
