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
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ShoppingListTest : AppTest() {
    private fun q() = FSHelper.getdb().fSShoppingQueries
    private fun checks() = q().selectAll().executeAsList().map { it.checked }

    /** Garlic from two recipes, so aisle mode merges it. */
    private fun seed() {
        q().insert(1125, 0, "Roasted garlic potatoes, 4 servings", "cloves garlic", "Produce", 4.0)
        q().insert(1125, 0, "Roasted garlic potatoes, 4 servings", "lb baby potatoes", "Produce", 2.0)
        q().insert(1070, 0, "Loaded veggie chili, 4 bowls", "cloves garlic", "Produce", 2.0)
        q().insert(1070, 0, "Loaded veggie chili, 4 bowls", "can black beans", "Canned Goods", 1.5)
    }

    private fun openShoppingList() {
        tab(5)
        clickItem(R.id.meMenuRV, 1)
    }

    private fun row(pos: Int) = item(R.id.profileShoppingRV, pos)
    private fun tapRow(pos: Int) { row(pos).performClick(); idle() }
    private fun rowText(pos: Int): CharSequence = row(pos).let {
        if (it.findViewById<View>(R.id.shoppingIngredientItemHeaderCL).visibility == View.VISIBLE) it.findViewById<TextView>(R.id.shoppingIngredientItemHeaderTV).text
        else it.findViewById<TextView>(R.id.shoppingIngredientItemTV).text
    }
    private fun rows() = (0 until view<RecyclerView>(R.id.profileShoppingRV).adapter!!.itemCount).map { rowText(it).toString() }
    private fun struck(pos: Int) = (rowText(pos) as? Spanned)?.getSpans(0, rowText(pos).length, StrikethroughSpan::class.java)?.isNotEmpty() == true
    private fun icon(pos: Int) = shadowOf(row(pos).findViewById<View>(R.id.shoppingIngredientItemImage).background).createdFromResId
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun shoppingListGroupsChecksSortsAddsAndEmpties() {
        start()
        seed()
        openShoppingList()
        assertEquals(listOf("Canned Goods", "1 1/2 can black beans", "Produce", "6 cloves garlic", "2 lb baby potatoes"), rows())
        tapRow(3)
        assertEquals(true, struck(3))
        assertEquals(R.drawable.ic_check_circle_black_13dp, icon(3))
        assertEquals(listOf(1L, 0L, 1L, 0L), checks())

        click(R.id.profileShoppingSortBtn)
        assertEquals("Recipe", text(R.id.sortTV))
        assertEquals(listOf("Loaded veggie chili, 4 bowls", "1 1/2 can black beans", "2 cloves garlic",
            "Roasted garlic potatoes, 4 servings", "4 cloves garlic", "2 lb baby potatoes"), rows())
        tapRow(4)
        assertEquals(listOf(false, true, false, false), listOf(4, 2, 1, 5).map { struck(it) })
        assertEquals(R.drawable.ic_radio_button_unchecked_black_13dp, icon(4))

        view<EditText>(R.id.profileShoppingAddET).setText("Oat milk")
        click(R.id.profileShoppingAddBtn)
        click(R.id.profileShoppingAddBtn)
        assertEquals(listOf("Your own items", "Oat milk"), rows().takeLast(2))
        assertEquals(5, checks().size)

        click(R.id.profileShoppingDeleteBtn)
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, view<View>(R.id.profileEmptyCL).visibility)
        assertEquals("The shopping list is empty", text(R.id.profileEmptyHeader))
    }

    @Test
    fun equalNamesMergeOnlyWithAmountsAndAreCheckedTogetherByName() {
        start()
        q().insert(1, 1, "A, 1 serving", "salt", "Spices", 1.0)
        q().insert(2, 1, "B, 1 serving", "salt", "Spices", 0.5)
        q().insert(3, 0, "C, 1 serving", "salt", "Spices", 0.25)
        q().insert(0, 0, "Your own items", "Eggs", "Your own items", null)
        q().insert(0, 1, "Your own items", "Eggs", "Your own items", null)
        openShoppingList()
        // One unchecked row of three merges shows the sum unchecked; rows without amount stay apart.
        assertEquals(listOf("Spices", "1 3/4 salt", "Your own items", "Eggs", "Eggs"), rows())
        assertEquals(listOf(false, false, true), listOf(1, 3, 4).map { struck(it) })
        tapRow(1)
        assertEquals(listOf(1L, 1L, 1L, 0L, 1L), checks())
        // Once the rows are redrawn, a tap on a header changes nothing.
        tapRow(0)
        tapRow(2)
        assertEquals(listOf(1L, 1L, 1L, 0L, 1L), checks())

        q().insert(4, 0, "D, 1 serving", null, "Other", null)
        q().updateCheckedByName(1, null)
        q().updateCheckedByName(0, "salt")
        assertEquals(listOf(0L, 0L, 0L, 0L, 1L, 1L), checks())
    }

    @Test
    fun longPressMovesAnItemDeleteRemovesCheckedAndShareSendsTheList() {
        start()
        seed()
        openShoppingList()
        row(1).performLongClick()
        assertEquals(9, dialog().listView.adapter.count)
        dialog().listView.performItemClick(null, 6, 6)
        idle()
        assertEquals(listOf("Pantry", "1 1/2 can black beans", "Produce", "6 cloves garlic", "2 lb baby potatoes"), rows())

        click(R.id.profileShoppingShareBtn)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("Shopping List:\n\nPantry\n1 1/2 can black beans\n\nProduce\n6 cloves garlic\n2 lb baby potatoes\n" +
            "\nShopping list from the Quickmeal app (https://quickmeal.example)", sent.getStringExtra(Intent.EXTRA_TEXT))

        tapRow(3)
        click(R.id.profileShoppingDeleteBtn)
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(4, checks().size)
        click(R.id.profileShoppingDeleteBtn)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Pantry", "1 1/2 can black beans", "Produce", "2 lb baby potatoes"), rows())

        // In recipe mode a long press offers no aisles.
        click(R.id.profileShoppingSortBtn)
        val before = ShadowDialog.getLatestDialog()
        row(1).performLongClick()
        assertEquals(before, ShadowDialog.getLatestDialog())
    }
}
