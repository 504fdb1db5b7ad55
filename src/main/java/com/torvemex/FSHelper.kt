/*
 * Holds app-wide state in a single shared object: filter and tab selections, a Firebase root
 * reference, lists parsed from one database snapshot, a lazily opened local SQL database and a
 * billing client. loadData reads the whole Firebase root once, fills the DB* fields and then
 * reports through its completion callback. getAllCategories and getAllClaims read DBRecipes, so
 * they need a successful loadData first. appContext must be assigned before getdb or getAllClaims
 * runs, because reading an unset lateinit property throws. isPremium turns the stored premium
 * value into a plain boolean.
 */
package com.torvemex

import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.torvemex.db.MyDatabase
import com.torvemex.models.FSConfig
import com.torvemex.models.FSCreator
import com.torvemex.models.FSFeaturedCard
import com.torvemex.models.FSMealplan
import com.torvemex.models.FSRecipe
import com.torvemex.models.FSRecipeIngredient
import com.torvemex.models.FSRecipeIngredientItem
import com.torvemex.models.FSYoutubeVideo
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.sqldelight.android.AndroidSqliteDriver

/**
 * As a Kotlin object there is one instance per process, so every field here keeps its value for as
 * long as the process lives.
 */
object FSHelper : PurchasesUpdatedListener {

    //local
    lateinit var appContext: Context

    //things set from outside
    public var meActiveTabNumber: Int = 0
    /**
     * These lists are mutable and exposed, so any code holding them sees changes made in place
     * elsewhere.
     */
    public var filterCategory = mutableListOf<String>()
    public var filterClaims = mutableListOf<String>()
    public var sortByNewest = true

    /* Database & Firebase things */
    private var database: DatabaseReference = FirebaseDatabase.getInstance().reference
    /**
     * Cache for getdb; it stays null until the first getdb call.
     */
    var db_instance: MyDatabase? = null

    /* firebase things  - AS LOADED */
    var DBRecipes: MutableList<FSRecipe>? = null
    /**
     * Each DB* field stays null until loadData's snapshot arrives, and is then replaced by a newly
     * built list.
     */
    var DBFeaturedCards: MutableList<FSFeaturedCard>? = null
    var DBMealplans: MutableList<FSMealplan>? = null
    var DBCreators: MutableList<FSCreator>? = null
    var DBYoutubeVideos: MutableList<FSYoutubeVideo>? = null
    var DBConfig: FSConfig? = null
    /**
     * Null means the premium state is not yet known, and isPremium reports that as false.
     */
    var savedPremiumValue: Boolean? = null

    private var billingClient: BillingClient? = null

    /* METHODS */
    fun activityDestroyed(){
        // The connection is ended only when a client exists and reports itself ready.
        if (billingClient != null){
            if (billingClient!!.isReady) {
                billingClient!!.endConnection()
            }
        }
    }

    /**
     * Completion gets false only when the read is cancelled, and true only after every DB* field
     * has been assigned. Each entry must deserialize to non-null and have a numeric key, or a !!
     * or parseInt throws before completion runs.
     */
    fun loadData(completion: (success: Boolean) -> Unit){

        // A single-value listener fires once with the full tree and then detaches, so later server
        // changes are not picked up.
        database.addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // Getting error
                completion(false)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {

                //build FSConfig
                val configSnapshot = dataSnapshot.child("config")
                // getValue yields null when there is no config child, so DBConfig can be null even
                // after a successful load.
                DBConfig = configSnapshot.getValue(FSConfig::class.java)

                val creators = mutableListOf<FSCreator>()
                for (s in dataSnapshot.child("creators").children){
                    val creator = s.getValue(FSCreator::class.java)!!
                    // Keys must be integer strings; for example, key "12" gives fbkey 12.
                    creator.fbkey = Integer.parseInt(s.key!!) //also set the fb key here
                    creators.add(creator)
                }
                DBCreators = creators

                val featuredCards = mutableListOf<FSFeaturedCard>()
                for (s in dataSnapshot.child("featuredCards").children){
                    val featuredCard = s.getValue(FSFeaturedCard::class.java)!!
                    featuredCards.add(featuredCard)
                }
                DBFeaturedCards = featuredCards

                val mealplans = mutableListOf<FSMealplan>()
                for (s in dataSnapshot.child("mealplans").children){
                    val mealplan = s.getValue(FSMealplan::class.java)!!

                    // Only the en variant gets the key, so mealplan.en must be present.
                    mealplan.en!!.fbkey = Integer.parseInt(s.key!!) //also set the fb key here

                    mealplans.add(mealplan)
                }
                DBMealplans = mealplans

                val videos = mutableListOf<FSYoutubeVideo>()
                for (s in dataSnapshot.child("youtubeVideos").children){
                    val video = s.getValue(FSYoutubeVideo::class.java)!!
                    video.fbkey = Integer.parseInt(s.key!!) //also set the fb key here
                    videos.add(video)
                }
                DBYoutubeVideos = videos

                // get recipes
                val recipes = mutableListOf<FSRecipe>()
                for (s in dataSnapshot.child("recipes").children){

                    Log.i("FSDEBUG", "DO RECIPE")
                    Log.i("FSDEBUG", s.key!!)

                    // Fields not handled by the default mapping are filled in by hand below from
                    // the same child snapshot.
                    val recipe = s.getValue(FSRecipe::class.java)!!

                    recipe.en!!.fbkey = Integer.parseInt(s.key!!) //also set the fb key here

                    // 1. cast the package
                    val recipePackage = mutableListOf<String>()
                    // Package strings are kept in snapshot child order, and each child must be a
                    // string.
                    for (t in s.child("en").child("package").children) {
                        recipePackage.add(t.getValue(String::class.java)!!)
                    }
                    recipe.en!!.recipepackage = recipePackage

                    // 2. cast the ingredients
                    val all_ing = mutableListOf<FSRecipeIngredient>()

                    // 2.1. cast the ingredients (imperial)
                    for (t in s.child("en").child("ingredients").children) {

                        val one_ing = FSRecipeIngredient()

                        // build all ingredient items from child
                        val ingredientItems = mutableListOf<FSRecipeIngredientItem>()
                        // Inside an ingredient node, the "name" child becomes the group name and
                        // every other child becomes one item. For example, {name: "Dough", 0:
                        // {...}, 1: {...}} gives the name "Dough" and two items.
                        for (t1 in t.children){
                            if (t1.key == "name"){

                                // The cast throws if name holds anything other than a string.
                                one_ing.name = t1.value as String
                            }else{
                                ingredientItems.add(t1.getValue(FSRecipeIngredientItem::class.java)!!)
                            }
                        }
                        one_ing.ingredientItems = ingredientItems

                        all_ing.add(one_ing)
                    }
                    recipe.en!!.recipeingredients = all_ing

                    // 2.2. cast the metric variant
                    val all_ing_metric = mutableListOf<FSRecipeIngredient>()
                    // Metric ingredients use the same parsing but are stored separately; if the
                    // node is absent the list is empty.
                    for (t in s.child("en").child("ingredients_metric").children) {

                        val one_ing = FSRecipeIngredient()

                        // build all ingredient items from child
                        val ingredientItems = mutableListOf<FSRecipeIngredientItem>()
                        for (t1 in t.children){
                            if (t1.key == "name"){
                                one_ing.name = t1.value as String
                            }else{
                                ingredientItems.add(t1.getValue(FSRecipeIngredientItem::class.java)!!)
                            }
                        }
                        one_ing.ingredientItems = ingredientItems

                        all_ing_metric.add(one_ing)
                    }
                    recipe.en!!.recipeingredients_metric = all_ing_metric

                    recipes.add(recipe)
                }
                DBRecipes = recipes

                // all done
                completion(true)
            }
        })
    }

    /**
     * Unknown (null) collapses to false, so callers never see the three-state value.
     */
    fun isPremium(): Boolean{

        val t = savedPremiumValue

        if (t == null){
            return false
        }else{
            return t
        }
    }

    /**
     * The five fixed categories come first, in this order, followed by new categories from active
     * recipes in recipe order. For example, a recipe listing ["Snack", "Soups"] adds only "Soups",
     * at position six.
     */
    fun getAllCategories(): MutableList<String>{
        val allCats = mutableListOf<String>()
        allCats.add("Breakfast")
        allCats.add("Lunch & Dinners")
        allCats.add("Snack")
        allCats.add("Treats")
        allCats.add("Sides")

        // Comparing with == true leaves out recipes whose active flag is false or null.
        for (recipe in DBRecipes!!.filter { it.en!!.active == true }){
            if (recipe.en!!.category != null){
                for (category in recipe.en!!.category!!){
                    // Checking contains keeps the first occurrence and drops later duplicates and
                    // null entries.
                    if (!allCats.contains(category) && category != null){
                        allCats.add(category)
                    }
                }
            }
        }

        return allCats
    }

    /**
     * Claims from active recipes come first, in the order they are first seen, followed by the
     * fixed special entries.
     */
    fun getAllClaims(): MutableList<String>{
        val allClaims = mutableListOf<String>()

        for (recipe in DBRecipes!!.filter { it.en!!.active == true }){
            if (recipe.en!!.claims != null){
                for (claim in recipe.en!!.claims!!){
                    // Empty strings and nulls are skipped along with duplicates.
                    if (!allClaims.contains(claim) && claim != "" && claim != null){
                        allClaims.add(claim)
                    }
                }
            }
        }

        //SPECIAL CLAIMS
        allClaims.add("Under 25 min")
        allClaims.add("Few ingredients")
        allClaims.add("High protein")

        //check profile
        val sprefs = appContext.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        // "Low calories" is offered only while the ed_safe preference is false or has never been
        // set, since the default is false.
        if (!sprefs.getBoolean("ed_safe", false)){
            allClaims.add("Low calories")
        }

        //the rest
        allClaims.add("Free recipes")
        allClaims.add("Favorites")

        return allClaims
    }

    //database

    fun getdb(): MyDatabase {
        // The database is built once on first use and the same instance is returned afterwards;
        // this path needs appContext.
        if (db_instance != null){
            return db_instance!!
        }else{
            // make a new one
            val driver = AndroidSqliteDriver(MyDatabase.schema, appContext, "fshealth.db")
            // The driver opens or creates the "fshealth.db" file and applies MyDatabase.schema.
            val db = MyDatabase(driver)
            db_instance = db
            return db
        }
    }

    //utils
    fun getMonthName(number: Int): String{
        // Month numbers are zero-based, so 0 gives "Jan" and 11 gives "Dec"; any other value gives
        // an empty string.
        when(number){
            0 -> return "Jan"
            1 -> return "Feb"
            2 -> return "Mar"
            3 -> return "Apr"
            4 -> return "May"
            5 -> return "Jun"
            6 -> return "Jul"
            7 -> return "Aug"
            8 -> return "Sep"
            9 -> return "Oct"
            10 -> return "Nov"
            11 -> return "Dec"
        }
        return ""
    }

    fun getWeekdayName(number: Int): String{
        // Day numbers are one-based starting at Sunday, matching java.util.Calendar's DAY_OF_WEEK
        // values. For example, 2 gives "Monday", and values outside 1 to 7 give an empty string.
        when(number){
            1 -> return "Sunday"
            2 -> return "Monday"
            3 -> return "Tuesday"
            4 -> return "Wednesday"
            5 -> return "Thursday"
            6 -> return "Friday"
            7 -> return "Saturday"
        }
        return ""
    }

    /**
     * These are UI selections stored here so they survive while the process lives.
     */
    var learnTabNumber: Int = 0
    var exploreSearchText: String = ""
    var shoppingSortByType = true

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {

    }
}
