/*
 * Checks the Home tab: the big card slider, the video slider and the two newest-recipe slots, each
 * of which leads to a URL, the paywall, a meal plan, a recipe or Explore. The last check walks all
 * five tabs and compares every tab icon. A second test edits the loaded recipes' dates and list in
 * memory to see what Home picks as its two newest.
 */
package com.torvemex

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.Explore.ExploreFragment
import com.torvemex.Home.HomeFragment
import com.torvemex.Learn.LearnFragment
import com.torvemex.Mealplan.ExploreMealplanFragment
import com.torvemex.Mealplan.MealplanFragment
import com.torvemex.Profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    private fun count(id: Int) = view<RecyclerView>(id).adapter!!.itemCount
    /** A row of a horizontal slider; scrolled to first, since item() lays out only one screen width. */
    private fun at(id: Int, pos: Int) = view<RecyclerView>(id).scrollToPosition(pos).let { item(id, pos) }
    /**
     * The first text of each card is its title.
     */
    private fun cardTitles() = (0 until count(R.id.homeBigSliderRV)).map { texts(at(R.id.homeBigSliderRV, it))[0] }
    private fun tapAt(id: Int, pos: Int) = at(id, pos).performClick().also { idle() }
    private fun modal() = activity.currentModalFragment
    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE
    /**
     * Looks up tab n's image view by the name "tab<n>Image" and returns the drawable resource it
     * was built from.
     */
    private fun icon(n: Int) = shadowOf(view<ImageView>(activity.resources.getIdentifier("tab${n}Image", "id", activity.packageName)).drawable).createdFromResId

    @Test
    fun homeShowsCardsVideosNewestRecipesAndLeadsOn() {
        start()
        assertEquals(listOf("Meal prep basics", "New: crispy tofu stir-fry", "Plant Power Starter"), cardTitles())
        // The three cards lead to three targets: a browser URL, the paywall and a named meal plan.
        tapAt(R.id.homeBigSliderRV, 0)
        assertEquals("https://example.com/blog/meal-prep-basics", startedUrl())
        tapAt(R.id.homeBigSliderRV, 1)
        assertTrue(modal() is PremiumFragment)
        back()
        tapAt(R.id.homeBigSliderRV, 2)
        assertEquals("Plant Power Starter", (modal() as MealplanFragment).currentMealplan!!.en!!.name)
        back()

        // The slider holds five videos; the Learn video list shows six.
        assertEquals(5, count(R.id.homeVideoSliderRV))
        assertEquals("Three no-bake treats", texts(at(R.id.homeVideoSliderRV, 0))[0])
        assertEquals("Knife skills for beginners", texts(at(R.id.homeVideoSliderRV, 3))[0])
        tapAt(R.id.homeVideoSliderRV, 0)
        assertEquals("https://example.com/v/no-bake-treats", startedUrl())

        assertEquals("Crispy tofu stir-fry", text(R.id.homeRecipe1TV))
        assertEquals("Banana protein smoothie", text(R.id.homeRecipe2TV))
        // The first slot is premium and the second is not, so unpaid taps lead to the paywall and
        // to the recipe.
        assertTrue(visible(R.id.homeRecipe1premiumCL) && !visible(R.id.homeRecipe2premiumCL))
        click(R.id.homeRecipe1Image)
        assertTrue(modal() is PremiumFragment)
        back()
        click(R.id.homeRecipe2Image)
        assertEquals("Banana protein smoothie", (modal() as RecipeDetailFragment).currentRecipe!!.en!!.name)
        back()
        // After back, no modal is left and its container is hidden.
        assertTrue(modal() == null && !visible(R.id.mainModalContainer))

        click(R.id.homeReadMoreBtn)
        assertTrue(modal() is PremiumFragment)
        back()

        // See all switches to the Explore tab and lights its icon instead of Home's.
        click(R.id.seeAllTextView)
        assertTrue(activity.currentFragment is ExploreFragment && view<View>(R.id.exploreRecipesRV) != null)
        assertEquals(listOf(R.drawable.home_off, R.drawable.recipes_on), listOf(icon(1), icon(2)))

        val screens = listOf(HomeFragment::class, ExploreFragment::class, ExploreMealplanFragment::class, LearnFragment::class, ProfileFragment::class)
        val on = listOf(R.drawable.home_on, R.drawable.recipes_on, R.drawable.mealplan_on, R.drawable.learn_on, R.drawable.me_on)
        val off = listOf(R.drawable.home_off, R.drawable.recipes_off, R.drawable.mealplan_off, R.drawable.learn_off, R.drawable.me_off)
        // Visiting 3, 4, 5, 2, 1 makes each switch leave another tab, and each step checks that
        // only tab n's icon is on.
        for (n in listOf(3, 4, 5, 2, 1)) {
            tab(n)
            assertTrue(screens[n - 1].isInstance(activity.currentFragment) && activity.currentFragment!!.isResumed)
            assertEquals((1..5).map { if (it == n) on[it - 1] else off[it - 1] }, (1..5).map { icon(it) })
        }
    }

    @Test
    fun newestTwoRecipesAreSortedByDateAndSkipMealPlanOnly() {
        start()
        fun recipe(key: Int) = FSHelper.DBRecipes!!.single { it.en!!.fbkey == key }.en!!
        // 68 and 1118 get dates later than the others, yet 1118 does not appear in the slots.
        recipe(68).created_at = 1_750_000_000
        recipe(1118).created_at = 1_800_000_000
        // Reselecting Home refreshes the two slots from the edited dates.
        tab(1)
        assertEquals(listOf("Overnight oats with berries", "Crispy tofu stir-fry"), listOf(text(R.id.homeRecipe1TV), text(R.id.homeRecipe2TV)))
        assertTrue(!visible(R.id.homeRecipe1premiumCL) && visible(R.id.homeRecipe2premiumCL))
        click(R.id.homeRecipe2Image)
        assertTrue(modal() is PremiumFragment)
        // A Home with no view yet takes a refresh, and Home with a single recipe left still opens.
        HomeFragment().dataLoaded()
        back()
        // With one recipe left, the second slot stays empty and Home still resumes.
        FSHelper.DBRecipes!!.retainAll { it.en!!.fbkey == 68 }
        tab(1)
        assertTrue(activity.currentFragment!!.isResumed && text(R.id.homeRecipe1TV) == "")
    }
}
