/*
 * Checks the Learn tab: the nutrition list of sections and categories, the read-more modal, a
 * category's detail with its foods and suggested recipes, the video list, and how nutrition CSV
 * fields are parsed. modal() reads the fragment placed in the main modal container, and back()
 * pops it. The last test injects its own categories to show how the row list builds section
 * headers.
 */
package com.torvemex

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.Learn.FSNutritionCategory
import com.torvemex.Learn.LearnFragment
import com.torvemex.Learn.LearnReadmoreFragment
import com.torvemex.Learn.NutritionDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LearnTest : AppTest() {
    /**
     * Each row as the list of its texts, which shows read-more, section and category rows alike.
     */
    private fun rows() = (0 until view<RecyclerView>(R.id.learnNutritionRV).adapter!!.itemCount).map { texts(item(R.id.learnNutritionRV, it)) }
    private fun modal() = activity.supportFragmentManager.findFragmentById(R.id.mainModalContainer)

    @Test
    fun nutritionListReadMoreAndCategoryDetailWithFoodsAndSuggestions() {
        start()
        tab(4)
        // Row 0 is read-more, followed by section headers, each with its categories.
        assertEquals(listOf(listOf("Read more"), listOf("Minerals"), listOf("Iron"), listOf("Calcium"), listOf("Zinc"),
            listOf("Vitamins"), listOf("Vitamin B12"), listOf("Vitamin D")), rows())
        // The tap goes to the button inside the row, not to the row.
        item(R.id.learnNutritionRV, 0).findViewById<View>(R.id.nutritionReadBtn).performClick(); idle()
        assertTrue(modal() is LearnReadmoreFragment)
        assertEquals(View.VISIBLE, view<View>(R.id.mainModalContainer).visibility)
        back()
        assertEquals(View.GONE, view<View>(R.id.mainModalContainer).visibility)

        // A suggested recipe missing from the loaded data leaves an empty row.
        FSHelper.DBRecipes!!.removeAll { it.en!!.fbkey == 1070 }
        // Position 2 is Iron, right after the Minerals header.
        clickItem(R.id.learnNutritionRV, 2)
        assertTrue(modal() is NutritionDetailFragment)
        assertEquals("Iron", text(R.id.nutritionDetailHeaderTV))
        assertTrue(text(R.id.descriptionTextView).startsWith("Iron carries oxygen in your blood. Plant iron is absorbed better with vitamin C, so"))
        assertEquals("Common foods rich in iron", text(R.id.sectionTitle))
        assertEquals(4, view<RecyclerView>(R.id.nutritionDetailRV).adapter!!.itemCount)
        assertEquals(listOf("Lentils", "1 cup, cooked", "37% RDI*", "6.6 mg"), texts(item(R.id.nutritionDetailRV, 0)))
        assertEquals(listOf("Tofu, firm", "1/2 cup", "19% RDI*", "3.4 mg"), texts(item(R.id.nutritionDetailRV, 2)))
        // Three suggestions remain even though 1070 was removed from the data.
        assertEquals(3, view<RecyclerView>(R.id.recipeSuggestionRV).adapter!!.itemCount)
        clickItem(R.id.recipeSuggestionRV, 2)
        assertEquals(1018, (modal() as RecipeDetailFragment).currentRecipe!!.en!!.fbkey)
        // The first back closes the recipe and the second closes the detail, which hides the
        // container.
        back(); back()
        assertEquals(View.GONE, view<View>(R.id.mainModalContainer).visibility)
    }

    @Test
    fun videosTabListsVideosOpensTheirUrlAndStaysSelected() {
        start()
        tab(4)
        click(R.id.learnVideosTV)
        // The nutrition list becomes INVISIBLE, not GONE, when videos are shown.
        assertEquals(View.INVISIBLE, view<View>(R.id.learnNutritionRV).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.learnVideoRV).visibility)
        assertEquals(6, view<RecyclerView>(R.id.learnVideoRV).adapter!!.itemCount)
        assertEquals(listOf("Three no-bake treats", "Sara Holm"), texts(item(R.id.learnVideoRV, 0)))
        assertEquals(listOf("How to cook perfect quinoa", "Maya Lind"), texts(item(R.id.learnVideoRV, 5)))
        clickItem(R.id.learnVideoRV, 5)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/v/perfect-quinoa", intent.data.toString())
        // The Videos choice survives leaving the tab and coming back.
        tab(1); tab(4)
        assertEquals(View.VISIBLE, view<View>(R.id.learnVideoRV).visibility)
        assertEquals(View.INVISIBLE, view<View>(R.id.learnNutritionRV).visibility)
        click(R.id.learnNutritionTV)
        assertEquals(View.VISIBLE, view<View>(R.id.learnNutritionRV).visibility)
    }

    @Test
    fun csvFieldsKeepQuotedCommasAndEmptyTrailingColumns() {
        start()
        tab(4)
        val cats = (activity.currentFragment as LearnFragment).nutritionCategories
        assertEquals(listOf("Iron", "Calcium", "Zinc", "Vitamin B12", "Vitamin D"), cats.map { it.name })
        val iron = cats[0]
        assertEquals(listOf(1042, 1070, 1018), iron.suggestions)
        // The quoted comma stays inside the description, and its quotes are gone.
        assertTrue(iron.description!!.contains("vitamin C, so pair") && !iron.description!!.contains("\""))
        assertEquals(listOf("Lentils", "Spinach", "Tofu, firm", "Pumpkin seeds"), iron.foods!!.map { it.name })
        // The stored serving keeps its quotes, while the detail row shows "1 cup, cooked" without
        // them.
        assertEquals("\"1 cup, cooked\"", iron.foods!![0].servingsize)
        val sun = cats[4].foods!!.last()
        // Empty trailing columns are kept as "" rather than dropped, so the last food has all four
        // fields.
        assertEquals(listOf("Sunlight on bare skin", "15 minutes a day", "", ""), listOf(sun.name, sun.servingsize, sun.rdi, sun.amount))
        // An empty RDI shows "No specific amount" instead of the serving, without RDI and amount.
        clickItem(R.id.learnNutritionRV, 7)
        val row = item(R.id.nutritionDetailRV, 2)
        assertEquals("No specific amount", row.findViewById<android.widget.TextView>(R.id.nutritionItemServingTV).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.nutritionItemRDITV).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.nutritionItemAmountTV).visibility)
        // Reused for a food with an RDI, the row shows the RDI and amount again.
        val list = view<RecyclerView>(R.id.nutritionDetailRV)
        // Rebinding the same holder to food 0, which has an RDI, checks that binding sets
        // visibility back as well as hiding it.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(row), 0)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.nutritionItemRDITV, R.id.nutritionItemAmountTV).map { row.findViewById<View>(it).visibility })
    }

    @Test
    fun rowWalkAddsASectionEachTimeTheCategoryChanges() {
        start()
        tab(4)
        val frag = activity.currentFragment as LearnFragment
        // Category sequence A, A, B, A, with the name taken from the second value.
        frag.nutritionCategories = listOf("A" to "a1", "A" to "a2", "B" to "b1", "A" to "a3")
            .map { FSNutritionCategory(it.first, it.second, it.second, "", listOf(), listOf()) }.toMutableList()
        frag.learnnutritionadapter.updateUI()
        val adapter = view<RecyclerView>(R.id.learnNutritionRV).adapter!!
        // Type 0 is read-more, 1 a header and 2 a category; a header starts whenever the category
        // differs from the previous row's, so A gets a second header.
        assertEquals(listOf(0, 1, 2, 2, 1, 2, 1, 2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        assertEquals(listOf("Read more", "A", "a1", "a2", "B", "b1", "A", "a3"), rows().map { it.single() })
        // Position 7 maps back to the last injected category.
        clickItem(R.id.learnNutritionRV, 7)
        assertEquals("a3", (modal() as NutritionDetailFragment).currentNutritionCategory!!.name)
    }
}
