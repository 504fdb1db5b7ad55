/*
 * Drives the Explore tab end to end through the shared launch and tap helpers: the recipe grid,
 * search, sort, the filter sheet, hearts and the paywall. Filter state lives in FSHelper fields,
 * which keys() sets directly to query the grid adapter without the UI, and which are reset before
 * each test. Expected names and keys come from the sample recipe tree, so the assertions depend on
 * its contents and order.
 */
package com.torvemex

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.Explore.ExploreFragment
import com.torvemex.Explore.ExploreSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class ExploreTest : AppTest() {
    /**
     * Reads every row's recipe name in adapter order; item() lays each position out, so rows off
     * screen are included too.
     */
    private fun grid(): List<String> = (0 until view<RecyclerView>(R.id.exploreRecipesRV).adapter!!.itemCount)
        .map { item(R.id.exploreRecipesRV, it).findViewById<TextView>(R.id.recipeItemTV).text.toString() }

    /**
     * The fragment added most recently, which is the sheet or page shown on top.
     */
    private fun modal() = activity.supportFragmentManager.fragments.last()

    /**
     * idle() lets the work posted by the text change run before the grid is read.
     */
    private fun search(s: String) { view<EditText>(R.id.exploreSearchET).setText(s); idle() }

    /**
     * Resource id Robolectric recorded for the view's image, or for its background when it has no
     * image, so hearts and chips can both be checked this way.
     */
    private fun res(v: View): Int = shadowOf(if (v is ImageView && v.drawable != null) v.drawable else v.background).createdFromResId

    /**
     * The first text of each row is the chip label.
     */
    private fun chips(listId: Int): List<String> = (0 until view<RecyclerView>(listId).adapter!!.itemCount)
        .map { texts(item(listId, it)).first() }

    /**
     * A label that is not in the list gives index -1, and the row lookup then fails.
     */
    private fun chip(listId: Int, name: String) = clickItem(listId, chips(listId).indexOf(name))

    /**
     * Replaces the search text and both filter lists with fresh copies, then reads the adapter's
     * filtered list directly, returning fbkeys in result order.
     */
    private fun keys(search: String = "", cats: List<String> = listOf(), claims: List<String> = listOf()): List<Int> {
        FSHelper.exploreSearchText = search; FSHelper.filterCategory = cats.toMutableList(); FSHelper.filterClaims = claims.toMutableList()
        return (activity.currentFragment as ExploreFragment).recipesadapter.getRecipes()!!.map { it.en!!.fbkey!! }
    }

    @Test
    fun exploreTabListsSearchesSortsAndOpensRecipesOrThePaywall() {
        start(); tab(2)
        // Default order is newest first, with all ten sample recipes.
        assertEquals(listOf("Crispy tofu stir-fry", "Banana protein smoothie", "Avocado mousse", "Roasted garlic potatoes",
            "Peanut butter energy balls", "Loaded veggie chili", "Chickpea salad sandwich", "Red lentil dahl",
            "Simple tofu scramble", "Overnight oats with berries"), grid())
        // Upper-case "TOFU" still matches the lower-case names, so search ignores case.
        search("TOFU")
        assertEquals(listOf("Crispy tofu stir-fry", "Simple tofu scramble"), grid())
        // Leaving the tab and coming back keeps both the search text and the filtered grid.
        tab(1); tab(2)
        assertEquals("TOFU", view<EditText>(R.id.exploreSearchET).text.toString())
        assertEquals(2, grid().size)
        // The search is cleared first so that the sort check sees the full list.
        search("")
        click(R.id.sortbyCL)
        assertEquals("Popularity", text(R.id.sortTypeTextView))
        assertEquals(listOf("Red lentil dahl", "Overnight oats with berries"), grid().take(2))
        click(R.id.sortbyCL)
        assertEquals("Newest", text(R.id.sortTypeTextView))

        // The first recipe is premium, so its badge shows while unpaid.
        assertEquals(View.VISIBLE, item(R.id.exploreRecipesRV, 0).findViewById<View>(R.id.recipeItemPremiumCL).visibility)
        click(R.id.explorePremiumCL)
        assertTrue(modal() is PremiumFragment)
        back()
        // Tapping a premium recipe while unpaid opens the paywall, not the recipe.
        clickItem(R.id.exploreRecipesRV, 0) // premium, unpaid
        assertTrue(modal() is PremiumFragment)
        back()
        clickItem(R.id.exploreRecipesRV, 1)
        assertTrue(modal() is RecipeDetailFragment)
        // The detail page shows the recipe name in meHeaderTV.
        assertEquals("Banana protein smoothie", text(R.id.meHeaderTV))
    }

    @Test
    fun premiumHidesTheBannerAndOpensPremiumRecipes() {
        start("fullaccess1year"); tab(2)
        assertEquals(View.GONE, view<View>(R.id.explorePremiumCL).visibility)
        // With a purchase, the badge is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, item(R.id.exploreRecipesRV, 0).findViewById<View>(R.id.recipeItemPremiumCL).visibility)
        clickItem(R.id.exploreRecipesRV, 0)
        assertEquals("Crispy tofu stir-fry", text(R.id.meHeaderTV))
    }

    /**
     * Runs on a 1000x2000 dp screen so the sheet's two chip lists have room.
     */
    @Test @Config(qualifiers = "w1000dp-h2000dp")
    fun filterSheetTogglesChipsAppliesAndClears() {
        start(); tab(2)
        assertEquals(R.drawable.filter_off, res(view(R.id.exploreSettingsButton)))
        click(R.id.exploreSettingsButton)
        assertTrue(modal() is ExploreSettingsFragment)
        assertEquals(listOf("Breakfast", "Lunch & Dinners", "Snack", "Treats", "Sides", "Drinks"), chips(R.id.exploreSettingsCategoriesRV))
        assertEquals(listOf("Nut-free", "Gluten-free", "Oil-free", "Soy-free", "Under 25 min", "Few ingredients",
            "High protein", "Low calories", "Free recipes", "Favorites"), chips(R.id.exploreSettingsClaimsRV))
        chip(R.id.exploreSettingsCategoriesRV, "Treats")
        val treats = item(R.id.exploreSettingsCategoriesRV, 3)
        // A selected chip takes the filled button background and opaque white text (0xffffffff as
        // a signed Int).
        assertEquals(R.drawable.rounded_cta_button, res(treats))
        assertEquals(0xffffffff.toInt(), treats.findViewById<TextView>(R.id.exploreSettingsCategoryTV).currentTextColor)
        chip(R.id.exploreSettingsClaimsRV, "Under 25 min")
        // The second tap on the same chip turns it off again.
        chip(R.id.exploreSettingsClaimsRV, "Under 25 min")
        assertEquals(R.drawable.rounded_cta_button_notselected, res(item(R.id.exploreSettingsClaimsRV, 4)))
        chip(R.id.exploreSettingsClaimsRV, "Soy-free")
        click(R.id.exploreSettingsShowBtn)
        assertTrue(modal() is ExploreFragment)
        // Treats together with Soy-free leaves only one recipe.
        assertEquals(listOf("Avocado mousse"), grid())
        // The filter button icon switches on while any filter is applied.
        assertEquals(R.drawable.filter_on, res(view(R.id.exploreSettingsButton)))

        click(R.id.exploreSettingsButton)
        // Reopening the sheet shows the selection that was applied before.
        assertEquals(R.drawable.rounded_cta_button, res(item(R.id.exploreSettingsCategoriesRV, 3)))
        click(R.id.exploreSettingsClearTV)
        assertEquals(R.drawable.rounded_cta_button_notselected, res(item(R.id.exploreSettingsCategoriesRV, 3)))
        // Clear turns the icon off at once, before Show is tapped.
        assertEquals(R.drawable.filter_off, res(view(R.id.exploreSettingsButton)))
        click(R.id.exploreSettingsShowBtn)
        assertEquals(10, grid().size)
    }

    @Test
    fun heartsOnGridAndDetailLikeAndUnlikeAndFavoritesListThem() {
        start(); tab(2)
        // The row is fetched again on each call, since rebinding can hand back another view.
        val heart = { item(R.id.exploreRecipesRV, 3).findViewById<ImageView>(R.id.likeImageView) }
        heart().performClick(); idle()
        assertEquals(R.drawable.heart_on, res(heart()))
        clickItem(R.id.exploreRecipesRV, 1)
        assertEquals(R.drawable.heart_off, res(view(R.id.recipeDetailFavBtn)))
        click(R.id.recipeDetailFavBtn)
        assertEquals(R.drawable.heart_on, res(view(R.id.recipeDetailFavBtn)))
        back()
        // Favorites lists grid rows 1 and 3, the two that were liked.
        click(R.id.exploreSettingsButton); chip(R.id.exploreSettingsClaimsRV, "Favorites"); click(R.id.exploreSettingsShowBtn)
        assertEquals(listOf("Banana protein smoothie", "Roasted garlic potatoes"), grid())
        // Unliking while the Favorites filter is on removes the row at once.
        item(R.id.exploreRecipesRV, 1).findViewById<ImageView>(R.id.likeImageView).performClick(); idle()
        assertEquals(listOf("Banana protein smoothie"), grid())

        tab(5)
        // The third Me menu entry opens the favorites list, where only the recipe still liked
        // remains.
        item(R.id.meMenuRV, 2).findViewById<TextView>(R.id.menuTV).performClick(); idle()
        assertEquals(View.VISIBLE, view<View>(R.id.profileFavoritesRV).visibility)
        val fav = view<RecyclerView>(R.id.profileFavoritesRV)
        assertEquals(1, fav.adapter!!.itemCount)
        assertEquals("Banana protein smoothie", item(R.id.profileFavoritesRV, 0).findViewById<TextView>(R.id.recipeItemTV).text.toString())
    }

    @Test
    fun searchMatchesNameGroupItemAndTypeOfTheShownUnitSystem() {
        start(); tab(2)
        // Mixed case in the query matches, as in the grid search.
        assertEquals(listOf(1116), keys("PEANUT butter"))
        assertEquals(listOf(1045), keys("filling"))
        assertEquals(listOf(68), keys("Chia"))
        assertEquals(listOf(1154), keys("supplements"))
        assertEquals(listOf(1070), keys("cup vegetable broth"))
        // With metric_system on, search matches the metric units shown and no longer the cup form.
        prefs().edit().putBoolean("metric_system", true).commit()
        assertEquals(listOf(1070), keys("ml vegetable broth"))
        assertEquals(listOf<Int>(), keys("cup vegetable broth"))
    }

    @Test
    fun filterRulesOfGetRecipes() {
        start(); tab(2)
        assertEquals(listOf(1154, 1018, 68), keys(cats = listOf("Breakfast", "Drinks")))
        assertEquals(listOf(1125, 1042, 1018), keys(claims = listOf("Gluten-free", "Nut-free")))
        assertEquals(listOf(1154, 1140, 1116, 1045, 1018, 68), keys(claims = listOf("Under 25 min")))
        assertEquals(listOf(1157, 1154, 1140, 1125, 1116, 1045, 1042, 1018, 68), keys(claims = listOf("Few ingredients")))
        assertEquals(listOf(1157, 1154, 1070, 1042, 1018), keys(claims = listOf("High protein")))
        assertEquals(listOf(1154, 1140, 1125, 1116, 1018, 68), keys(claims = listOf("Low calories")))
        assertEquals(listOf(1154, 1125, 1116, 1045, 1018, 68), keys(claims = listOf("Free recipes")))
        // Favorites are written straight to the database; 1118 is stored too, yet only 1042 comes
        // back.
        FSHelper.getdb().fSFavoriteQueries.insert(1042); FSHelper.getdb().fSFavoriteQueries.insert(1118)
        assertEquals(listOf(1042), keys(claims = listOf("Favorites")))
        assertEquals(listOf(1154, 1018), keys(cats = listOf("Breakfast"), claims = listOf("Gluten-free", "High protein")))
        // Search text, category and claim apply together and narrow the list to one key.
        assertEquals(listOf(1018), keys("tofu", listOf("Breakfast"), listOf("Gluten-free")))
        // Switching sortByNewest off reorders the same list by popularity.
        FSHelper.sortByNewest = false
        assertEquals(listOf(1042, 68, 1140), keys().take(3))
        assertTrue(FSHelper.getAllClaims().contains("Low calories"))
        prefs().edit().putBoolean("ed_safe", true).commit()
        // With ed_safe on, Low calories leaves the claim list while Free recipes and Favorites
        // stay last.
        assertEquals(listOf("Free recipes", "Favorites"), FSHelper.getAllClaims().takeLast(2))
        assertTrue(!FSHelper.getAllClaims().contains("Low calories"))
        // Before the recipes have loaded, a saved search or filter leaves the list empty.
        FSHelper.DBRecipes = null
        // Both an empty and a non-empty search are checked, so the empty list does not depend on
        // the search.
        for (search in listOf("tofu", "")) {
            FSHelper.exploreSearchText = search; FSHelper.filterCategory = mutableListOf("Breakfast")
            assertEquals(0, (activity.currentFragment as ExploreFragment).recipesadapter.itemCount)
        }
    }
}
