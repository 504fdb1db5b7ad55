package com.torvemex

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RecipeDetailTest : AppTest() {
    private fun <T : View> d(id: Int): T = activity.supportFragmentManager.findFragmentByTag("recipefragment")!!.requireView().findViewById(id)
    private fun dt(id: Int) = d<TextView>(id).text.toString()
    private fun tap(id: Int) { d<View>(id).performClick(); idle() }
    private fun recipe(key: Int) = FSHelper.DBRecipes!!.first { it.en!!.fbkey == key }
    private fun shopping() = FSHelper.getdb().fSShoppingQueries.selectAll().executeAsList()

    /** A row as the fragment laid it out (no re-layout, so holders move between rows as on a device). */
    private fun row(pos: Int) = d<RecyclerView>(R.id.recipeDetailIngredientsRV).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun tapRow(pos: Int) { row(pos).performClick(); idle() }
    private fun seen(v: View): String = if (v.visibility != View.VISIBLE) "" else if (v is TextView) v.text.toString()
        else if (v is ViewGroup) (0 until v.childCount).joinToString("") { seen(v.getChildAt(it)) } else ""
    private fun rows() = (0 until d<RecyclerView>(R.id.recipeDetailIngredientsRV).adapter!!.itemCount).map { seen(row(it)) }
    private fun steps() = d<LinearLayout>(R.id.recipeDetailLL).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it) } }
        .filter { it.visibility == View.VISIBLE && it is TextView && it.text.matches(Regex("\\d\\. .*\n")) }

    private fun openFromExplore(name: String) {
        tab(2)
        val count = view<RecyclerView>(R.id.exploreRecipesRV).adapter!!.itemCount
        clickItem(R.id.exploreRecipesRV, (0 until count).first { texts(item(R.id.exploreRecipesRV, it)).contains(name) })
    }

    @Test
    fun recipeDetailShowsTheRecipeAndServingsScaleTheIngredients() {
        start("fullaccess1year")
        openFromExplore("Red lentil dahl")
        assertEquals("Red lentil dahl", dt(R.id.meHeaderTV))
        assertEquals("35 min", dt(R.id.cookingtimeTV))
        assertEquals("Maya Lind @mayacooksplants", dt(R.id.recipeDetailCreatorNameTV) + " " + dt(R.id.recipeDetailCreatorInstagramTV))
        assertEquals(View.GONE, d<View>(R.id.recipeDetailHintCL).visibility)
        tap(R.id.recipeDetailCreatorYoutubeBtn)
        assertEquals("https://example.com/yt/mayacooksplants", startedUrl())
        tap(R.id.recipeDetailCreatorInstagramBtn)
        assertEquals("https://example.com/ig/mayacooksplants", startedUrl())
        tap(R.id.recipeDetailVideoBtn)
        assertEquals("https://example.com/ig/red-lentil-dahl", startedUrl())

        assertEquals("4 servings", dt(R.id.recipeDetailIngredientUnitTV))
        assertEquals(listOf("Dahl", "2 cup red lentils", "16 oz crushed tomatoes", "1 cup light coconut milk", "To serve", "2 cup cooked rice"), rows())
        tap(R.id.recipeDetailIngredientMinusBtn)
        assertEquals("3 servings", dt(R.id.recipeDetailIngredientUnitTV))
        assertEquals(listOf("1 1/2 cup red lentils", "3/4 cup light coconut milk"), listOf(rows()[1], rows()[3]))
        repeat(3) { tap(R.id.recipeDetailIngredientMinusBtn) }
        tap(R.id.recipeDetailIngredientPlusBtn)
        assertEquals("2 servings", dt(R.id.recipeDetailIngredientUnitTV))
        assertEquals("1 cup red lentils", rows()[1])

        val steps = steps()
        assertEquals(listOf("1. Simmer lentils and tomatoes for 25 minutes.\n", "2. Stir in coconut milk.\n", "3. Serve with rice.\n"), steps.map { (it as TextView).text.toString() })
        steps[1].performClick()
        assertEquals(listOf(1f, 0.3f, 1f), steps.map { it.alpha })
        steps[1].performClick()
        assertEquals(1f, steps[1].alpha)
        assertEquals("410 calories per serving", dt(R.id.recipeDetailNutritionCaloriesTV) + " " + dt(R.id.recipeDetailNutritionUnitTV))
        assertEquals(View.VISIBLE, d<View>(R.id.recipeDetailNutritionCL).visibility)
    }

    @Test
    fun mealplanServingsHintMetricEdSafeAndMissingLinks() {
        start("fullaccess1year")
        prefs().edit().putInt("mealplan-1", 3).putBoolean("metric_system", true).putBoolean("ed_safe", true).commit()
        val plan = FSHelper.DBMealplans!!.first { it.en!!.fbkey == 1 }
        // Day 1 dinner: the dahl at 2 servings, for 3 people.
        activity.goRecipeDetail(recipe(1042), "Save half", plan, 0, 2, false, false); idle()
        assertEquals("6 servings", dt(R.id.recipeDetailIngredientUnitTV))
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), listOf(R.id.recipeDetailIngredientPlusBtn, R.id.recipeDetailIngredientMinusBtn).map { d<View>(it).visibility })
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.recipeDetailCreatorCL, R.id.recipeDetailHintCL).map { d<View>(it).visibility })
        assertEquals("Save half", dt(R.id.recipeDetailHintTV))
        assertEquals(listOf("600 g red lentils", "360 ml light coconut milk"), listOf(rows()[1], rows()[3]))
        assertEquals(View.GONE, d<View>(R.id.recipeDetailNutritionCL).visibility)
        back()
        // The first meal prep: the quinoa bowl at 3 servings, for 3 people.
        activity.goRecipeDetail(recipe(1118), null, plan, 0, 0, false, true); idle()
        assertEquals("9 bowl", dt(R.id.recipeDetailIngredientUnitTV))
        back()

        prefs().edit().clear().commit()
        // A creator without YouTube and a recipe without video; an amount of 0 shows the name alone.
        openFromExplore("Simple tofu scramble")
        assertEquals(View.INVISIBLE, d<View>(R.id.recipeDetailVideoBtn).visibility)
        tap(R.id.recipeDetailCreatorYoutubeBtn)
        assertNull(startedUrl())
        assertEquals(listOf("Scramble", "10 oz firm tofu", "Salt and pepper to taste"), rows())
    }

    @Test
    fun noteIsSavedAndShownUnderTheTip() {
        start()
        openFromExplore("Overnight oats with berries")
        val tip = "Keeps for three days in the fridge."
        assertEquals(tip, dt(R.id.recipeDetailAboutTV))
        tap(R.id.noteBtn)
        assertEquals("", text(R.id.noteET))
        view<EditText>(R.id.noteET).setText("Use soy milk")
        click(R.id.saveBtn)
        assertEquals("$tip\n\n\uD83D\uDCDD Use soy milk", dt(R.id.recipeDetailAboutTV))
        back()
        openFromExplore("Overnight oats with berries")
        assertEquals("$tip\n\n\uD83D\uDCDD Use soy milk", dt(R.id.recipeDetailAboutTV))
        tap(R.id.noteBtn)
        assertEquals("Use soy milk", text(R.id.noteET))
        view<EditText>(R.id.noteET).setText("")
        click(R.id.saveBtn)
        assertEquals(tip, dt(R.id.recipeDetailAboutTV))
    }

    @Test
    fun addToShoppingInsertsTheRowsNotSkippedScaledOnce() {
        start()
        openFromExplore("Chickpea salad sandwich")
        assertEquals("Add 4 ING. to shopping", dt(R.id.recipeDetailIngredientsAddBtn))
        tapRow(1)
        assertEquals("Add 3 ING. to shopping", dt(R.id.recipeDetailIngredientsAddBtn))
        val icon = row(1).findViewById<View>(R.id.recipeDetailIngredientItemImage).background
        assertEquals(R.drawable.ic_radio_button_unchecked_black_13dp, shadowOf(icon).createdFromResId)
        tap(R.id.recipeDetailIngredientPlusBtn)
        tap(R.id.recipeDetailIngredientsAddBtn)
        assertEquals("Added!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("stalk celery, diced" to 1.5, "tsp Dijon mustard" to 3.0, "slices wholegrain bread" to 6.0),
            shopping().map { it.ingredient_nameamount to it.ingredient_amount })
        assertEquals(setOf("Chickpea salad sandwich, 3 sandwiches"), shopping().map { it.recipe_nameservings }.toSet())
        tap(R.id.recipeDetailIngredientsAddBtn)
        assertEquals("Already added!", ShadowToast.getTextOfLatestToast())
        assertEquals(3, shopping().size)
    }

    @Test
    fun onlyItemRowsSkipPreppedItemsStayOutAndOtherServingsAddAgain() {
        start("fullaccess1year")
        openFromExplore("Chickpea salad sandwich")
        tapRow(1)
        tap(R.id.recipeDetailIngredientPlusBtn)
        // Once the rows are redrawn, a tap on a group header skips nothing.
        for (header in listOf(0, 4)) {
            tapRow(header)
            assertEquals("Add 3 ING. to shopping", dt(R.id.recipeDetailIngredientsAddBtn))
        }
        back()

        activity.goRecipeDetail(recipe(1118), null, null, null, null, false, false); idle()
        tap(R.id.recipeDetailIngredientPlusBtn)
        tap(R.id.recipeDetailIngredientsAddBtn)
        assertEquals(listOf("cup roasted sweet potato" to 1.0, "tbsp tahini" to 2.0), shopping().map { it.ingredient_nameamount to it.ingredient_amount })
        tap(R.id.recipeDetailIngredientMinusBtn)
        tap(R.id.recipeDetailIngredientsAddBtn)
        assertEquals("Added!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Meal prep quinoa bowl, 2 bowl", "Meal prep quinoa bowl, 1 bowl"), shopping().map { it.recipe_nameservings }.distinct())
    }
}
