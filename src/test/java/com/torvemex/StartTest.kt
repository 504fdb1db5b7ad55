package com.torvemex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun loadingOverlayHidesOnceDataAndBillingAreReadyThenHomeIsFilled() {
        start()
        assertEquals(View.INVISIBLE, view<View>(R.id.mainLoadingCL).visibility)
        assertFalse(FSHelper.isPremium())
        assertEquals(12, FSHelper.DBRecipes!!.size)
        assertEquals(3, view<RecyclerView>(R.id.homeBigSliderRV).adapter!!.itemCount)
    }

}
