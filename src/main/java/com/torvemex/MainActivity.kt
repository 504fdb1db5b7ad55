/*
 * Hosts the app's one screen. A five-tab bar swaps tab fragments in mainContainer, and detail
 * screens are stacked as modals in mainModalContainer over it. On startup a loading overlay is
 * shown. The overlay waits for FSHelper.loadData to succeed, then for Google Play Billing to
 * connect and the subscription check to answer. Only then is it hidden and the current tab told
 * its data is ready. currentFragment tracks the visible tab and currentModalFragment the latest
 * modal; the go* methods push modals on the back stack, closeModal and onBackPressed unwind them,
 * and both refresh the tab through FSFragment.dataLoaded.
 */
package com.torvemex

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.torvemex.Explore.ExploreFragment
import com.torvemex.Explore.ExploreSettingsFragment
import com.torvemex.Home.HomeFragment
import com.torvemex.Learn.FSNutritionCategory
import com.torvemex.Learn.LearnFragment
import com.torvemex.Learn.LearnReadmoreFragment
import com.torvemex.Learn.NutritionDetailFragment
import com.torvemex.Mealplan.ExploreMealplanFragment
import com.torvemex.Mealplan.MealplanFragment
import com.torvemex.Mealplan.MealplanSettingsFragment
import com.torvemex.Mealplan.MealplanShoppingFragment
import com.torvemex.Profile.AboutFragment
import com.torvemex.Profile.MydetailsFragment
import com.torvemex.Profile.ProfileFragment
import com.torvemex.Profile.WriteNoteFragment
import com.torvemex.models.FSMealplan
import com.torvemex.models.FSRecipe
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class MainActivity : AppCompatActivity() {
    /**
     * Root reference of the Firebase Realtime Database, assigned in onCreate; being lateinit,
     * reading it before then throws.
     */
    private lateinit var database : DatabaseReference
    /**
     * The tab fragment in mainContainer, replaced by each tab click and by goExplore; it is the
     * target of dataLoaded after modals close or billing finishes.
     */
    var currentFragment : Fragment? = null
    /**
     * The modal most recently put in mainModalContainer, or null with no modal open. onBackPressed
     * uses null to decide to finish the activity, and only closeModal sets it back to null.
     */
    var currentModalFragment : Fragment? = null

    /**
     * Receives results of purchase flows on billingClient. Only the first purchase in the list is
     * looked at. It goes on only on an OK result, a PURCHASED state and no acknowledgement yet. It
     * is then acknowledged, subscriptions are re-checked so savedPremiumValue is refreshed, and
     * the modal layer is closed on the UI thread.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                val p = purchases.firstOrNull()
                if(p != null && p.purchaseState == Purchase.PurchaseState.PURCHASED){
                    if (!p.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(p.purchaseToken)
                        // The acknowledge result is not inspected; checkSubscription then sets
                        // premium from what Play reports as purchased.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                            Log.i("FSDEBUGBILLING", "OK BUY")
                            // checkSubscription can call back once per matching purchase, so
                            // closeModal may run more than once. With no modal open it only hides
                            // the container and refreshes the tab.
                            checkSubscription({
                                runOnUiThread {
                                    closeModal()
                                }
                            })
                        }
                    }
                }
            }
        }

    /**
     * Built in onCreate with purchasesUpdatedListener, connected only after data has loaded, and
     * ended in onDestroy.
     */
    lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        // The app starts afresh on Home and keeps its screens' data in their fields, so saved
        // fragments are not rebuilt; some, such as WriteNoteFragment, take their parent in the
        // constructor and could not be.
        super.onCreate(null)
        setContentView(R.layout.activity_main)

        // FSHelper keeps this activity as its context; FSHelper.activityDestroyed in onDestroy is
        // the paired call.
        FSHelper.appContext = this

        // Pending purchases later reach the listener with a PENDING state, which it passes over
        // because it waits for PURCHASED.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases().build()

        val transaction = supportFragmentManager.beginTransaction()

        // Home is the first tab, so its icon is lit and HomeFragment placed directly, without
        // defaultTabImages.
        findViewById<ImageView>(R.id.tab1Image).setImageResource(R.drawable.home_on)
        currentFragment = HomeFragment()
        transaction.replace(R.id.mainContainer, currentFragment!!)
        transaction.commit()

        // Each tab handler resets all five icons, lights its own and replaces mainContainer with a
        // new fragment instance. The tab is rebuilt on every click, even when it is already
        // showing. These replacements are not added to the back stack, so Back never returns to an
        // earlier tab.
        findViewById<ConstraintLayout>(R.id.tab1CL).setOnClickListener {
            defaultTabImages()
            findViewById<ImageView>(R.id.tab1Image).setImageResource(R.drawable.home_on)
            currentFragment = HomeFragment()
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.replace(R.id.mainContainer, currentFragment!!)
            transactionLocal.commit()
        }

        findViewById<ConstraintLayout>(R.id.tab2CL).setOnClickListener {
            defaultTabImages()
            findViewById<ImageView>(R.id.tab2Image).setImageResource(R.drawable.recipes_on)
            currentFragment = ExploreFragment()
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.replace(R.id.mainContainer, currentFragment!!)
            transactionLocal.commit()
        }

        findViewById<ConstraintLayout>(R.id.tab3CL).setOnClickListener {
            defaultTabImages()
            findViewById<ImageView>(R.id.tab3Image).setImageResource(R.drawable.mealplan_on)
            currentFragment = ExploreMealplanFragment()
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.replace(R.id.mainContainer, currentFragment!!)
            transactionLocal.commit()
        }

        findViewById<ConstraintLayout>(R.id.tab4CL).setOnClickListener {
            defaultTabImages()
            findViewById<ImageView>(R.id.tab4Image).setImageResource(R.drawable.learn_on)
            currentFragment = LearnFragment()
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.replace(R.id.mainContainer, currentFragment!!)
            transactionLocal.commit()
        }

        findViewById<ConstraintLayout>(R.id.tab5CL).setOnClickListener {
            defaultTabImages()
            findViewById<ImageView>(R.id.tab5Image).setImageResource(R.drawable.me_on)
            currentFragment = ProfileFragment()
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.replace(R.id.mainContainer, currentFragment!!)
            transactionLocal.commit()
        }

        database = FirebaseDatabase.getInstance().reference

        // The overlay stays up until startBillingConnection hears back from checkSubscription. If
        // loadData reports failure, or billing setup fails, it stays visible.
        findViewById<ConstraintLayout>(R.id.mainLoadingCL).visibility = View.VISIBLE

        // Billing starts only after FSHelper.loadData reports success, so the first dataLoaded
        // call finds the data in place.
        FSHelper.loadData { success ->
            if (success) startBillingConnection()
        }

        // Refresh the topmost fragment whenever the back stack changes
        supportFragmentManager.addOnBackStackChangedListener {
            // The last entry of supportFragmentManager.fragments is taken as the top screen. Only
            // FSFragment subclasses are refreshed, since the as? cast yields null for others.
            val fragment = supportFragmentManager.fragments.last()
            val fsfragment = fragment as? FSFragment
            if((fragment != null) && (fsfragment != null)) fsfragment.dataLoaded()
        }
    }

    /**
     * Connects billingClient. On success it runs the subscription check and, once that answers,
     * hides the loading overlay and refreshes the current tab on the UI thread. On a setup error
     * the response code and debug message are shown in feedbackLaunchTV, and the overlay stays. A
     * lost connection is retried at once by calling this method again.
     */
    private fun startBillingConnection(){
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                    // This callback can fire more than once; each run hides the overlay and
                    // refreshes the tab again.
                    checkSubscription {
                        runOnUiThread {
                            findViewById<ConstraintLayout>(R.id.mainLoadingCL).visibility = View.INVISIBLE
                            val fragment = currentFragment
                            val fsfragment = fragment as? FSFragment
                            if((fragment != null) && (fsfragment != null)) fsfragment.dataLoaded()
                        }
                    }
                }else{
                    runOnUiThread {
                        findViewById<TextView>(R.id.feedbackLaunchTV).text = "Code: ${billingResult.responseCode}. ${billingResult.debugMessage} Please contact support if you can't solve it yourself."
                    }
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.i("Hej", "onBillingServiceDisconnected")
                startBillingConnection()
            }
        })
    }

    /**
     * Asks Play for the user's subscriptions and reports through callback whether fullaccess1month
     * or fullaccess1year is purchased. savedPremiumValue is reset to false first and set to true
     * inside the acknowledge callback, so it turns true only once an acknowledgement for a
     * matching purchase has returned. For example, one PURCHASED fullaccess1year purchase gives
     * one callback(true) after acknowledging, and an OK result with no such purchase gives one
     * callback(false). A query error also gives callback(false) and leaves savedPremiumValue as it
     * was.
     */
    fun checkSubscription(callback: (Boolean) -> Unit) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { billingResult, purchasesList ->
            if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                FSHelper.savedPremiumValue = false
                val completedPurchases = purchasesList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                // Every PURCHASED subscription is acknowledged here, whether or not it already
                // was; a purchase listing both product ids calls back twice.
                for(i in completedPurchases){
                    Log.i("purchasesList", i.toString())
                    val acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(i.purchaseToken)
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                        if(i.products.contains("fullaccess1month")){
                            FSHelper.savedPremiumValue = true
                            callback(FSHelper.savedPremiumValue!!)
                        }
                        if(i.products.contains("fullaccess1year")){
                            FSHelper.savedPremiumValue = true
                            callback(FSHelper.savedPremiumValue!!)
                        }
                    }
                }
                // With no purchased subscription of the two products, the callback runs once with false.
                if(completedPurchases.none { it.products.contains("fullaccess1month") || it.products.contains("fullaccess1year") }) callback(false)
            }else{
                callback(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Closes the billing connection and tells FSHelper the activity is gone, matching the setup in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        billingClient.endConnection()
        FSHelper.activityDestroyed()
    }

    /**
     * With no modal open, Back finishes the activity rather than walking back through tabs. With a
     * modal, a lone back-stack entry means the last modal is leaving, so closeModal runs; deeper
     * stacks pop one entry. A plain pop leaves currentModalFragment unchanged, so it stays
     * non-null until closeModal runs.
     */
    override fun onBackPressed() {
        if(currentModalFragment == null){
            super.finish()
        }else{
            // For example, recipe detail then write-note gives two entries. The first Back pops
            // write-note, and the second finds one entry and calls closeModal.
            if(supportFragmentManager.getBackStackEntryCount() == 1){
                closeModal()
            }else{
                supportFragmentManager.popBackStackImmediate()
            }
            if(currentFragment != null){
                val currentF = currentFragment as? FSFragment
                if(currentF != null) currentF.dataLoaded()
            }
        }
    }

    /**
     * Turns all five tab icons off; callers then light the selected one.
     */
    fun defaultTabImages(){
        findViewById<ImageView>(R.id.tab1Image).setImageResource(R.drawable.home_off)
        findViewById<ImageView>(R.id.tab2Image).setImageResource(R.drawable.recipes_off)
        findViewById<ImageView>(R.id.tab3Image).setImageResource(R.drawable.mealplan_off)
        findViewById<ImageView>(R.id.tab4Image).setImageResource(R.drawable.learn_off)
        findViewById<ImageView>(R.id.tab5Image).setImageResource(R.drawable.me_off)
    }

    /**
     * GONE rather than INVISIBLE, so the tab bar gives up its space while hidden.
     */
    fun hideShowTabs(hide : Boolean){
        if(hide){
            findViewById<ConstraintLayout>(R.id.mainTabsCL).visibility = View.GONE
        }else{
            findViewById<ConstraintLayout>(R.id.mainTabsCL).visibility = View.VISIBLE
        }
    }

    /**
     * Hides the modal container and pops every back-stack entry right away. It then commits a
     * removal of currentModalFragment, clears that field and refreshes the tab.
     */
    fun closeModal(){
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.GONE
        // The range is fixed from the count before popping, so with 3 entries the loop pops
        // exactly 3 times and empties the stack.
        for(i in 0 until supportFragmentManager.getBackStackEntryCount()) {
            supportFragmentManager.popBackStackImmediate()
        }

        if(currentModalFragment != null){
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.remove(currentModalFragment!!)
            transactionLocal.commit()
            currentModalFragment = null
        }

        if(currentFragment != null){
            val currentF = currentFragment as? FSFragment
            if(currentF != null) currentF.dataLoaded()
        }
    }

    /**
     * Shows PremiumFragment tagged premium. With no modal open, it becomes currentModalFragment
     * and replaces whatever is in the modal container. Over an open modal it is added on top, and
     * currentModalFragment keeps pointing at the modal beneath. Both paths push a back-stack
     * entry, so Back or closeModal remove it.
     */
    fun goPremium(){
        val transactionLocal = supportFragmentManager.beginTransaction()
        if(currentModalFragment == null){
            currentModalFragment = PremiumFragment()
            transactionLocal.replace(R.id.mainModalContainer, currentModalFragment!!, "premium")
        }else{
            transactionLocal.add(R.id.mainModalContainer, PremiumFragment(), "premium")
        }
        transactionLocal.addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * Switches mainContainer to a new ExploreFragment, without changing tab icons or the back
     * stack.
     */
    fun goExplore(){
        currentFragment = ExploreFragment()
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.replace(R.id.mainContainer, currentFragment!!)
        transactionLocal.commit()
    }

    /**
     * The settings modal gets the ExploreFragment it belongs to through its constructor.
     */
    fun goExploreSettings(pFrag: ExploreFragment){
        currentModalFragment = ExploreSettingsFragment(pFrag)
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!)
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * The meal plan is set as a field before the transaction commits, not passed in an argument
     * Bundle.
     */
    fun goMealplan(mealplan: FSMealplan){
        currentModalFragment = MealplanFragment()
        (currentModalFragment as? MealplanFragment)?.currentMealplan = mealplan
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "mealplanfragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * The shopping screen is stacked on the meal plan modal but not stored in
     * currentModalFragment, which keeps pointing at the meal plan fragment.
     */
    fun goMealplanShopping(mealplan: FSMealplan, mp_frag: MealplanFragment){
        val shoppingFrag = MealplanShoppingFragment()
        shoppingFrag.currentMealplan = mealplan
        shoppingFrag.mp_frag = mp_frag
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, shoppingFrag, "mealplanshoppingfragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * Premium recipes open the premium screen instead when FSHelper.isPremium() is false.
     * recipe.en must be non-null, or the !! throws. The other arguments are copied onto the detail
     * fragment as given.
     */
    fun goRecipeDetail(recipe: FSRecipe, hint: String?, mealplan: FSMealplan?, mealplanday: Int?, mealplanmeal: Int?, isMealPlanner: Boolean, isMealprep: Boolean){
        if((recipe.en!!.premium == true)&&(FSHelper.isPremium() == false)){
            goPremium()
        }else{
            val recipeDetailFrag = RecipeDetailFragment()
            recipeDetailFrag.recipe_hint = hint
            recipeDetailFrag.currentRecipe = recipe
            recipeDetailFrag.currentMealplan = mealplan
            recipeDetailFrag.currentMealplanDay = mealplanday
            recipeDetailFrag.currentMealplanMeal = mealplanmeal
            recipeDetailFrag.isMealprep = isMealprep
            recipeDetailFrag.isMealPlanner = isMealPlanner
            currentModalFragment = recipeDetailFrag
            val transactionLocal = supportFragmentManager.beginTransaction()
            transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "recipefragment")
                .addToBackStack("mainbackstack")
            transactionLocal.commit()
            findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
        }
    }

    fun goLearnReadMore(){
        currentModalFragment = LearnReadmoreFragment()
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "learnreadmorefragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    fun goNutritionDetail(category: FSNutritionCategory){
        currentModalFragment = NutritionDetailFragment()
        (currentModalFragment as? NutritionDetailFragment)?.currentNutritionCategory = category
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "nutritionfragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    fun goProfileAbout(){
        currentModalFragment = AboutFragment()
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "aboutfragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    fun goMealPlanSettings(pFrag : MealplanFragment){
        currentModalFragment = MealplanSettingsFragment(pFrag)
        val transactionLocal = supportFragmentManager.beginTransaction()
        // This method and goMealplannerSelectdate push an unnamed back-stack entry, where the
        // others use mainbackstack. No pop in this class uses the name; each pops the top entry.
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!).addToBackStack(null)
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    fun goSettingsMyDetails(){
        currentModalFragment = MydetailsFragment()
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "mydetailfragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * WriteNoteFragment takes the recipe detail fragment and recId in its constructor, tying it to
     * that fragment instance.
     */
    fun goWriteNote(pFrag : RecipeDetailFragment, recId: Int){
        currentModalFragment = WriteNoteFragment(pFrag, recId)
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!, "writenotefragment")
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * A new ExploreFragment, of the same type the Explore tab uses, is opened as a modal, with
     * isMealPlanner set to true before it is added.
     */
    fun goMealplanner(){
        currentModalFragment = ExploreFragment()
        (currentModalFragment as? ExploreFragment)?.isMealPlanner = true
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!)
            .addToBackStack("mainbackstack")
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }

    /**
     * The recipe is handed over as a field before the transaction commits.
     */
    fun goMealplannerSelectdate(recipe: FSRecipe){
        currentModalFragment = MealplannerSelectDateFragment()
        (currentModalFragment as? MealplannerSelectDateFragment)?.currentrecipe =  recipe
        val transactionLocal = supportFragmentManager.beginTransaction()
        transactionLocal.add(R.id.mainModalContainer, currentModalFragment!!)
            .addToBackStack(null)
        transactionLocal.commit()
        findViewById<FrameLayout>(R.id.mainModalContainer).visibility = View.VISIBLE
    }
}
