/*
 * Tests the Me tab: the header name, the four-item menu and the panel each item shows, and the
 * settings switches and the preferences they store. It also checks how those preferences change
 * recipe detail and meal plan screens, and which intents the settings links start. Menu colors are
 * read from the item views, recipes are opened directly by key through goRecipeDetail, and started
 * intents are taken from Robolectric's activity shadow. Every test calls start() before touching
 * the tab.
 */
package com.torvemex

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.Profile.MydetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    /**
     * Each meMenuRV item view is cast directly to TextView, so a different item layout fails here.
     */
    private fun menuColors() = (0..3).map { (item(R.id.meMenuRV, it) as TextView).currentTextColor }
    /**
     * Takes the first recipe whose English key matches, throwing NoSuchElementException if there
     * is none, and opens it with no meal plan context.
     */
    private fun openRecipe(key: Int) = activity.goRecipeDetail(FSHelper.DBRecipes!!.first { it.en!!.fbkey == key }, null, null, null, null, false, false).also { idle() }
    /**
     * nextStartedActivity removes the intent from Robolectric's queue, so each call returns the
     * intent from its own click.
     */
    private fun tapSetting(id: Int): Intent { click(id); return shadowOf(activity).nextStartedActivity }

    @Test
    fun profileNameMenuAndMyDetails() {
        start()
        tab(5)
        // Without a saved name the header reads Me.
        assertEquals("Me", text(R.id.meHeaderTV))
        assertEquals(listOf("meal planner", "shopping list", "favorites", "settings"), (0..3).map { texts(item(R.id.meMenuRV, it)).single() })
        assertEquals(View.VISIBLE, view<View>(R.id.profileMealplannerCL).visibility)
        clickItem(R.id.meMenuRV, 3)
        assertEquals(View.VISIBLE, view<View>(R.id.profileSettingsCL).visibility)
        // Choosing settings hides the meal planner panel with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.profileMealplannerCL).visibility)
        // The selected item is black and the other three are grey.
        assertEquals(listOf(Color.parseColor("#aaaaaa"), Color.parseColor("#aaaaaa"), Color.parseColor("#aaaaaa"), Color.BLACK), menuColors())
        // Leaving the tab and coming back keeps the selected section and its color.
        tab(1); tab(5)
        assertEquals(View.VISIBLE, view<View>(R.id.profileSettingsCL).visibility)
        assertEquals(Color.BLACK, menuColors()[3])
        assertEquals("example co app v1.0", text(R.id.aboutAppVersion))

        click(R.id.aboutDetailTV)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainModalContainer) is MydetailsFragment)
        view<EditText>(R.id.nameET).setText("Ada Lovelace")
        // Saving stores the name under user_fullname, updates the header and closes the modal.
        click(R.id.saveBtn)
        assertEquals("Ada Lovelace", prefs().getString("user_fullname", null))
        assertEquals("Ada Lovelace", text(R.id.meHeaderTV))
        assertEquals(View.GONE, view<View>(R.id.mainModalContainer).visibility)
        assertNull(activity.currentModalFragment)
        tab(1); tab(5)
        assertEquals("Ada Lovelace", text(R.id.meHeaderTV))
    }

    @Test
    fun unitAndHideNutritionSwitchesStoreTheirPreferenceAndScreensFollow() {
        start()
        // Setting the active section number before opening the tab makes it open on settings
        // without a menu tap.
        FSHelper.meActiveTabNumber = 3
        tab(5)
        val units = view<Switch>(R.id.aboutConvertSwitch)
        assertEquals("cup/g", units.text.toString())
        // The switch stores metric_system and relabels itself; idle lets the listener run first.
        units.performClick(); idle()
        assertTrue(prefs().getBoolean("metric_system", false))
        assertEquals("ml/g", units.text.toString())
        view<Switch>(R.id.hideNutritionSwitch).performClick(); idle()
        assertTrue(prefs().getBoolean("ed_safe", false))
        // Hiding nutrition stores ed_safe and removes the Low calories claim from the claim list.
        assertFalse(FSHelper.getAllClaims().contains("Low calories"))

        openRecipe(1018)
        // Ingredient row 1 of recipe 1018 now shows grams, and its nutrition block is GONE.
        assertTrue(texts(item(R.id.recipeDetailIngredientsRV, 1)).joinToString(" ").contains("g firm tofu"))
        assertEquals(View.GONE, view<View>(R.id.recipeDetailNutritionCL).visibility)
        back()
        activity.goMealplan(FSHelper.DBMealplans!!.first { it.en!!.fbkey == 1 }); idle()
        // Meal plan 1 also hides its calories block.
        assertEquals(View.GONE, view<View>(R.id.caloriesCL).visibility)
        back()

        units.performClick(); view<Switch>(R.id.hideNutritionSwitch).performClick(); idle()
        assertEquals("cup/g", units.text.toString())
        // The default here is true, so this passes only if both keys are stored as false rather
        // than removed.
        assertFalse(prefs().getBoolean("metric_system", true) || prefs().getBoolean("ed_safe", true))
        assertTrue(FSHelper.getAllClaims().contains("Low calories"))
        openRecipe(1018)
        assertTrue(texts(item(R.id.recipeDetailIngredientsRV, 1)).joinToString(" ").contains("oz firm tofu"))
        assertEquals(View.VISIBLE, view<View>(R.id.recipeDetailNutritionCL).visibility)
    }

    @Test
    fun aboutLinksAndMailSendTheirIntents() {
        start()
        FSHelper.meActiveTabNumber = 3
        tab(5)
        // Each setting starts a view intent whose data is checked: the store subscriptions page,
        // the market rating page and the FAQ page.
        assertEquals("https://play.google.com/store/account/subscriptions", tapSetting(R.id.aboutMangeSubImage).data.toString())
        assertEquals("market://details?id=com.torvemex", tapSetting(R.id.aboutRateTV).data.toString())
        assertEquals("https://company.example/faq", tapSetting(R.id.aboutFAQTV).data.toString())
        // Recommend sends a share intent whose text ends with the app's store link.
        val share = tapSetting(R.id.aboutRecommendTV)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=com.torvemex"))
        // Feedback uses ACTION_SENDTO with a bare mailto: URI and a single address in EXTRA_EMAIL.
        val feedback = tapSetting(R.id.aboutFeedbackTV)
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:", "dev@company.example"), listOf(feedback.action, feedback.data.toString(), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single()))
        val service = tapSetting(R.id.aboutCServiceTV)
        assertEquals("cs@company.example", service.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The customer service mail carries the platform and app version in its body.
        assertEquals("app version: Android, 1.0 (please don't delete this)", service.getStringExtra(Intent.EXTRA_TEXT))
    }
}
