/*
 * Shows one recipe and fills its view once per view instance, from fields the caller sets before
 * the fragment starts: the recipe, an optional meal plan with day and meal indexes, a hint and two
 * mode flags. onStart reads shared preferences under "com.torvemex" and the local database from
 * FSHelper, then binds every button. The ingredient adapter holds the servings count and the
 * skipped rows. Those two values drive the ingredient list, the serving label, the count on the
 * shopping button and which rows get inserted into the shopping list. The keep-screen-on flag is
 * set in onStart and cleared in onStop.
 */
package com.torvemex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.models.FSMealplan
import com.torvemex.models.FSRecipe

/**
 * All fields must be assigned before onStart runs, because onStart reads them only once per view.
 */
class RecipeDetailFragment : Fragment() {

    /**
     * When this is null, onStart returns before filling anything. Later code dereferences it, and
     * its en part, with !!.
     */
    var currentRecipe: FSRecipe? = null;
    /**
     * A non-null hint hides the creator section and shows this text in its place.
     */
    var recipe_hint: String? = null;

    /**
     * When this is set, currentMealplanDay and currentMealplanMeal must be set too. They are
     * indexes into the plan's days and meals, or into mealprep, and are forced with !!.
     */
    var currentMealplan: FSMealplan? = null;
    var currentMealplanDay:Int? = null;
    var currentMealplanMeal:Int? = null;

    /**
     * Only has an effect with a meal plan. The servings are then taken from mealprep at the meal
     * index, not from the day's meal.
     */
    var isMealprep: Boolean = false;

    /**
     * Created once with the fragment, so the same adapter instance is attached again to each new
     * view.
     */
    var recipedetailingredientsadapter = RecipeDetailIngredientAdapter(this);
    var isLoaded = false;
    /**
     * Planner mode shows the add-to-planner bar and hides the heart and planner icons, which are
     * only made invisible. Both the bar and the icon open the same date selection.
     */
    var isMealPlanner = false;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recipe_detail, container, false);
    }

    /**
     * Pairs with onStart; leaving the screen on after the fragment stops would drain the display
     * for other screens.
     */
    override fun onStop() {
        super.onStop()
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // A new view has to be filled again.
    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    /**
     * Fills the whole view. The order matters where later steps read the servingsAmount that
     * earlier steps chose.
     */
    override fun onStart() {
        super.onStart()

        // The screen stays on while the recipe is shown; onStop clears the flag, so every start
        // sets it again.
        if(currentRecipe != null) requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // onStart runs again each time the fragment returns from the back stack. Without this
        // guard the step TextViews would be inserted a second time and every listener rebound, so
        // each view is filled only once.
        if(isLoaded){return}
        isLoaded = true


        if(currentRecipe == null){
            return;
        };

        // Only the nutrition panel is hidden; its texts are still set further down.
        var ed_safe = requireContext().getSharedPreferences("com.torvemex", AppCompatActivity.MODE_PRIVATE).getBoolean("ed_safe", false);
        if(ed_safe){
            requireView().findViewById<ConstraintLayout>(R.id.recipeDetailNutritionCL).visibility = View.GONE;
        }

        if(isMealPlanner){
            requireView().findViewById<ConstraintLayout>(R.id.recipeAddMealplannerCL).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.recipeDetailMealplannerBtn).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.recipeDetailFavBtn).visibility = View.INVISIBLE;

            requireView().findViewById<ConstraintLayout>(R.id.recipeAddMealplannerCL).setOnClickListener {
                (activity as MainActivity).goMealplannerSelectdate(currentRecipe!!)
            }
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.recipeAddMealplannerCL).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.recipeDetailMealplannerBtn).setOnClickListener {
            (activity as MainActivity).goMealplannerSelectdate(currentRecipe!!)
        }

        // Starts from the recipe's own servings; a meal plan overrides this below.
        recipedetailingredientsadapter.servingsAmount = currentRecipe!!.en!!.servings!!;

        if(currentMealplan !=null){
            // The people count is stored per plan key and defaults to 1. A meal with 2 servings
            // for 3 people gives 2 × 3 = 6.
            var mealplanPeopleCount = requireContext().getSharedPreferences("com.torvemex", AppCompatActivity.MODE_PRIVATE).getInt("mealplan-${currentMealplan!!.en!!.fbkey!!}", 1);

            recipedetailingredientsadapter.servingsAmount = currentMealplan!!.en!!.days!!.get(currentMealplanDay!!).meals!!.get(currentMealplanMeal!!).servings!! * mealplanPeopleCount;

            requireView().findViewById<TextView>(R.id.recipeDetailIngredientUnitTV)!!.text = "${recipedetailingredientsadapter.servingsAmount} ${currentRecipe!!.en!!.servingunit}";
            // The plus and minus buttons are hidden so a planned amount can't be changed. Their
            // listeners are still bound later.
            requireView().findViewById<Button>(R.id.recipeDetailIngredientPlusBtn)!!.visibility = View.INVISIBLE;
            requireView().findViewById<Button>(R.id.recipeDetailIngredientMinusBtn)!!.visibility = View.INVISIBLE;

            if(isMealprep){
                // Mealprep is indexed by the meal index alone, with no day.
                recipedetailingredientsadapter.servingsAmount = currentMealplan!!.en!!.mealprep!!.get(currentMealplanMeal!!).servings!! * mealplanPeopleCount;

                requireView().findViewById<TextView>(R.id.recipeDetailIngredientUnitTV).text = "${recipedetailingredientsadapter.servingsAmount} ${currentRecipe!!.en!!.servingunit}";
            }

        }

        requireView().findViewById<TextView>(R.id.meHeaderTV).text = currentRecipe!!.en!!.name;

        // The first request reads the thumbnail only from Glide's cache and never the network. The
        // second loads the full image into the same ImageView.
        Glide
            .with(this)
            .load(currentRecipe!!.en!!.imageThumbnail)
            .onlyRetrieveFromCache(true)
            .into(requireView().findViewById(R.id.recipeDetailImage));

        Glide
            .with(this)
            .load(currentRecipe!!.en!!.image)
            .into(requireView().findViewById(R.id.recipeDetailImage));

        updateFavButton();
        requireView().findViewById<Button>(R.id.recipeDetailFavBtn)!!.setOnClickListener{
            // Toggles the favorite: it deletes the row if one exists for this key, otherwise it
            // inserts one, then redraws the heart from the database.
            var fav = FSHelper.getdb().fSFavoriteQueries.selectByFBKEY( currentRecipe!!.en!!.fbkey!!.toLong()).executeAsOneOrNull();
            if(fav != null){
                FSHelper.getdb().fSFavoriteQueries.deleteByFBKEY(currentRecipe!!.en!!.fbkey!!.toLong());
            }else{
                FSHelper.getdb().fSFavoriteQueries.insert(currentRecipe!!.en!!.fbkey!!.toLong());
            }

            updateFavButton();
        }

        // The creator section is filled only when a creator is found. Otherwise its views keep
        // their layout defaults.
        if(currentRecipe!!.getCreatorForRecipe() != null){
            var creator = currentRecipe!!.getCreatorForRecipe()!!;
            Glide
                .with(this)
                .load(creator.profileImageURL)
                .transform(RoundedCorners(30))
                .into(requireView().findViewById(R.id.recipeDetailCreatorImage));


            requireView().findViewById<TextView>(R.id.recipeDetailCreatorNameTV).text = creator.name;
            requireView().findViewById<TextView>(R.id.recipeDetailCreatorInstagramTV).text = "@"+ creator.instagram;

            requireView().findViewById<Button>(R.id.recipeDetailCreatorYoutubeBtn).setOnClickListener {
                // A null URL makes the button do nothing, so no intent is fired without data.
                if(creator.youtubeURL != null){
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(creator.youtubeURL);
                    startActivity(i);
                }
            }

            requireView().findViewById<Button>(R.id.recipeDetailCreatorInstagramBtn).setOnClickListener {
                if(creator.instagramURL != null){
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(creator.instagramURL);
                    startActivity(i);
                }
            }

        }

        // The creator section and the hint section are exclusive: exactly one of them is visible.
        if(recipe_hint == null){
            requireView().findViewById<ConstraintLayout>(R.id.recipeDetailCreatorCL).visibility = View.VISIBLE;
            requireView().findViewById<ConstraintLayout>(R.id.recipeDetailHintCL).visibility = View.GONE;
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.recipeDetailCreatorCL).visibility = View.GONE;
            requireView().findViewById<ConstraintLayout>(R.id.recipeDetailHintCL).visibility = View.VISIBLE;
            requireView().findViewById<TextView>(R.id.recipeDetailHintTV).text = recipe_hint;
        }

        /*VIDEO INSTAGRAM*/
        requireView().findViewById<Button>(R.id.recipeDetailVideoBtn).visibility = View.INVISIBLE;
        var instagram_video_url = currentRecipe!!.en!!.instagramVideoUrl;

        // The button stays hidden for a null or empty URL, so the listener is only bound when
        // there is a link to open.
        if (instagram_video_url != null && instagram_video_url != "") {
            requireView().findViewById<Button>(R.id.recipeDetailVideoBtn).visibility = View.VISIBLE;

            requireView().findViewById<Button>(R.id.recipeDetailVideoBtn).setOnClickListener {
                var instagram_url: Uri? = Uri.parse(instagram_video_url);

                val i = Intent(Intent.ACTION_VIEW)

                i.data = instagram_url;
                startActivity(i);
            }
        }

        // The list does not scroll itself. It gets a fixed height tall enough for every row, so
        // the outer layout scrolls it along with the rest of the page.
        requireView().findViewById<RecyclerView>(R.id.recipeDetailIngredientsRV)!!.isNestedScrollingEnabled = false;

        requireView().findViewById<RecyclerView>(R.id.recipeDetailIngredientsRV)!!.layoutManager = LinearLayoutManager(context);
        requireView().findViewById<RecyclerView>(R.id.recipeDetailIngredientsRV)?.adapter = recipedetailingredientsadapter;

        // 40dp per ingredient row
        val params = requireView().findViewById<RecyclerView>(R.id.recipeDetailIngredientsRV).layoutParams as ConstraintLayout.LayoutParams
        // For example, 5 rows on a screen with density 2.0 give 5 × 40 × 2.0 = 400 px.
        params.height = (recipedetailingredientsadapter.itemCount * 40 * resources.displayMetrics.density).toInt();
        requireView().findViewById<RecyclerView>(R.id.recipeDetailIngredientsRV).layoutParams = params;

        requireView().findViewById<TextView>(R.id.recipeDetailIngredientUnitTV).text = "${recipedetailingredientsadapter.servingsAmount} ${currentRecipe!!.en!!.servingunit}";

        requireView().findViewById<Button>(R.id.recipeDetailIngredientPlusBtn)!!.setOnClickListener{
            // Each step rescales the rows through updateUI and rewrites the label. Any serving
            // unit text is appended unchanged.
            recipedetailingredientsadapter.servingsAmount = recipedetailingredientsadapter.servingsAmount + 1;
            recipedetailingredientsadapter.updateUI()
            requireView().findViewById<TextView>(R.id.recipeDetailIngredientUnitTV).text = "${recipedetailingredientsadapter.servingsAmount} ${currentRecipe!!.en!!.servingunit}";
        }

        requireView().findViewById<Button>(R.id.recipeDetailIngredientMinusBtn)!!.setOnClickListener{
            recipedetailingredientsadapter.servingsAmount = recipedetailingredientsadapter.servingsAmount -1;
            // The count never goes below 1. Pressing minus at 1 gives 0, which is clamped back to
            // 1.
            if(recipedetailingredientsadapter.servingsAmount < 1){ recipedetailingredientsadapter.servingsAmount = 1};
            recipedetailingredientsadapter.updateUI()
            requireView().findViewById<TextView>(R.id.recipeDetailIngredientUnitTV).text = "${recipedetailingredientsadapter.servingsAmount} ${currentRecipe!!.en!!.servingunit}";
        }

        // The button text depends on the adapter's skipped rows, which must be in place before
        // this count.
        updateAddShoppingButton();

        requireView().findViewById<TextView>(R.id.cookingtimeTV).text = "${currentRecipe!!.en!!.cookingtime} min";

        updateNote();

        requireView().findViewById<Button>(R.id.noteBtn)!!.setOnClickListener{
            (activity as MainActivity).goWriteNote(this, currentRecipe!!.en!!.fbkey!!);
        }

        // Each step becomes a new TextView placed after the placeholder recipeDetailStepsTV. It
        // uses the placeholder's index plus the running counter, so the steps keep their order. If
        // the placeholder sits at index 4, step 1 goes to 5 and step 2 to 6.
        var steps = currentRecipe!!.en!!.steps!!;

        var stepCounter = 0;
        steps.forEach { step ->
            stepCounter++;
            var stepTV = TextView(context)
            stepTV.text = stepCounter.toString()+". " + step + "\n";
            stepTV.setTextAppearance(R.style.TextViewBody);
            // The placeholder's LayoutParams object is shared by all step views.
            stepTV.layoutParams = requireView().findViewById<TextView>(R.id.recipeDetailStepsTV).layoutParams
            requireView().findViewById<LinearLayout>(R.id.recipeDetailLL).addView(stepTV, requireView().findViewById<LinearLayout>(R.id.recipeDetailLL).indexOfChild(requireView().findViewById<TextView>(R.id.recipeDetailStepsTV)) + stepCounter );

            stepTV.setOnClickListener{
                // A tap dims a step to 0.3 alpha to mark it done; another tap restores it to full
                // alpha.
                if(it.alpha == 1.0f){
                    it.alpha = 0.3f;
                }else{
                    it.alpha = 1.0f;
                }
            }
        }

        // The placeholder is hidden only after all steps have been inserted relative to it.
        requireView().findViewById<TextView>(R.id.recipeDetailStepsTV).visibility = View.GONE;

        // Nutrition values are shown per the nutrition serving unit. They are not scaled by
        // servingsAmount.
        requireView().findViewById<TextView>(R.id.recipeDetailNutritionUnitTV).text = "per ${currentRecipe!!.en!!.nutrition!!.servingunit}";
        requireView().findViewById<TextView>(R.id.recipeDetailNutritionCaloriesTV).text = "${currentRecipe!!.en!!.nutrition!!.calories} calories";
        requireView().findViewById<TextView>(R.id.recipeDetailNutritionBox1HeaderTV).text = "${currentRecipe!!.en!!.nutrition!!.proteins}g";
        requireView().findViewById<TextView>(R.id.recipeDetailNutritionBox2HeaderTV).text = "${currentRecipe!!.en!!.nutrition!!.carbs}g";
        requireView().findViewById<TextView>(R.id.recipeDetailNutritionBox3HeaderTV).text = "${currentRecipe!!.en!!.nutrition!!.fat}g";


        requireView().findViewById<Button>(R.id.recipeDetailIngredientsAddBtn)!!.setOnClickListener {
            // The duplicate check compares the label "name, servings unit". For example, "Soup, 4
            // portions" blocks a second add at 4 servings, while changing to 5 servings makes a
            // new label that gets added again.
            var shoppinglistitems = FSHelper.getdb().fSShoppingQueries.selectAll().executeAsList();

            shoppinglistitems.filter { shopping -> shopping.recipe_nameservings == currentRecipe!!.en!!.name.toString()+", "+recipedetailingredientsadapter.servingsAmount+" "+ currentRecipe!!.en!!.servingunit  } // If already added -> skip
            .also {
                if (it.size > 0) {
                    Toast.makeText(context, "Already added!", Toast.LENGTH_LONG).show()
                    return@setOnClickListener;
                }
            }

            recipedetailingredientsadapter.skippedRows; // row( index ) -> subrow (index). RecipeIngredients -> IngredientItems

            // skippedRows holds single-entry maps from a group index to an item index. contains
            // compares maps by equality, so a skipped row matches only with both indexes equal.
            currentRecipe!!.en!!.getTheRecipeIngredients()!!.forEachIndexed{ indexOfRecipeIngredient, recipeIngredient ->
                recipeIngredient.ingredientItems!!.forEachIndexed{ indexOfIngredientItem, ingredientItem ->

                    if(recipedetailingredientsadapter.skippedRows.contains(mapOf(indexOfRecipeIngredient to indexOfIngredientItem))){

                    }else{

                        // The amount is the per-serving amount times the current servings, for
                        // example 50 × 4 = 200.
                        var quantity: Double = (ingredientItem.servingAmount * recipedetailingredientsadapter.servingsAmount);


                        // Rows whose measure name contains "of prepped" are logged and never
                        // inserted.
                        if(ingredientItem.ingridentMeasureName.contains("of prepped")){
                            Log.i("Shopping list MP", "Contains 'of prepped' - Not added")
                        }else{
                            // The row stores the recipe key, 0, the same label used by the
                            // duplicate check, the measure name, the type and the scaled quantity.
                            FSHelper.getdb().fSShoppingQueries.insert(currentRecipe!!.en!!.fbkey!!.toLong(), 0, (currentRecipe!!.en!!.name.toString()+", "+recipedetailingredientsadapter.servingsAmount+" "+ currentRecipe!!.en!!.servingunit), ingredientItem.ingridentMeasureName, ingredientItem.type, quantity);
                        }

                    }


                }
            }

            // Shown after the loops even when every row was skipped or filtered.
            Toast.makeText(context, "Added!", Toast.LENGTH_LONG).show()

        }
    }


    /**
     * Counts every ingredient item across all groups and subtracts the skipped rows. Groups with
     * 4, 2 and 3 items and 2 skipped rows give 9 − 2 = 7. It does nothing when there is no recipe.
     */
    fun updateAddShoppingButton(){
        if(currentRecipe != null) {
            var total_ingredients: Int = 0;
            currentRecipe!!.en!!.recipeingredients!!.forEach {
                total_ingredients = total_ingredients + it.ingredientItems!!.size
            }

            total_ingredients = total_ingredients - recipedetailingredientsadapter.skippedRows.size;

            requireView().findViewById<Button>(R.id.recipeDetailIngredientsAddBtn).text = "Add ${total_ingredients} ING. to shopping"
        };
    }

    /**
     * Reads the favorite state from the database each time instead of caching it, so the heart
     * matches the table after every toggle.
     */
    fun updateFavButton() {
        if(currentRecipe != null){
            var isFav = FSHelper.getdb().fSFavoriteQueries.selectByFBKEY(currentRecipe!!.en!!.fbkey!!.toLong()).executeAsOneOrNull() != null;

            if(isFav){
                requireView().findViewById<Button>(R.id.recipeDetailFavBtn)!!.setBackgroundResource(R.drawable.heart_on);
            }else{
                requireView().findViewById<Button>(R.id.recipeDetailFavBtn)!!.setBackgroundResource(R.drawable.heart_off);
            }
        }

    }

    /**
     * Always starts from the recipe tip and appends the note only when one exists, so calling it
     * again after the note changes does not stack old notes.
     */
    fun updateNote(){
        requireView().findViewById<TextView>(R.id.recipeDetailAboutTV).text = currentRecipe!!.en!!.tip;

        // Notes are stored per recipe key. An empty or single-space note counts as no note.
        var note = requireContext().getSharedPreferences("com.torvemex", AppCompatActivity.MODE_PRIVATE).getString("recipenote-${currentRecipe!!.en!!.fbkey!!}", "")
        if(note == "" || note == " "){note = null}

        if(note != null){
            // The note follows the tip after a blank line and a symbol.
            requireView().findViewById<TextView>(R.id.recipeDetailAboutTV).text = currentRecipe!!.en!!.tip + "\n\n\uD83D\uDCDD $note"
        }
    }
}
