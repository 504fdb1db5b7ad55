/*
 * Runs the profile screen, which has four tabs: meal planner, shopping list, favorites and
 * settings. onStart does a one-time setup: it places the about and meal planner fragments into
 * containers, attaches adapters to three RecyclerViews, shows the name and active tab, and wires
 * the shopping-list buttons. The tab and the shopping sort mode live in FSHelper
 * (meActiveTabNumber and shoppingSortByType), so they survive across this fragment. Every shopping
 * edit writes through FSHelper.getdb().fSShoppingQueries and then calls
 * shoppingadapter.updateUI(). showHideShopping and showHideFavorites switch between a list and the
 * shared empty-state panel, but only while that list's tab is showing.
 */
package com.torvemex.Profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvemex.Explore.ExploreRecipesAdapter
import com.torvemex.FSFragment
import com.torvemex.FSHelper
import com.torvemex.MealplannerFragment
import com.torvemex.R
import com.torvemex.UnitConverter

class ProfileFragment : Fragment(), FSFragment {
    /**
     * Set by the first onStart and never reset, so later onStart calls skip all setup and keep the
     * listeners and adapters already attached.
     */
    var isLoaded = false
    /**
     * Each adapter is built once with the fragment, and the fragment passes itself in.
     */
    var favoritesadapter: ExploreRecipesAdapter = ExploreRecipesAdapter(null, this)
    var shoppingadapter: ProfileShoppingAdapter = ProfileShoppingAdapter(this)
    var menuadapter:MenuAdapter = MenuAdapter(this)
    /**
     * Kept as a field so dataLoaded forwards to the same instance that onStart placed in
     * profileMealplannerCL.
     */
    var mealplannerfrag: MealplannerFragment = MealplannerFragment()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onStart() {
        super.onStart()
        if (isLoaded) {
            return
        } else {
            isLoaded = true
        }

        val hostActivity = activity
        // If the fragment has no host activity yet, the two embedded fragments are not placed, but
        // the rest of the setup still runs.
        hostActivity?.let {
            hostActivity.supportFragmentManager.beginTransaction().replace(R.id.settingsInfoMFL, AboutFragment()).commit();
            hostActivity.supportFragmentManager.beginTransaction().replace(R.id.profileMealplannerCL, mealplannerfrag).commit();
        }


        requireView().findViewById<RecyclerView>(R.id.meMenuRV).layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.meMenuRV).adapter = menuadapter
        // Favorites are shown as a two-column grid; the menu is a horizontal strip and the
        // shopping list a vertical list.
        requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).adapter = favoritesadapter
        requireView().findViewById<RecyclerView>(R.id.profileShoppingRV).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.profileShoppingRV).adapter = shoppingadapter
        // Both calls read views and updateTab refreshes adapters, so they run only after the
        // adapters are attached.
        updateName()
        updateTab()

        // The label starts from the stored sort mode, so it matches a mode chosen on an earlier
        // visit.
        if (FSHelper.shoppingSortByType) {
            requireView().findViewById<TextView>(R.id.sortTV).text = "Aisles"
        } else {
            requireView().findViewById<TextView>(R.id.sortTV).text = "Recipe"
        }

        // Flips the shared sort flag, relabels the button and refreshes the list so the adapter
        // can pick up the new mode.
        requireView().findViewById<ConstraintLayout>(R.id.profileShoppingSortBtn).setOnClickListener() {
            if (FSHelper.shoppingSortByType) {
                FSHelper.shoppingSortByType = false
                requireView().findViewById<TextView>(R.id.sortTV).text = "Recipe"
            } else {
                FSHelper.shoppingSortByType = true
                requireView().findViewById<TextView>(R.id.sortTV).text = "Aisles"
            }
            shoppingadapter.updateUI()
        }
        requireView().findViewById<Button>(R.id.profileShoppingDeleteBtn).setOnClickListener() {
            // The positive button deletes only checked rows, the negative button deletes every
            // row, and the neutral button just closes the dialog.
            val alertDialog = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            alertDialog.setTitle("Delete Shopping Items")
            alertDialog.setMessage("")
            // on below line we are setting positive button
            alertDialog.setPositiveButton("Checked Items") { dialog, _ ->
                FSHelper.getdb().fSShoppingQueries.deleteChecked()
                shoppingadapter.updateUI()
            }

            alertDialog.setNegativeButton("All") { dialog, _ ->
                FSHelper.getdb().fSShoppingQueries.deleteAll()
                shoppingadapter.updateUI()
            }

            alertDialog.setNeutralButton("Cancel") { dialog, _ ->
            }

            val dialog = alertDialog.create()
            dialog.show()
        }
        requireView().findViewById<Button>(R.id.profileShoppingShareBtn).setOnClickListener() {
            // Builds the shared text in adapter order and writes a type header whenever an item's
            // ingredient_type differs from the one before. For types A, A, B this gives header A,
            // two items, header B, one item; the same type gets a second header if its items are
            // not next to each other. A null ingredient_type throws here.
            var snippet = "Shopping List:\n"
            var cat = ""
            for (item in shoppingadapter.shoppingItems) {
                if (cat != item.ingredient_type) {
                    snippet = "$snippet\n${item.ingredient_type!!}\n"
                    cat = item.ingredient_type!!
                }
                // Items with an amount get it printed through UnitConverter.decimalToQuarter
                // before the name; items without an amount print only the name.
                if (item.ingredient_amount != null) {
                    val ic = UnitConverter()
                    snippet += "${ic.decimalToQuarter(item.ingredient_amount!!)} ${item.ingredient_nameamount}\n"
                } else {
                    snippet += "${item.ingredient_nameamount}\n"
                }
            }
            snippet += "\nShopping list from the Quickmeal app (https://quickmeal.example)"
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TITLE, "Shopping List from the Quickmeal app")
                putExtra(Intent.EXTRA_TEXT, snippet)
                type = "text/plain"
            }
            // If no app can handle ACTION_SEND, the exception is only logged and the user sees
            // nothing.
            try {
                startActivity(sendIntent)
            } catch (e:ActivityNotFoundException) {
                Log.d("ERR",e.localizedMessage.toString())
            }

        }
        requireView().findViewById<Button>(R.id.profileShoppingAddBtn).setOnClickListener() {
            // Empty input is ignored, but the text is not trimmed, so whitespace alone is inserted
            // as an item.
            if (requireView().findViewById<EditText>(R.id.profileShoppingAddET).text.toString() != "") {
                // Stores the typed text with the fixed "Your own items" strings, zeros and a null
                // for the other arguments. The field is then cleared and the list refreshed.
                FSHelper.getdb().fSShoppingQueries.insert(0,0, "Your own items", requireView().findViewById<EditText>(R.id.profileShoppingAddET).text.toString(), "Your own items",null )
                requireView().findViewById<EditText>(R.id.profileShoppingAddET).clearFocus()
                requireView().findViewById<EditText>(R.id.profileShoppingAddET).setText("")
                shoppingadapter.updateUI()
            }
        }
    }

    fun updateName() {
        // The name is read from the "com.torvemex" shared preferences.
        val prefs = requireContext().getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        val name = prefs.getString("user_fullname", "Me")
        // A missing key already defaults to "Me"; an empty saved name also falls back to "Me".
        if (name == "") {
            requireView().findViewById<TextView>(R.id.meHeaderTV).text = "Me"
        } else {
            requireView().findViewById<TextView>(R.id.meHeaderTV).text = name
        }
    }

    /**
     * Hides all five panels, including the empty-state one, and then shows only the panel whose
     * number matches meActiveTabNumber (0 to 3). Any other value leaves every panel hidden. The
     * shopping and favorites tabs also refresh their adapter, and the menu strip scrolls to the
     * item at the tab's index.
     */
    fun updateTab() {
        requireView().findViewById<ConstraintLayout>(R.id.profileEmptyCL).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.profileMealplannerCL).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.profileShoppingCL).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.profileSettingsCL).visibility = View.INVISIBLE
        if (FSHelper.meActiveTabNumber == 0) {
           requireView().findViewById<ConstraintLayout>(R.id.profileMealplannerCL).visibility = View.VISIBLE
        }
        if (FSHelper.meActiveTabNumber == 1) {
            requireView().findViewById<ConstraintLayout>(R.id.profileShoppingCL).visibility = View.VISIBLE
            shoppingadapter.updateUI()
        }
        if (FSHelper.meActiveTabNumber == 2) {
            requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).visibility = View.VISIBLE
            favoritesadapter.updateUI()
        }
        if (FSHelper.meActiveTabNumber == 3) {
            requireView().findViewById<ConstraintLayout>(R.id.profileSettingsCL).visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.meMenuRV).scrollToPosition(FSHelper.meActiveTabNumber)
    }

    fun showHideShopping(doshow:Boolean) {
        // Returns early when the shopping tab is hidden, so a call here cannot overwrite the
        // empty-state text or panel of another tab.
        if (requireView().findViewById<ConstraintLayout>(R.id.profileShoppingCL).visibility == View.INVISIBLE) {
            return
        }
        requireView().findViewById<TextView>(R.id.profileEmptyHeader).text = "The shopping list is empty"
        requireView().findViewById<TextView>(R.id.profileEmptyTV).text = "You can add items directly from a recipe or down below"
        // When showing, the list and its button bar are made visible and the empty panel hidden;
        // otherwise all three are swapped the other way.
        if (doshow) {
            requireView().findViewById<RecyclerView>(R.id.profileShoppingRV).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.profileEmptyCL).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.shoppinglistMenu).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.profileShoppingRV).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.profileEmptyCL).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.shoppinglistMenu).visibility = View.INVISIBLE
        }
    }

    fun showHideFavorites(doshow:Boolean) {
        // Unlike showHideShopping, this guard tests the favorites RecyclerView itself, and the
        // else branch below hides that same view.
        if (requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).visibility == View.INVISIBLE) {
            return
        }
        requireView().findViewById<TextView>(R.id.profileEmptyHeader).text = "No favorites to show"
        requireView().findViewById<TextView>(R.id.profileEmptyTV).text = "You can save your favorite recipes by giving them a like"
        if (doshow) {
            requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.profileEmptyCL).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.profileFavoritesRV).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.profileEmptyCL).visibility = View.VISIBLE
        }
    }

    /**
     * Called through FSFragment when data arrives: both lists refresh and the embedded meal
     * planner is told as well.
     */
    override fun dataLoaded() {
        super.dataLoaded()
        favoritesadapter.updateUI()
        shoppingadapter.updateUI()
        mealplannerfrag.dataLoaded()
    }
}
