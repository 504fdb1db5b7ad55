/*
 * Exercises meal plans: the plans list, a plan's detail with its days and meal prep, the people
 * setting, paywall gating for unpaid users, scaled recipe servings and the generated shopping
 * list. Fragments are found by tag, and the recipe detail is read from the one tagged
 * "recipefragment". Paid runs start with an owned purchase, and some tests seed the people count
 * through shared preferences before opening a plan.
 */
package com.torvemex

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class MealplanTest : AppTest() {
    /**
     * Null when no fragment with that tag is attached.
     */
    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    /** Meal plans tab, then the plan at a list position (0 = key 2, 1 = key 1). */
    private fun openPlan(position: Int) {
        tab(3)
        clickItem(R.id.exploreMealplansRV, position)
    }

    /** Name and servings line of the recipe detail on top. */
    private fun detail() = fragment("recipefragment")!!.requireView().let {
        it.findViewById<TextView>(R.id.meHeaderTV).text.toString() to it.findViewById<TextView>(R.id.recipeDetailIngredientUnitTV).text.toString()
    }

    @Test
    fun plansTabOpensPlanDaysMealPrepAndSettings() {
        start()
        tab(3)
        assertEquals(2, view<RecyclerView>(R.id.exploreMealplansRV).adapter!!.itemCount)
        // Row 0 is the two-day plan.
        assertEquals(listOf("High Protein Weekend", "2 days"), texts(item(R.id.exploreMealplansRV, 0)))
        clickItem(R.id.exploreMealplansRV, 1)
        assertEquals("Plant Power Starter", text(R.id.mealplanTitleTV))
        // Without a saved setting, the plan shows 1 people.
        assertEquals("3 day meal plan for 1 people", text(R.id.mealplanSubTitleTV))
        assertEquals("Three days of simple plant-based meals.\nOne prep session covers the lunches.", text(R.id.aboutTV))
        assertEquals("1800 kcal", text(R.id.caloriesTV))
        click(R.id.playBtn)
        assertEquals("https://example.com/videos/plant-power-prep", startedUrl())

        assertEquals(3, view<RecyclerView>(R.id.mealplanDetailRV).adapter!!.itemCount)
        clickItem(R.id.mealplanDetailRV, 1)
        val lunch = item(R.id.mealplanDayRV, 1)
        assertEquals(listOf("Lunch", "Leftovers: Red lentil dahl"), texts(lunch))
        // Unpaid, the meal row shows a lock.
        assertEquals(View.VISIBLE, lunch.findViewById<View>(R.id.rowLockImageView).visibility)
        // The day's worker thread posts the header to the main thread.
        repeat(100) { if (text(R.id.mealplanDayTopHeaderTV) == "") { Thread.sleep(10); idle() } }
        assertEquals("Day 2", text(R.id.mealplanDayTopHeaderTV))
        assertEquals(View.GONE, view<View>(R.id.mealprepTextView).visibility)
        // Tapping a locked meal while unpaid opens the paywall.
        clickItem(R.id.mealplanDayRV, 0)
        assertNotNull(fragment("premium"))
        back()
        // The first back closes the paywall and the second closes the day.
        back()

        click(R.id.mealprepRowCL)
        assertEquals("Meal prep", text(R.id.mealplanDayTopHeaderTV))
        // Row 0 of the meal-prep list is its header line followed by the recipe.
        assertEquals(listOf("Prep: quinoa bowls", "Meal prep quinoa bowl"), texts(item(R.id.mealplanDayRV, 0)))
        clickItem(R.id.mealplanDayRV, 1)
        assertNotNull(fragment("premium"))
        back()
        back()

        click(R.id.moreBtn)
        // Three minus taps from 1 still leave 1, so the count does not go below 1.
        repeat(3) { click(R.id.mpSettingMinusBtn) }
        assertEquals("Meal plan set for 1 people", text(R.id.mpsetTV))
        repeat(2) { click(R.id.mpSettingPlusBtn) }
        click(R.id.saveandcloseBtn)
        // Two plus taps from 1 give 3, and Save shows it in the plan subtitle.
        assertEquals("3 day meal plan for 3 people", text(R.id.mealplanSubTitleTV))
    }

    @Test
    fun planWithoutVideoOrPrepHidesThemEdSafeHidesCaloriesAndUnpaidShoppingOpensPaywall() {
        start()
        prefs().edit().putBoolean("ed_safe", true).commit()
        openPlan(0)
        assertEquals("High Protein Weekend", text(R.id.mealplanTitleTV))
        // With no video, play is INVISIBLE; with no prep, the prep row is GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.playBtn).visibility)
        assertEquals(View.GONE, view<View>(R.id.mealprepRowCL).visibility)
        // ed_safe hides the calories block.
        assertEquals(View.GONE, view<View>(R.id.caloriesCL).visibility)
        assertEquals("Subscribe to unlock", text(R.id.mealplanDetailBtn))
        click(R.id.mealplanDetailBtn)
        assertNotNull(fragment("premium"))
        // Unpaid, the button opens the paywall and no shopping sheet.
        assertNull(fragment("mealplanshoppingfragment"))
    }

    @Test
    fun paidMealsOpenTheRecipeWithThePlanServingsTimesPeople() {
        start("fullaccess1year")
        // Saves 2 people for plan key 1, which is list position 1.
        prefs().edit().putInt("mealplan-1", 2).commit()
        openPlan(1)
        clickItem(R.id.mealplanDetailRV, 0)
        // Paid, the meal row shows an arrow instead of a lock.
        assertEquals(View.VISIBLE, item(R.id.mealplanDayRV, 2).findViewById<View>(R.id.rowArrowImageView).visibility)
        clickItem(R.id.mealplanDayRV, 2)
        // With 2 people, 4 servings means this entry carries 2 servings in the plan.
        assertEquals("Red lentil dahl" to "4 servings", detail())
        back()
        back()
        click(R.id.mealprepRowCL)
        clickItem(R.id.mealplanDayRV, 1)
        // mealprep[1]: 2 servings, where day 1's meal 1 has 1
        assertEquals("Red lentil dahl" to "4 servings", detail())
    }

    @Test
    fun paidShoppingListAddsScaledIngredientsOfPickedDaysWithoutLeftoversOrPrepped() {
        start("fullaccess1year")
        openPlan(1)
        assertEquals("Generate shopping list", text(R.id.mealplanDetailBtn))
        click(R.id.mealplanDetailBtn)
        assertNotNull(fragment("mealplanshoppingfragment"))
        assertEquals(3, view<RecyclerView>(R.id.mealplanShoppingRV).adapter!!.itemCount)
        // The shopping sheet and its settings survive leaving and returning to the app.
        restart()
        click(R.id.mealplanShoppingMinusBtn)
        assertEquals("1 people", text(R.id.mealplanShoppingPeopleTV))
        click(R.id.mealplanShoppingPlusBtn)
        assertEquals("2 people", text(R.id.mealplanShoppingPeopleTV))
        // Row 0 is Day 1, so only Days 2 and 3 reach the shopping rows.
        clickItem(R.id.mealplanShoppingRV, 0) // untick Day 1
        click(R.id.mealplanShoppingGenerateBtn)

        val rows = FSHelper.getdb().fSShoppingQueries.selectAll().executeAsList()
        assertEquals(setOf("Plant Power Starter: Day 2, for 2 people", "Plant Power Starter: Day 3, for 2 people"), rows.map { it.recipe_nameservings }.toSet())
        // Amounts are stored already scaled for the 2 people chosen.
        assertEquals(10.0, rows.single { it.ingredient_nameamount == "oz firm tofu" }.ingredient_amount!!, 0.001)
        assertEquals(1.0, rows.single { it.ingredient_nameamount == "cup roasted sweet potato" }.ingredient_amount!!, 0.001)
        // Prepped ingredients and the recipes 1042 and 68 are left out of the list.
        assertFalse(rows.any { it.ingredient_nameamount!!.contains("of prepped") })
        assertFalse(rows.any { it.fsrecipe_fbkey == 1042L || it.fsrecipe_fbkey == 68L })
    }
}
