package com.torvemex.Mealplan

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.FSHelper
import com.torvemex.R
import com.torvemex.models.FSMealplan

/**
 * Lets the user pick days and a household size, then writes scaled ingredient amounts for the
 * picked days into the shopping table. currentMealplan and mp_frag are lateinit and must be set
 * before onStart runs.
 */
class MealplanShoppingFragment : Fragment() {

    var mealplanshoppingadapter: MealplanShoppingAdapter = MealplanShoppingAdapter(this)
    lateinit var currentMealplan: FSMealplan

    lateinit var mp_frag: MealplanFragment

    // Set once every day has been selected by default, so a later start keeps the user's ticks.
    var daysSelected = false

    //People in household
    var peopleCount = 1 // Default value

    //Setup the fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Load the ui
        return inflater.inflate(R.layout.fragment_mealplan_shopping, container, false)
    }

    override fun onStart() {
        super.onStart()

        //Set up the listing recyclerview
        requireView().findViewById<RecyclerView>(R.id.mealplanShoppingRV).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.mealplanShoppingRV).layoutManager = LinearLayoutManager(context)

        //Select every day by default.
        var count = 0
        // Adds positions 0 to n-1, which match the adapter's row positions.
        if (!daysSelected) currentMealplan.en!!.days!!.forEach {
            mealplanshoppingadapter.selectedItems.add(count)
            count++
        }
        daysSelected = true

        //Assign our adapter
        requireView().findViewById<RecyclerView>(R.id.mealplanShoppingRV).adapter = mealplanshoppingadapter

        //Update the layout size
        var layoutParams = requireView().findViewById<RecyclerView>(R.id.mealplanShoppingRV).layoutParams as ConstraintLayout.LayoutParams
        //We calculate the height of our RV here.
        layoutParams.height = (mealplanshoppingadapter.itemCount * 50 * resources.displayMetrics.density).toInt()
        // Assigning the params back applies the height set above, 50dp per row. For example, 7
        // days at density 2.0 gives 700 px. Nested scrolling is off, so this height is what shows
        // every row.
        requireView().findViewById<RecyclerView>(R.id.mealplanShoppingRV).layoutParams = layoutParams



        //People
        //Get saved people from shared prefs
        val sharedPreferences = requireContext().getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        // The count is stored per meal plan, keyed by its fbkey. It falls back to 1 when nothing
        // has been saved yet.
        peopleCount = sharedPreferences.getInt("mealplan-${currentMealplan.en!!.fbkey!!}", 1)

        // Writes the loaded count straight back, sets the label and refreshes the parent fragment.
        updatePeople()

        //On minus
        requireView().findViewById<Button>(R.id.mealplanShoppingMinusBtn).setOnClickListener {
            //Minus the count, format and refresh the text
            peopleCount -= 1
            // Keeps at least one person, so amounts never reach zero or go negative. Plus has no
            // upper bound. Both buttons only change the label; the count is saved on Generate
            // through updatePeople.
            if (peopleCount < 1){
                peopleCount = 1
            }
            requireView().findViewById<TextView>(R.id.mealplanShoppingPeopleTV).text = "$peopleCount people"
        }
        //On plus
        requireView().findViewById<Button>(R.id.mealplanShoppingPlusBtn).setOnClickListener {
            //Plus the count, format and refresh the text
            peopleCount += 1
            requireView().findViewById<TextView>(R.id.mealplanShoppingPeopleTV).text = "$peopleCount people"
        }

        //On generate
        requireView().findViewById<Button>(R.id.mealplanShoppingGenerateBtn).setOnClickListener {
            //Update on this btn, it should auto be included.
            updatePeople()

            // Must follow the index of each day and be incremented for every day, selected or not,
            // so it matches the adapter positions.
            var dayCount = 0

            //Get all days
            currentMealplan.en!!.days!!.forEach { day ->

                //Check if it is a selected day
                if (mealplanshoppingadapter.selectedItems.contains(dayCount)) {
                    //Go through the day meals only if selected.
                    //iterate through each meal
                    day.meals!!.forEach { dayMeal ->

                        //Leftovers will be ignored as they are covered by a previous meal item.
                        if (dayMeal.leftovers == true) {
                            // Skips only this meal; return@forEach moves on to the next meal.
                            return@forEach
                        }

                        // Each recipe id is compared as an Int with the recipe fbkey, and first()
                        // throws if no stored recipe has that key.
                        dayMeal.recipes!!.forEach { recipeId ->

                            //Get and set the recipe
                            var recipe = FSHelper.DBRecipes!!.filter { it.en!!.fbkey == recipeId }.first()
                            Log.i(
                                "FSDEBUGSHOP",
                                "RECIPE ${recipe.en!!.name!!}"
                            )

                            //Iterate through all [FSRecipeIngredients]
                            recipe.en!!.getTheRecipeIngredients()?.forEach() { fsingred ->

                                //Iterate through all [FSRecipeIngredientItem]
                                fsingred.ingredientItems!!.forEach() { fsingreditem ->

                                    //From/date
                                    val mealplanName =
                                        "${currentMealplan.en!!.name}: ${day.name}, for $peopleCount people"

                                    //Amount
                                    val amount = fsingreditem.servingAmount
                                    // Scales by people and by meal servings. For example, a
                                    // serving amount of 0.5 for 3 people and 2 servings gives 3.0.
                                    val amountper = amount * peopleCount * dayMeal.servings!!

                                    // Measures containing "of prepped" are never inserted.
                                    if (fsingreditem.ingridentMeasureName.contains("of prepped")) {
                                        Log.i("Shopping list MP", "Contains 'of prepped' - Not added")
                                        //if prepped, do nothing.
                                    } else {
                                        // The label holds the plan name, the day and the people
                                        // count, so rows from different days can be told apart.
                                        FSHelper.getdb().fSShoppingQueries.insert(
                                            recipe.en!!.fbkey!!.toLong(),
                                            0,
                                            mealplanName,
                                            fsingreditem.ingridentMeasureName,
                                            fsingreditem.type,
                                            amountper
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                dayCount++
            }

            // Shown once after every selected day has been processed, even when nothing was
            // inserted.
            Toast.makeText(requireContext(), "Added!", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Saves peopleCount for this plan, updates the label and asks the parent MealplanFragment to
     * reload. It needs the view and mp_frag to exist.
     */
    fun updatePeople() {
        //Save the number to shared prefs so it is remembered
        val sharedPreferences = requireContext().getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        sharedPreferences.edit().putInt("mealplan-${currentMealplan.en!!.fbkey!!}", peopleCount).apply()

        //Update text
        requireView().findViewById<TextView>(R.id.mealplanShoppingPeopleTV).text = "$peopleCount people"

        //Refresh the parent meal plan
        mp_frag.dataLoaded()
    }
}
