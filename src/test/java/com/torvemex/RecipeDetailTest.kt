/*
 * Tests the recipe detail screen, which is looked up by the recipefragment tag. It covers the
 * header, creator links, the keep-screen-on flag, servings scaling of ingredient rows, step
 * dimming, notes, and adding ingredients to the shopping table. The d, dt, vis and tap helpers
 * search only that fragment's view, so they throw when no recipe detail is open. rows() turns each
 * ingredient row into the joined text of its visible TextViews, which lets one string check both
 * the amount and the name. Shopping rows are read straight back from fSShoppingQueries.
 */
package com.torvemex

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.torvemex.Home.HomeFragment
import com.torvemex.R.id.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RecipeDetailTest : AppTest() {
    /**
     * Fails with NullPointerException when no fragment has the tag, and requireView throws before
     * the fragment has a view.
     */
    private fun <T : View> d(id: Int): T = activity.supportFragmentManager.findFragmentByTag("recipefragment")!!.requireView().findViewById(id)
    private fun dt(id: Int) = d<TextView>(id).text.toString()
    private fun vis(vararg ids: Int) = ids.map { d<View>(it).visibility }
    /**
     * Idles after the click so the fragment has reacted before the next read.
     */
    private fun tap(id: Int) { d<View>(id).performClick(); idle() }
    private fun recipe(key: Int) = FSHelper.DBRecipes!!.first { it.en!!.fbkey == key }
    private fun shopping() = FSHelper.getdb().fSShoppingQueries.selectAll().executeAsList()
    /**
     * Plain aliases of R.id values, fixed at construction.
     */
    private val plus = recipeDetailIngredientPlusBtn
    private val minus = recipeDetailIngredientMinusBtn
    private val unit = recipeDetailIngredientUnitTV
    private val add = recipeDetailIngredientsAddBtn

    // A row as the fragment laid it out (no re-layout: holders move between rows as on a device).
    private fun row(pos: Int) = d<RecyclerView>(recipeDetailIngredientsRV).findViewHolderForAdapterPosition(pos)!!.itemView
    private fun tapRow(pos: Int) { row(pos).performClick(); idle() }
    /**
     * Hidden or gone views give an empty string, a TextView gives its text, and a group joins its
     * children's results with no separator; any other view gives nothing.
     */
    private fun seen(v: View): String = if (v.visibility != View.VISIBLE) "" else if (v is TextView) v.text.toString()
        else if (v is ViewGroup) (0 until v.childCount).joinToString("") { seen(v.getChildAt(it)) } else ""
    /**
     * Gives one string per adapter item, headers included.
     */
    private fun rows() = (0 until d<RecyclerView>(recipeDetailIngredientsRV).adapter!!.itemCount).map { seen(row(it)) }

    private fun openFromExplore(name: String) {
        tab(2)
        clickItemWith(exploreRecipesRV, name)
    }

    @Test
    fun recipeDetailShowsTheRecipeAndServingsScaleTheIngredients() {
        start("fullaccess1year")
        openFromExplore("Red lentil dahl")
        assertEquals(listOf("Red lentil dahl", "35 min", "Maya Lind", "@mayacooksplants", "4 servings"), listOf(meHeaderTV, cookingtimeTV,
            recipeDetailCreatorNameTV, recipeDetailCreatorInstagramTV, unit).map { dt(it) })
        // Opened outside a meal plan, the hint block is GONE and nutrition is VISIBLE.
        assertEquals(listOf(View.GONE, View.VISIBLE), vis(recipeDetailHintCL, recipeDetailNutritionCL))
        // The screen stays on while cooking, also after leaving the app and coming back.
        restart()
        // The keep-screen-on flag is still set on the window after the restart.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // Each link is tapped in turn, and its started URL is compared after removing a shared
        // prefix.
        assertEquals(listOf("yt/mayacooksplants", "ig/mayacooksplants", "ig/red-lentil-dahl"), listOf(recipeDetailCreatorYoutubeBtn,
            recipeDetailCreatorInstagramBtn, recipeDetailVideoBtn).map { tap(it); startedUrl()!!.removePrefix("https://example.com/") })
        // Group headers such as Dahl and To serve are rows too, so ingredient indexes skip them.
        assertEquals(listOf("Dahl", "2 cup red lentils", "16 oz crushed tomatoes", "1 cup light coconut milk", "To serve", "2 cup cooked rice"), rows())
        tap(minus)
        // Going from 4 to 3 servings scales by 3/4: 2 cup becomes 1 1/2 and 1 cup becomes 3/4.
        assertEquals(listOf("3 servings", "1 1/2 cup red lentils", "3/4 cup light coconut milk"), listOf(dt(unit), rows()[1], rows()[3]))
        // Minus stops at 1: three taps from 3 give 2, 1, 1, and one plus gives 2; if it reached 0,
        // the result would be 1.
        repeat(3) { tap(minus) }
        tap(plus)
        // At 2 of 4 servings, 2 cup red lentils becomes 1 cup.
        assertEquals(listOf("2 servings", "1 cup red lentils"), listOf(dt(unit), rows()[1]))

        val ll = d<LinearLayout>(recipeDetailLL)
        // Steps are the shown TextViews in the layout whose text ends with a full stop and a
        // newline.
        val steps = (0 until ll.childCount).map { ll.getChildAt(it) }.filter { it.isShown && it is TextView && it.text.endsWith(".\n") }
        assertEquals(listOf("1. Si", "2. St", "3. Se"), steps.map { (it as TextView).text.take(5) })
        // A tap dims a step to 0.3 alpha and leaves the others at 1; a second tap restores it.
        steps[1].performClick()
        assertEquals(listOf(1f, 0.3f, 1f), steps.map { it.alpha })
        steps[1].performClick()
        assertEquals(1f, steps[1].alpha)
    }

    @Test
    fun fromAMealplanServingsComeFromThePlanAndPreferencesApply() {
        start("fullaccess1year")
        // The preferences are committed before the recipe opens, so it reads 3 people, metric
        // units and hidden nutrition.
        prefs().edit().putInt("mealplan-1", 3).putBoolean("metric_system", true).putBoolean("ed_safe", true).commit()
        val plan = FSHelper.DBMealplans!!.first { it.en!!.fbkey == 1 }
        // Day 1 dinner: the dahl at 2 servings, for 3 people.
        activity.goRecipeDetail(recipe(1042), "Save half", plan, 0, 2, false, false); idle()
        // Two planned servings times 3 people give 6; amounts switch to grams and millilitres, and
        // the passed hint is shown.
        assertEquals(listOf("6 servings", "Save half", "600 g red lentils", "360 ml light coconut milk"), listOf(dt(unit), dt(recipeDetailHintTV), rows()[1], rows()[3]))
        // Servings are fixed by the plan, so plus and minus are INVISIBLE; the creator block and
        // nutrition are GONE.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.GONE, View.VISIBLE, View.GONE), vis(plus,
            minus, recipeDetailCreatorCL, recipeDetailHintCL, recipeDetailNutritionCL))
        back()
        // The first meal prep: the quinoa bowl (no video) at 3 servings, for 3 people.
        activity.goRecipeDetail(recipe(1118), null, plan, 0, 0, false, true); idle()
        // Three planned servings times 3 people give 9 bowl.
        assertEquals(listOf("9 bowl", "720 g roasted sweet potato"), listOf(dt(unit), rows()[2]))
        assertEquals(listOf(View.INVISIBLE), vis(recipeDetailVideoBtn))
    }

    @Test
    fun noteIsSavedAndShownUnderTheTip() {
        start()
        openFromExplore("Overnight oats with berries")
        val tip = "Keeps for three days in the fridge."
        assertEquals(tip, dt(recipeDetailAboutTV))
        // The first pass saves a note; the second saves an empty note, which clears it.
        for ((before, note) in listOf("" to "Use soy milk", "Use soy milk" to "")) {
            tap(noteBtn)
            assertEquals(before, text(noteET))
            view<EditText>(noteET).setText(note)
            click(saveBtn)
            // The empty note ends the loop with the screen still open; the next assertion checks
            // that only the tip remains.
            if (note == "") break
            assertEquals("$tip\n\n\uD83D\uDCDD $note", dt(recipeDetailAboutTV))
            back()
            // Reopening the recipe shows the saved note is read back from storage.
            openFromExplore("Overnight oats with berries")
            assertEquals("$tip\n\n\uD83D\uDCDD $note", dt(recipeDetailAboutTV))
        }
        assertEquals(tip, dt(recipeDetailAboutTV))
        // A note typed but not saved stays after leaving the app and coming back; turning the
        // device starts the app afresh on Home.
        tap(noteBtn)
        view<EditText>(noteET).setText("Half the oats")
        restart()
        assertEquals("Half the oats", text(noteET))
        // Recreating the activity lands on Home with the modal container GONE.
        controller.recreate(); idle()
        assertTrue(activity.currentFragment is HomeFragment && view<View>(mainModalContainer).visibility == View.GONE)
    }

    @Test
    fun addToShoppingInsertsTheRowsNotSkippedScaledOnce() {
        start()
        openFromExplore("Chickpea salad sandwich")
        // The count covers ingredient rows only, not group headers.
        assertEquals("Add 4 ING. to shopping", dt(add))
        tapRow(1)
        assertEquals("Add 3 ING. to shopping", dt(add))
        // A tapped row is skipped: the count drops by one and the row shows the unchecked icon.
        assertEquals(R.drawable.ic_radio_button_unchecked_black_13dp, shadowOf(row(1).findViewById<View>(recipeDetailIngredientItemImage).background).createdFromResId)
        tap(plus)
        tap(add)
        assertEquals("Added!", ShadowToast.getTextOfLatestToast())
        // Only the three rows that were not skipped are stored, with amounts already scaled to the
        // raised servings.
        assertEquals(listOf("stalk celery, diced" to 1.5, "tsp Dijon mustard" to 3.0, "slices wholegrain bread" to 6.0),
            shopping().map { it.ingredient_nameamount to it.ingredient_amount })
        tap(add)
        // Adding again at the same servings only shows a toast and stores nothing new.
        assertEquals("Already added!", ShadowToast.getTextOfLatestToast())
        assertEquals(3, shopping().size)
    }

    @Test
    fun onlyItemRowsSkipPreppedItemsStayOutAndOtherServingsAddAgain() {
        start("fullaccess1year")
        openFromExplore("Chickpea salad sandwich")
        tapRow(1)
        tap(plus)
        // Once the rows are redrawn, a tap on a group header skips nothing.
        for (header in listOf(0, 4)) {
            // Header positions 0 and 4 leave the count at 3.
            tapRow(header)
            assertEquals("Add 3 ING. to shopping", dt(add))
        }
        back()

        activity.goRecipeDetail(recipe(1118), null, null, null, null, false, false); idle()
        // With one plus tap only two rows of this recipe are stored, at 2 bowl.
        tap(plus)
        tap(add)
        assertEquals(listOf("cup roasted sweet potato" to 1.0, "tbsp tahini" to 2.0), shopping().map { it.ingredient_nameamount to it.ingredient_amount })
        tap(minus)
        tap(add)
        assertEquals("Added!", ShadowToast.getTextOfLatestToast())
        // Going back to 1 bowl adds again, because the stored recipe label includes the servings.
        assertEquals(listOf("Meal prep quinoa bowl, 2 bowl", "Meal prep quinoa bowl, 1 bowl"), shopping().map { it.recipe_nameservings }.distinct())
    }
}
