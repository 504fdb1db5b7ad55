/*
 * Lets the user choose how many people the parent fragment's current plan is for, stepping with
 * minus and plus buttons. The count is loaded in onStart from the same preference key
 * MealplanFragment reads and is changed only in memory. Save and close writes it through
 * updatePeople, which then calls parentFrag.dataLoaded so the parent's subtitle updates.
 * parentFrag.currentMealplan must be non-null.
 */
package com.torvemex.Mealplan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torvemex.R

class MealplanSettingsFragment(val parentFrag: MealplanFragment) : Fragment() {

    /**
     * Working count, reloaded from preferences on each onStart, so unsaved changes are lost when
     * the fragment restarts.
     */
    var numberOfPeople: Int = 1;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mealplan_settings, container, false)
    }

    override fun onStart() {
        super.onStart()

        var sharedPref = context!!.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        numberOfPeople = sharedPref.getInt("mealplan-" + parentFrag.currentMealplan!!.en!!.fbkey!!, 1);

        requireView().findViewById<TextView>(R.id.disclaimerTV).text = "This only applies for the '" + parentFrag.currentMealplan!!.en!!.name + "' meal plan."

        requireView().findViewById<TextView>(R.id.mpsetTV).text = "Meal plan set for " + numberOfPeople + " people";

        requireView().findViewById<Button>(R.id.mpSettingMinusBtn).setOnClickListener {

            // Clamped at 1 from below, so pressing minus at 1 leaves 1. Plus has no upper bound.
            numberOfPeople = numberOfPeople - 1;
            if(numberOfPeople < 1) {numberOfPeople = 1}

            requireView().findViewById<TextView>(R.id.mpsetTV).text = "Meal plan set for " + numberOfPeople + " people";
        }

        requireView().findViewById<Button>(R.id.mpSettingPlusBtn).setOnClickListener {

            numberOfPeople = numberOfPeople + 1;

            requireView().findViewById<TextView>(R.id.mpsetTV).text = "Meal plan set for " + numberOfPeople + " people";
        }

        // Saves first, then pops this screen off the back stack.
        requireView().findViewById<Button>(R.id.saveandcloseBtn).setOnClickListener {

            updatePeople();
            activity!!.supportFragmentManager.popBackStack();
        }
    }

    public fun updatePeople()
    {
        var sharedPref = context!!.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
        var editor = sharedPref.edit()
        editor.putInt("mealplan-" + parentFrag.currentMealplan!!.en!!.fbkey!!, numberOfPeople)
        // apply updates the in-memory preferences at once and writes to disk later, so dataLoaded
        // reads the new count immediately.
        editor.apply()

        parentFrag.dataLoaded();
    }

}
