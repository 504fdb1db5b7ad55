/*
 * Tests the premium paywall: which taps open it, what plan prices and savings text it shows, and
 * how purchases reported through the billing listener change FSHelper.isPremium and the home
 * screen. Billing flows are observed by swapping the client's private listener by reflection for
 * one that records response codes and then forwards to the app. Purchases are delivered by calling
 * that listener directly with an OK result. Some tests reset the app and start it with an owned
 * product. Another points the billing.catalog system property at a temporary JSON product list
 * before start.
 */
package com.torvemex

import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PaywallTest : AppTest() {
    /**
     * Counts as shown only when the fragment tagged premium is resumed and the modal container is
     * VISIBLE; a fragment that is present but not resumed counts as hidden.
     */
    private fun paywallShown() = activity.supportFragmentManager.findFragmentByTag("premium")?.isResumed == true && view<View>(R.id.mainModalContainer).visibility == View.VISIBLE

    /** Response codes of the billing flows the store has ended, heard ahead of the app's listener. */
    private fun flowEnds(): MutableList<Int> {
        val ends = mutableListOf<Int>()
        // Reads activity.billingClient, so this must be called after start; the wrapper keeps the
        // app's own listener working, and the returned list keeps growing with every later flow.
        val field = BillingClient::class.java.getDeclaredField("listener").apply { isAccessible = true }
        val app = field.get(activity.billingClient) as PurchasesUpdatedListener
        field.set(activity.billingClient, PurchasesUpdatedListener { r, p -> ends += r.responseCode; app.onPurchasesUpdated(r, p) })
        return ends
    }

    /** The store reports a purchase that test code placed, as after a finished billing flow. */
    private fun buy(product: String) {
        val p = ownPurchase(product)
        // Delivers the purchase with an OK result, as the store would at the end of a flow; idle
        // lets the app react before the assertions.
        activity.billingClient.listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), mutableListOf(p))
        idle()
    }

    @Test
    fun paywallShowsPlansAndBillingEndsUnpaid() {
        start()
        click(R.id.homeReadMoreBtn)
        assertTrue(paywallShown())
        assertEquals(FSHelper.DBConfig!!.iapcanceltext, text(R.id.cancelTextview))
        assertEquals("$4.99 /month", text(R.id.premiumMonthlyPriceTV))
        assertEquals("$39.99 /year", text(R.id.premiumYearlyPriceTV))
        // Twelve months at 4.99 cost 59.88, and 1 - 39.99 / 59.88 ≈ 0.334, which is shown as 33.
        assertEquals("BEST VALUE - SAVE 33%", text(R.id.saveTextView))
        assertEquals("Start yearly plan", text(R.id.premiumSubscribeBtn))
        val ends = flowEnds()
        // Tapping the plan that is already selected starts a flow at once, which ends cancelled
        // and adds one entry.
        click(R.id.premiumYearlyCL)
        assertEquals(1, ends.size)
        // Tapping the unselected plan only selects it and changes the button text, so no flow is
        // recorded; a second tap on it and the subscribe button then start two more flows.
        click(R.id.premiumMonthlyCL)
        assertEquals("Start monthly plan", text(R.id.premiumSubscribeBtn))
        assertEquals(1, ends.size)
        click(R.id.premiumMonthlyCL)
        click(R.id.premiumSubscribeBtn)
        // All three flows end as USER_CANCELED, premium stays off and the paywall stays open.
        assertEquals(List(3) { BillingClient.BillingResponseCode.USER_CANCELED }, ends)
        assertFalse(FSHelper.isPremium())
        assertTrue(paywallShown())
        click(R.id.premiumTermsTV)
        assertEquals("https://vendor.example/terms", startedUrl())
        click(R.id.premiumPrivacyTV)
        assertEquals("https://vendor.example/privacy", startedUrl())
        // Back closes the paywall and clears the activity's current modal fragment.
        back()
        assertFalse(paywallShown())
        assertEquals(null, activity.currentModalFragment)
    }

    @Test
    fun everyPremiumGateOpensThePaywall() {
        start()
        // Each gate runs on the screen the previous one left behind: the last gate taps into the
        // meal plan detail that stays open under the paywall after back.
        val gates = listOf<() -> Unit>(
            { click(R.id.homeReadMoreBtn) },
            { click(R.id.homeRecipe1Image) },
            { tab(2); click(R.id.explorePremiumCL) },
            { tab(3); clickItem(R.id.exploreMealplansRV, 0); click(R.id.mealplanDetailBtn) },
            { clickItem(R.id.mealplanDetailRV, 0); clickItem(R.id.mealplanDayRV, 0) },
        )
        for (gate in gates) {
            gate()
            assertTrue(paywallShown())
            back()
            assertFalse(paywallShown())
        }
    }

    @Test
    fun purchaseOfAPlanUnlocksAndClosesThePaywall() {
        start()
        click(R.id.homeRecipe1Image)
        buy("fullaccess1year")
        // The app acknowledges the single owned purchase.
        assertTrue(BillingClient.ownedPurchases.single().isAcknowledged)
        assertTrue(FSHelper.isPremium())
        assertFalse(paywallShown())
        assertEquals(View.GONE, view<View>(R.id.homePremiumFooterCL).visibility)
        // After the purchase the premium footer is GONE and the recipe's premium badge is
        // INVISIBLE, so the same tap now opens the recipe instead of the paywall.
        assertEquals(View.INVISIBLE, view<View>(R.id.homeRecipe1premiumCL).visibility)
        click(R.id.homeRecipe1Image)
        assertEquals("Crispy tofu stir-fry", (activity.currentModalFragment as RecipeDetailFragment).currentRecipe!!.en!!.name)
    }

    @Test
    fun premiumComesFromTheTwoPlansOnly() {
        // A fresh app starts once for each owned product; only the monthly and yearly
        // subscriptions turn premium on, and the product id is the assertion message.
        for ((product, premium) in listOf("fullaccess1month" to true, "fullaccess1year" to true, "recipebook" to false)) {
            resetApp()
            start(product)
            assertEquals(View.INVISIBLE, view<View>(R.id.mainLoadingCL).visibility)
            assertEquals(product, premium, FSHelper.isPremium())
            // Destroys this run's activity before the next reset.
            controller.destroy()
        }
        resetApp()
        start()
        click(R.id.homeReadMoreBtn)
        // Buying the non-plan product through the listener unlocks nothing, and the footer stays
        // VISIBLE.
        buy("recipebook")
        assertFalse(FSHelper.isPremium())
        assertEquals(View.VISIBLE, view<View>(R.id.homePremiumFooterCL).visibility)
    }

    @Test
    fun savingsPercentComparesTwelveMonthsWithTheYearTruncated() {
        val catalog = java.io.File.createTempFile("catalog", ".json").apply { deleteOnExit() }
        fun product(id: String, price: String, micros: Long) =
            """{"productId": "$id", "offerToken": "offer-$id", "formattedPrice": "$price", "priceAmountMicros": $micros}"""
        // Micros are millionths, so 100_000_000 is 100.00; twelve months at 10.00 make 120.00, and
        // 1 - 100 / 120 ≈ 0.1667, which is shown as 16, so the percentage is cut off, not rounded.
        catalog.writeText("""{"products": [${product("fullaccess1year", "$100.00", 100_000_000)}, ${product("fullaccess1month", "$10.00", 10_000_000)}]}""")
        System.setProperty("billing.catalog", catalog.path)
        try {
            start()
            click(R.id.homeReadMoreBtn)
            assertEquals("$10.00 /month", text(R.id.premiumMonthlyPriceTV))
            assertEquals("BEST VALUE - SAVE 16%", text(R.id.saveTextView))
        } finally {
            // Clearing the property in finally keeps later tests on the default catalog even when
            // an assertion fails.
            System.clearProperty("billing.catalog")
        }
    }
}
