/*
 * Tests the shopping list panel in the Me tab: grouping by aisle or by recipe, merging of equal
 * ingredients, checking rows, own items, moving an item to another aisle, sharing and deleting.
 * Rows are seeded straight into the shopping table with insert, whose second argument is the
 * checked flag. Screen rows are read as header or item text, strike-through spans and icon
 * resource ids. Stored checked flags are read back in the order selectAll returns them and
 * compared with the insert order.
 */
package com.torvemex

import android.content.Intent
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import com.torvemex.R.id.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ShoppingListTest : AppTest() {
    private fun q() = FSHelper.getdb().fSShoppingQueries
    /**
     * Checked flags as stored, compared positionally with the order of the inserts.
     */
    private fun checks() = q().selectAll().executeAsList().map { it.checked }

    // Garlic from two recipes, so aisle mode merges it.
    private fun open(seed: Boolean = true) {
        if (seed) {
            q().insert(1, 0, "Potatoes", "cloves garlic", "Produce", 4.0)
            q().insert(1, 0, "Potatoes", "lb baby potatoes", "Produce", 2.0)
            q().insert(2, 0, "Chili", "cloves garlic", "Produce", 2.0)
            q().insert(2, 0, "Chili", "can black beans", "Canned Goods", 1.5)
        }
        tab(5)
        // Menu position 1 opens the shopping list.
        clickItem(meMenuRV, 1)
    }

    private fun row(pos: Int) = item(profileShoppingRV, pos)
    private fun tapRow(pos: Int) { row(pos).performClick(); idle() }
    /**
     * Header rows give their header text and item rows give their item text.
     */
    private fun rowText(pos: Int): CharSequence = row(pos).let {
        if (it.findViewById<View>(shoppingIngredientItemHeaderCL).visibility == View.VISIBLE) it.findViewById<TextView>(shoppingIngredientItemHeaderTV).text
        else it.findViewById<TextView>(shoppingIngredientItemTV).text
    }
    private fun rows() = (0 until view<RecyclerView>(profileShoppingRV).adapter!!.itemCount).map { rowText(it).toString() }
    /**
     * A plain string counts as not struck; only a Spanned with a StrikethroughSpan counts.
     */
    private fun struck(pos: Int) = (rowText(pos) as? Spanned)?.getSpans(0, rowText(pos).length, StrikethroughSpan::class.java)?.isNotEmpty() == true
    private fun icon(pos: Int) = shadowOf(row(pos).findViewById<View>(shoppingIngredientItemImage).background).createdFromResId
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Clicks delete, then presses the given dialog button and idles so the list has redrawn.
     */
    private fun delete(button: Int) { click(profileShoppingDeleteBtn); dialog().getButton(button).performClick(); idle() }

    @Test
    fun shoppingListGroupsChecksSortsAddsAndEmpties() {
        start()
        open()
        // Aisles are sorted by name, 1.5 is shown as 1 1/2, and the two garlic rows merge into 4 +
        // 2 = 6.
        assertEquals(listOf("Canned Goods", "1 1/2 can black beans", "Produce", "6 cloves garlic", "2 lb baby potatoes"), rows())
        tapRow(3)
        assertEquals(true to R.drawable.ic_check_circle_black_13dp, struck(3) to icon(3))
        // Tapping the merged garlic checks both stored garlic rows.
        assertEquals(listOf(1L, 0L, 1L, 0L), checks())

        click(profileShoppingSortBtn)
        assertEquals("Recipe", text(sortTV))
        // In recipe mode each recipe gets a header and garlic is no longer merged.
        assertEquals(listOf("Chili", "1 1/2 can black beans", "2 cloves garlic", "Potatoes", "4 cloves garlic", "2 lb baby potatoes"), rows())
        tapRow(4)
        // Here the tap unchecks only the tapped garlic row; the other recipe's garlic at position
        // 2 stays struck.
        assertEquals(listOf(false, true, false, false), listOf(4, 2, 1, 5).map { struck(it) })

        view<EditText>(profileShoppingAddET).setText("Oat milk")
        click(profileShoppingAddBtn)
        click(profileShoppingAddBtn)
        // Own items go last under their own header, and the second tap adds no second row.
        assertEquals(listOf("Your own items", "Oat milk"), rows().takeLast(2))

        delete(AlertDialog.BUTTON_NEGATIVE)
        // The negative button empties the whole list and shows the empty state.
        assertEquals(View.VISIBLE, view<View>(profileEmptyCL).visibility)
        assertEquals("The shopping list is empty", text(profileEmptyHeader))
    }

    @Test
    fun equalNamesMergeOnlyWithAmountsAndAreCheckedTogetherByName() {
        start()
        q().insert(1, 1, "A, 1 serving", "salt", "Spices", 1.0)
        q().insert(2, 1, "B, 1 serving", "salt", "Spices", 0.5)
        q().insert(3, 0, "C, 1 serving", "salt", "Spices", 0.25)
        q().insert(0, 0, "Your own items", "Eggs", "Your own items", null)
        q().insert(0, 1, "Your own items", "Eggs", "Your own items", null)
        open(false)
        // One unchecked row of three merges shows the sum unchecked; rows without amount stay apart.
        assertEquals(listOf("Spices", "1 3/4 salt", "Your own items", "Eggs", "Eggs"), rows())
        assertEquals(listOf(false, false, true), listOf(1, 3, 4).map { struck(it) })
        tapRow(1)
        // Tapping the merged salt checks all three salt rows, and the eggs are untouched.
        assertEquals(listOf(1L, 1L, 1L, 0L, 1L), checks())
        // Once the rows are redrawn, a tap on a header changes nothing.
        tapRow(0)
        tapRow(2)
        assertEquals(listOf(1L, 1L, 1L, 0L, 1L), checks())

        q().insert(4, 0, "D, 1 serving", null, "Other", null)
        q().updateCheckedByName(1, null)
        q().updateCheckedByName(0, "salt")
        // A null name matches only the row with a null name, not every row, and the eggs keep
        // their flags.
        assertEquals(listOf(0L, 0L, 0L, 0L, 1L, 1L), checks())
    }

    @Test
    fun longPressMovesAnItemDeleteRemovesCheckedAndShareSendsTheList() {
        start()
        open()
        row(1).performLongClick()
        // A long press in aisle mode offers nine aisles, and item 6 moves the beans under Pantry.
        assertEquals(9, dialog().listView.adapter.count)
        dialog().listView.performItemClick(null, 6, 6)
        idle()
        assertEquals(listOf("Pantry", "1 1/2 can black beans", "Produce", "6 cloves garlic", "2 lb baby potatoes"), rows())

        click(profileShoppingShareBtn)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text lists each aisle after a blank line with its items below, and ends with
        // a footer line.
        assertEquals("Shopping List:\n\nPantry\n1 1/2 can black beans\n\nProduce\n6 cloves garlic\n2 lb baby potatoes\n" +
            "\nShopping list from the Quickmeal app (https://quickmeal.example)", sent.getStringExtra(Intent.EXTRA_TEXT))

        tapRow(3)
        // The positive button removes only the checked garlic row.
        delete(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf("Pantry", "1 1/2 can black beans", "Produce", "2 lb baby potatoes"), rows())

        // In recipe mode a long press offers no aisles.
        click(profileShoppingSortBtn)
        val before = ShadowDialog.getLatestDialog()
        row(1).performLongClick()
        // The same dialog is still the latest, so no aisle dialog opened.
        assertEquals(before, ShadowDialog.getLatestDialog())
    }
}
