/*
 * Checks under Robolectric that the main activity's loading overlay hides only once the database
 * and billing answers, both posted to the main looper, have arrived, and that it stays visible
 * otherwise.
 */
package com.torvemex

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun loadingOverlayHidesOnceDataAndBillingAreReadyThenHomeIsFilled() {
        start()
        assertEquals(View.INVISIBLE, view<View>(R.id.mainLoadingCL).visibility)
        assertFalse(FSHelper.isPremium())
        assertEquals(12, FSHelper.DBRecipes!!.size)
        assertEquals(3, view<RecyclerView>(R.id.homeBigSliderRV).adapter!!.itemCount)
    }

    @Test
    fun overlayStaysUntilDataHasLoadedAndBillingHasConnected() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs posted tasks one at a time; a visible overlay with an idle looper would mean it is
        // waiting for an answer that can no longer arrive.
        while (view<View>(R.id.mainLoadingCL).visibility == View.VISIBLE) {
            assertFalse(looper.isIdle)
            looper.runOneTask()
        }
        assertNotNull(FSHelper.DBRecipes)
        assertTrue(activity.billingClient.isReady)

        resetApp()
        System.setProperty("firebase.database.file", "stubs/firebase/missing.json")
        start()
        assertEquals(View.VISIBLE, view<View>(R.id.mainLoadingCL).visibility)
    }
}
