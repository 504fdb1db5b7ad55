/*
 * Feeds a RecyclerView of recipe cards for either the explore screen or the profile's favorites,
 * depending on which fragment reference is non-null. getRecipes builds the list fresh from
 * FSHelper.DBRecipes and the favorites table on every call. For explore it then applies the shared
 * search text, category filter, claim filters and sort order kept in FSHelper. getItemCount and
 * onBindViewHolder both call it, so changes to FSHelper state or favorites appear after updateUI
 * or notifyDataSetChanged. Binding sets the title, premium badge, rounded thumbnail, row
 * navigation through MainActivity and a heart toggle stored in the local database.
 */
package com.torvemex.Explore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.Profile.ProfileFragment
import com.torvemex.R
import com.torvemex.models.FSRecipe

/**
 * The non-null fragment selects the data source in getRecipes; when both are set and DBRecipes is
 * loaded, the profile's favorites branch returns first.
 */
class ExploreRecipesAdapter(
    val exploreFrag : ExploreFragment?,
    val profileFrag : ProfileFragment?
) : RecyclerView.Adapter<ExploreRecipesViewHolder>() {

    // context of the owning fragment, used for inflating and image loading
    lateinit var adapterContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreRecipesViewHolder {

        if(exploreFrag != null){
            // context!! throws if the fragment is not attached; when both fragments are given, the
            // profile context below overwrites this one.
            adapterContext = exploreFrag.context!!
        }

        if(profileFrag != null){
            adapterContext = profileFrag.context!!
        }

        // Setting adapterContext here, before any holder is bound, satisfies the lateinit that
        // Glide uses in onBindViewHolder.
        var itemView = LayoutInflater.from(adapterContext).inflate(R.layout.explore_recipes_item, parent, false)
        return ExploreRecipesViewHolder(itemView)
    }

    fun updateUI() {
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Runs the whole getRecipes pipeline on every call; a null result means recipes have not
        // loaded yet, so zero rows are shown.
        val recipes = getRecipes() ?: return 0

        // show the favorites section in the profile only when there are favorites
        if (profileFrag != null) {
            if (recipes.size == 0) {
                // Side effect on the profile screen: the favorites section is hidden whenever the
                // favorites list is empty.
                profileFrag.showHideFavorites(false)
            } else {
                profileFrag.showHideFavorites(true)
            }
        }
        return recipes.size
    }


    // binds the ViewHolder fields and row
    // and the data that the row should display in the RecyclerView
    override fun onBindViewHolder(holder: ExploreRecipesViewHolder, position: Int) {
        // The list is recomputed per bind, so position is only valid if FSHelper state and
        // favorites have not changed since the last notify.
        val currentRecipe : FSRecipe = getRecipes()!!.get(position)
        holder.recipeTV.text = currentRecipe.en!!.name

        // A null premium counts as free; the badge shows only on premium recipes for non-premium
        // users, and INVISIBLE keeps the row layout stable.
        if(currentRecipe.en!!.premium == true && !FSHelper.isPremium()){
            holder.recipePremium.visibility = View.VISIBLE
        }
        else{
            holder.recipePremium.visibility = View.INVISIBLE
        }

        // Load the thumbnail with glide and round its corners
        Glide.with(adapterContext).load(currentRecipe.en!!.imageThumbnail)
            .transform(RoundedCorners(30))
            .into(holder.recipeImage)

        // click listener for the whole row
        holder.itemView.setOnClickListener {
            // Explore passes its own isMealPlanner flag; the profile branch below always passes
            // false.
            if(exploreFrag != null) {
                ((exploreFrag.activity!!) as MainActivity).goRecipeDetail(currentRecipe, null, null, null, null, exploreFrag.isMealPlanner, false)
            }
            if(profileFrag != null){
                ((profileFrag.activity!!) as MainActivity).goRecipeDetail(currentRecipe, null, null, null, null, false, false)
            }
        }


        // click listener for the "Heart Image"
        // if the fav is set... unfav it, if the fav is unset set it
        holder.likeImage.setOnClickListener {
            // Toggles the favorite: an existing row for this key is deleted, otherwise one is
            // inserted.
            if (FSHelper.getdb().fSFavoriteQueries.selectByFBKEY(currentRecipe.en!!.fbkey!!.toLong()).executeAsOneOrNull() != null) {
                FSHelper.getdb().fSFavoriteQueries.deleteByFBKEY(currentRecipe.en!!.fbkey!!.toLong())
            }
            else{
                FSHelper.getdb().fSFavoriteQueries.insert(currentRecipe.en!!.fbkey!!.toLong())
            }

            updateFavButton(currentRecipe, holder.likeImage)
            // A full refresh rebuilds the list, so on the profile screen an unfavorited recipe
            // disappears immediately.
            notifyDataSetChanged()
        }


        // update fav button (Heart Image)
        updateFavButton(currentRecipe, holder.likeImage)

    }


    fun getRecipes() : MutableList<FSRecipe>? {

        // Used for Profile Fragment (favorite recipes only)
        if(profileFrag != null){
            // Favorite keys are Longs, which is why each recipe fbkey is converted with toLong
            // before comparing.
            val favorites = FSHelper.getdb().fSFavoriteQueries.selectAll().executeAsList()

            val dbRecipes = FSHelper.DBRecipes
            if (dbRecipes != null) {
                var tmpRecipes = mutableListOf<FSRecipe>()
                for(recipe in dbRecipes){
                    if(favorites.contains(recipe.en!!.fbkey!!.toLong())){
                        tmpRecipes.add(recipe)
                    }
                }
                // Favorites are returned as they are, without search, filters or sorting, so they
                // keep the DBRecipes order.
                return tmpRecipes
            }
        }


        // Used for Explore Fragment (active recipes that are not meal plan only)
        var tmpRecipes : MutableList<FSRecipe>? = null
        // If the profile branch found DBRecipes null, execution falls through to here and
        // tmpRecipes stays null because exploreFrag is null.
        if(exploreFrag != null){


            val dbRecipes = FSHelper.DBRecipes
            if (dbRecipes != null) {
                tmpRecipes = mutableListOf<FSRecipe>()
                for (item in dbRecipes) {
                    // A null onlyMealplan counts as not meal-plan-only, so such recipes are shown.
                    if (item.en!!.active == true && item.en!!.onlyMealplan != true) {
                        tmpRecipes.add(item)
                    }
                }
            }
        }

        // Nothing to search or filter before the recipes have loaded.
        if (tmpRecipes == null) return null

        // Used for Search Heading
        if(exploreFrag != null){
            // An empty search text skips the search step entirely.
            if (FSHelper.exploreSearchText != "") {

                val tmpSearch = mutableListOf<FSRecipe>()
                for (recipe in tmpRecipes) {

                    // skip recipes already matched
                    if (tmpSearch.filter { it.en!!.fbkey == recipe.en!!.fbkey }.size > 0) {
                        continue
                    }

                    // Case-insensitive substring match over the title, ingredient group names,
                    // item ingredients and item types; one hit anywhere keeps the recipe, so
                    // "tofu" matches a recipe whose item type contains "Tofu".
                    var contains = false

                    // Search in full title
                    if (recipe.en!!.name!!.lowercase()
                            .contains(FSHelper.exploreSearchText.lowercase())
                    ) {
                        contains = true
                    }

                    // Search in ingredients
                    for (i in recipe.en!!.getTheRecipeIngredients()!!) {

                        if (i.name!!.lowercase()
                                .contains(FSHelper.exploreSearchText.lowercase())
                        ) {
                            contains = true
                        }

                        // Search in ingredient items
                        for (ii in i.ingredientItems!!) {

                            if (ii.ingredient!!.lowercase()
                                    .contains(FSHelper.exploreSearchText.lowercase())
                            ) {
                                contains = true
                            }

                            // Search in ingredient item types
                            if (ii.type!!.lowercase()
                                    .contains(FSHelper.exploreSearchText.lowercase())
                            ) {
                                contains = true
                            }
                        }
                    }

                    if (contains) {
                        tmpSearch.add(recipe)
                    }
                }

                tmpRecipes = tmpSearch
            }
        }


        // Used for Filter by Category
        if(FSHelper.filterCategory != null) {
            // OR logic: a recipe is kept if its category contains any one of the selected
            // categories.
            val  tmpFiltered = mutableListOf<FSRecipe>()

            // filter by categories
            for (recipe in tmpRecipes){
                for(filter in FSHelper.filterCategory){
                    if(recipe.en!!.category!!.contains(filter)){
                        tmpFiltered.add(recipe)
                        break
                    }
                }
            }

            // A non-null but empty category list leaves the list unchanged instead of emptying it.
            if(FSHelper.filterCategory.size > 0){
                tmpRecipes = tmpFiltered
            }
        }


        // Used for Filters by Claims
        if(FSHelper.filterClaims.size > 0) {

            val tmpFiltered = mutableListOf<FSRecipe>()

            // filter according to claims
            var countCat = 0
            // countCat counts how many of the four allergen claims are selected. Example:
            // Gluten-free and Nut-free selected gives countCat 2, so a recipe with both claims
            // scores 2 and stays, while one with only Gluten-free scores 1 and is dropped.
            if (FSHelper.filterClaims.contains("Gluten-free")) {
                countCat++
            }

            if (FSHelper.filterClaims.contains("Oil-free")) {
                countCat++
            }

            if (FSHelper.filterClaims.contains("Soy-free")) {
                countCat++
            }

            if (FSHelper.filterClaims.contains("Nut-free")) {
                countCat++
            }


            for (recipe in tmpRecipes) {


                // Recipes without claims never reach tmpFiltered, so they drop out whenever an
                // allergen claim is selected.
                if (recipe.en!!.claims == null) {
                    continue
                }


                var contains : Int = 0
                for(filterStr in FSHelper.filterClaims){
                    if(recipe.en!!.claims!!.contains(filterStr)){
                        contains += 1
                    }
                }


                // Set filter
                if(contains == countCat){
                    tmpFiltered.add(recipe)
                }
            }

            // The allergen result replaces the list only when one of those four claims is
            // selected, so choosing only other claims does not drop claimless recipes.
            if(FSHelper.filterClaims.contains("Gluten-free") || FSHelper.filterClaims.contains("Oil-free") || FSHelper.filterClaims.contains("Soy-free") || FSHelper.filterClaims.contains("Nut-free")){
                tmpRecipes = tmpFiltered
            }



            // Under 25 min
            if(FSHelper.filterClaims.contains("Under 25 min")) {
                val  tmpFiltered = mutableListOf<FSRecipe>()
                for (recipe in tmpRecipes) {
                    // Strictly under 25, so a recipe with a cooking time of exactly 25 is
                    // excluded.
                    if (recipe.en!!.cookingtime!! < 25) {
                        tmpFiltered.add(recipe)
                    }
                }

                tmpRecipes = tmpFiltered
            }





            // Few ingredients
            if(FSHelper.filterClaims.contains("Few ingredients")) {
                val  tmpFiltered = mutableListOf<FSRecipe>()
                for (recipe in tmpRecipes) {

                    // Counts items across all ingredient groups. Example: groups of 4 and 6 total
                    // 10, which is kept; 4 and 7 total 11, which is dropped.
                    var countIngredients = 0
                    for (ingredient in recipe.en!!.recipeingredients!!) {
                        countIngredients += ingredient.ingredientItems!!.size
                    }

                    if (countIngredients < 11) {
                        tmpFiltered.add(recipe)
                    }
                }

                tmpRecipes = tmpFiltered
            }


            // High protein
            if(FSHelper.filterClaims.contains("High protein")) {
                val  tmpFiltered = mutableListOf<FSRecipe>()
                for (recipe in tmpRecipes) {

                    // Strictly above 19, so a protein value of 19 does not qualify.
                    if (recipe.en!!.nutrition!!.proteins!! > 19) {
                        tmpFiltered.add(recipe)
                    }
                }

                tmpRecipes = tmpFiltered
            }

            // Low calories
            if(FSHelper.filterClaims.contains("Low calories")) {
                val  tmpFiltered = mutableListOf<FSRecipe>()
                for (recipe in tmpRecipes) {

                    // Strictly below 350 calories.
                    if (recipe.en!!.nutrition!!.calories!! < 350) {
                        tmpFiltered.add(recipe)
                    }
                }

                tmpRecipes = tmpFiltered
            }

            // Free recipes
            if(FSHelper.filterClaims.contains("Free recipes")) {
                val  tmpFiltered = mutableListOf<FSRecipe>()
                for (recipe in tmpRecipes) {

                    // Keeps only recipes whose premium flag is explicitly false.
                    if (recipe.en!!.premium!! == false) {
                        tmpFiltered.add(recipe)
                    }
                }

                tmpRecipes = tmpFiltered
            }




            // Favorites
            if(FSHelper.filterClaims.contains("Favorites")) {

                val  tmpFiltered = mutableListOf<FSRecipe>()
                // As a claim filter, Favorites intersects the current explore list with the
                // favorites table rather than replacing it.
                val favorites = FSHelper.getdb().fSFavoriteQueries.selectAll().executeAsList()

                for (recipe in tmpRecipes) {
                    if(favorites.contains(recipe.en!!.fbkey!!.toLong())){
                        tmpFiltered.add(recipe)
                    }
                }

                tmpRecipes = tmpFiltered
            }

        }


        // Set order (descending) and return
        return if (FSHelper.sortByNewest) {
            // compareValues(o2, o1) reverses the natural order, giving newest first; since
            // compareValues treats null as smallest, recipes with a null created_at sort last.
            tmpRecipes.sortedWith(Comparator { o1, o2 -> return@Comparator compareValues(o2.en!!.created_at, o1.en!!.created_at) }).toMutableList()
        } else {
            // Same descending rule on popularityscore: highest first, with nulls last.
            tmpRecipes.sortedWith(Comparator { o1, o2 -> return@Comparator compareValues(o2.en!!.popularityscore, o1.en!!.popularityscore) }).toMutableList()
        }
    }


    // change icon of the heart
    fun updateFavButton(recipe : FSRecipe, imageView: ImageView) {

        // Uses the same lookup as the click toggle, so the icon always mirrors whether a favorite
        // row exists in the database.
        if (FSHelper.getdb().fSFavoriteQueries.selectByFBKEY(recipe.en!!.fbkey!!.toLong()).executeAsOneOrNull() != null) {
            imageView.setImageResource(R.drawable.heart_on)
        }
        else{
            imageView.setImageResource(R.drawable.heart_off)
        }
    }

}
