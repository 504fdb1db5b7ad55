/*
 * Tests the meal planner through the UI and checks the results against the planner table, which is
 * read back with fSMealPlannerQueries.selectAll. The helpers build each day's local-midnight
 * timestamp and the label the planner shows for that day. They also reach into one planner row to
 * read its recipe titles or tap one recipe's edit controls. Each test calls start() first. It then
 * either seeds rows with insert(date, recipe id, position) or adds them through the recipe
 * screens, and compares the shown order with the stored dates and positions.
 */
package com.torvemex

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MealplannerTest : AppTest() {
    /**
     * Adds the days before zeroing the time fields, so the result is plusDays from today at
     * 00:00:00.000 local time; its timeInMillis is the exact value stored in the date column, e.g.
     * -1 gives yesterday's midnight.
     */
    private fun midnight(plusDays: Int) = Calendar.getInstance().apply {
        add(Calendar.DATE, plusDays); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    /**
     * Full weekday name, unpadded day of month and short month name, always in English so the
     * assertion does not depend on the device locale.
     */
    private fun label(plusDays: Int) = SimpleDateFormat("EEEE d MMM", Locale.ENGLISH).format(midnight(plusDays).time)

    /** The recipe views of a planner day, in shown order. */
    private fun recipes(day: Int): List<View> =
        item(R.id.mealplannerRV, day).findViewById<ViewGroup>(R.id.mealplannerDayScrollviewLL).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it) } }

    /**
     * The day argument here is an adapter position in mealplannerRV, not a day offset: days with
     * nothing planned get no row, so the entry two days ahead can sit at position 1.
     */
    private fun names(day: Int) = recipes(day).map { it.findViewById<TextView>(R.id.mealplannerRecipeTV).text.toString() }

    /**
     * Throws IndexOutOfBoundsException if the day has fewer than index + 1 recipes.
     */
    private fun tap(day: Int, index: Int, id: Int) = recipes(day)[index].findViewById<View>(id).performClick()

    /**
     * Every stored row, including past dates that the planner list leaves out.
     */
    private fun planner() = FSHelper.getdb().fSMealPlannerQueries.selectAll().executeAsList()

    @Test
    fun profileAddPicksDaysInPlannerModeThenListsThemWithEditAndOpen() {
        start()
        tab(5)
        // With nothing planned the content area is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.mealplannerContentCL).visibility)
        click(R.id.mealplannerAddBtn)
        clickItemWith(R.id.exploreRecipesRV, "Overnight oats with berries")
        click(R.id.recipeAddMealplannerCL)
        // The date picker offers ten days, starting with today at row 0.
        assertEquals(10, view<RecyclerView>(R.id.mealplannerSelectdateRV).adapter!!.itemCount)
        assertEquals(label(0), texts(item(R.id.mealplannerSelectdateRV, 0))[0])
        // Picks today and the day after tomorrow; one button press stores one row per picked day.
        clickItem(R.id.mealplannerSelectdateRV, 0)
        clickItem(R.id.mealplannerSelectdateRV, 2)
        click(R.id.mealplannerSelectdateAddBtn)

        assertEquals(View.GONE, view<View>(R.id.mainModalContainer).visibility)
        // Stored dates are the two midnights, in the order they were picked.
        assertEquals(listOf(midnight(0).timeInMillis, midnight(2).timeInMillis), planner().map { it.date })
        assertEquals(View.VISIBLE, view<View>(R.id.mealplannerContentCL).visibility)
        // Tomorrow has nothing planned and gets no row, so row 1 is the day after tomorrow.
        assertEquals(label(2), texts(item(R.id.mealplannerRV, 1))[0])
        assertEquals(listOf("Overnight oats with berries"), names(0))
        // The same button switches to Done and shows each recipe's edit controls; a second tap
        // hides them again with GONE.
        click(R.id.mealplannerEditTv)
        assertEquals("Done", text(R.id.mealplannerEditTv))
        assertEquals(View.VISIBLE, recipes(0)[0].findViewById<View>(R.id.mealplannerRecEditCL).visibility)
        click(R.id.mealplannerEditTv)
        assertEquals(View.GONE, recipes(0)[0].findViewById<View>(R.id.mealplannerRecEditCL).visibility)
        recipes(1)[0].performClick()
        // Lets the fragment transaction run before it is looked up by tag.
        idle()
        assertEquals("Overnight oats with berries", (activity.supportFragmentManager.findFragmentByTag("recipefragment") as RecipeDetailFragment).currentRecipe!!.en!!.name)
    }

    @Test
    fun recipeButtonAddsToPickedDayOnlyAndSelectDateShowsWhatIsPlanned() {
        start()
        // an entry from yesterday is not listed
        FSHelper.getdb().fSMealPlannerQueries.insert(midnight(-1).timeInMillis, 68, 0)
        tab(2)
        // Both recipes go to picker row 1, tomorrow, so they share one day.
        for (name in listOf("Simple tofu scramble", "Chickpea salad sandwich")) {
            clickItemWith(R.id.exploreRecipesRV, name)
            click(R.id.recipeDetailMealplannerBtn)
            clickItem(R.id.mealplannerSelectdateRV, 1)
            click(R.id.mealplannerSelectdateAddBtn)
        }
        clickItemWith(R.id.exploreRecipesRV, "Overnight oats with berries")
        click(R.id.recipeDetailMealplannerBtn)
        // With a third recipe open, the picker shows per day what is already planned: two entries
        // under tomorrow and none under the other days, and yesterday's seeded entry is not
        // listed.
        assertEquals(listOf(0, 2, 0), (0..2).map { item(R.id.mealplannerSelectdateRV, it).findViewById<ViewGroup>(R.id.mealplannerSelectdateLL).childCount })
        // Leaves the picker and the recipe without adding anything.
        back()
        back()

        // The two new entries are stored at positions 1 and 2, after the seeded row's 0.
        assertEquals(listOf(1L, 2L), planner().filter { it.date == midnight(1).timeInMillis }.map { it.position })
        tab(5)
        // Only tomorrow is listed; the seeded past entry gives no row.
        assertEquals(1, view<RecyclerView>(R.id.mealplannerRV).adapter!!.itemCount)
        assertEquals(label(1), texts(item(R.id.mealplannerRV, 0))[0])
        assertEquals(listOf("Simple tofu scramble", "Chickpea salad sandwich"), names(0))
    }

    @Test
    fun editMovesWithinTheDayAndRemoveRenumbersFromZero() {
        start()
        val today = midnight(0).timeInMillis
        // Recipe ids 68, 1018 and 1045 appear as oats, tofu and sandwich in the assertions;
        // today's positions are 0..2 and the day three ahead gets position 3.
        listOf(68L, 1018L, 1045L).forEachIndexed { i, r -> FSHelper.getdb().fSMealPlannerQueries.insert(today, r, i.toLong()) }
        FSHelper.getdb().fSMealPlannerQueries.insert(midnight(3).timeInMillis, 1125, 3)
        tab(5)
        click(R.id.mealplannerEditTv)
        val oats = "Overnight oats with berries"; val tofu = "Simple tofu scramble"; val sandwich = "Chickpea salad sandwich"

        // Moving the first entry left or the last entry right changes nothing, as the next
        // assertion shows.
        tap(0, 0, R.id.mealplannerRecEditLeftImage)
        tap(0, 2, R.id.mealplannerRecEditRightImage)
        assertEquals(listOf(oats, tofu, sandwich), names(0))
        tap(0, 0, R.id.mealplannerRecEditRightImage)
        assertEquals(listOf(tofu, oats, sandwich), names(0))
        tap(0, 2, R.id.mealplannerRecEditLeftImage)
        assertEquals(listOf(tofu, sandwich, oats), names(0))
        // The other day is the planner's second row and is untouched by moves within today.
        assertEquals(listOf("Roasted garlic potatoes"), names(1))

        tap(0, 0, R.id.mealplannerRecEditRemoveTV)
        assertEquals(listOf(sandwich, oats), names(0))
        // After removing tofu, today's entries are renumbered from 0 in shown order, while the row
        // on the other day keeps position 3, so renumbering stays within the day.
        assertEquals(mapOf(1045L to 0L, 68L to 1L), planner().filter { it.date == today }.associate { it.recipe_id to it.position })
        assertEquals(3L, planner().single { it.recipe_id == 1125L }.position)

        tap(1, 0, R.id.mealplannerRecEditRemoveTV)
        repeat(2) { tap(0, 0, R.id.mealplannerRecEditRemoveTV) }
        // Emptying every day returns the content to INVISIBLE and leaves edit mode, so the label
        // reads Edit again.
        assertEquals(View.INVISIBLE, view<View>(R.id.mealplannerContentCL).visibility)
        assertEquals("Edit", text(R.id.mealplannerEditTv))

        // Oats and tofu went in today as the first and third entries, the sandwich tomorrow as the
        // second. Once the sandwich is removed, a new entry for today still goes last and can move.
        listOf(Triple(0, 68L, 0L), Triple(1, 1045L, 1L), Triple(0, 1018L, 2L)).forEach { (d, r, p) -> FSHelper.getdb().fSMealPlannerQueries.insert(midnight(d).timeInMillis, r, p) }
        tab(5)
        click(R.id.mealplannerEditTv)
        // Removes tomorrow's sandwich, which leaves today's stored positions at 0 and 2 with a gap
        // between them.
        tap(1, 0, R.id.mealplannerRecEditRemoveTV)
        click(R.id.mealplannerEditTv)
        click(R.id.mealplannerAddBtn)
        clickItemWith(R.id.exploreRecipesRV, "Roasted garlic potatoes")
        click(R.id.recipeAddMealplannerCL)
        clickItem(R.id.mealplannerSelectdateRV, 0)
        click(R.id.mealplannerSelectdateAddBtn)
        click(R.id.mealplannerEditTv)
        // Index 2 is the newly added entry; moving it left swaps it with tofu across that gap.
        tap(0, 2, R.id.mealplannerRecEditLeftImage)
        assertEquals(listOf(oats, "Roasted garlic potatoes", tofu), names(0))
    }
}
