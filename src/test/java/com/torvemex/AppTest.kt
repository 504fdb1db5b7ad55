package com.torvemex

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts MainActivity as the host does, on the sample tree in stubs/, with billing unpaid unless a
 * test places a purchase. FSHelper is a process-wide object, so its state is reset before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun resetApp() {
        System.setProperty("firebase.database.file", "stubs/firebase/sample-db.json")
        BillingClient.ownedPurchases.clear()
        FSHelper.db_instance = null
        FSHelper.savedPremiumValue = null
        FSHelper.DBRecipes = null
        FSHelper.filterCategory.clear()
        FSHelper.filterClaims.clear()
        FSHelper.sortByNewest = true
        FSHelper.exploreSearchText = ""
        FSHelper.shoppingSortByType = true
        FSHelper.meActiveTabNumber = 0
        FSHelper.learnTabNumber = 0
    }

    @After
    fun clearPurchases() = BillingClient.ownedPurchases.clear()

    /** Launches the app and runs the main looper until the loading overlay is gone. */
    fun start(vararg ownedProducts: String): MainActivity {
        ownedProducts.forEach { ownPurchase(it) }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun ownPurchase(product: String) = Purchase(listOf(product), "token-$product").also { BillingClient.ownedPurchases.add(it) }

    fun prefs() = activity.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)

    fun idle() {
        repeat(3) { shadowOf(Looper.getMainLooper()).idle() }
    }

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id)

    fun text(id: Int): String = view<TextView>(id).text.toString()

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    /** Leaves the app and comes back to it. */
    fun restart() {
        controller.pause().stop().restart().start().resume()
        idle()
    }

    fun back() {
        activity.onBackPressed()
        idle()
    }

    fun tab(number: Int) = click(activity.resources.getIdentifier("tab${number}CL", "id", activity.packageName))

    /** The item view at a position of a list, laid out on a tall screen so every row exists. */
    fun item(listId: Int, position: Int): View {
        val list = view<RecyclerView>(listId)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.scrollToPosition(position)
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun clickItem(listId: Int, position: Int) {
        item(listId, position).performClick()
        idle()
    }

    /** Taps the first row of a list whose texts include the given one. */
    fun clickItemWith(listId: Int, text: String) =
        clickItem(listId, (0 until view<RecyclerView>(listId).adapter!!.itemCount).first { texts(item(listId, it)).contains(text) })

    /** Texts of the TextViews under a view, depth first. */
    fun texts(root: View): List<String> =
        if (root is TextView) listOf(root.text.toString())
        else if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else emptyList()

    fun startedUrl(): String? = shadowOf(activity).nextStartedActivity?.data?.toString()
}
