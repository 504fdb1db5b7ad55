/*
 * Shows one meal-prep day screen. It inflates the day layout, and on every start it titles the
 * header "Meal prep" and attaches a vertical RecyclerView fed by a MealprepDayAdapter built around
 * this fragment. The parent MealplanFragment must be set before onStart, because onStart reads its
 * current meal plan.
 */
package com.torvemex.Mealplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class MealprepDayFragment : Fragment() {

    /**
     * Must be assigned before onStart; reading a lateinit property before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var parentMealPlanFrag : MealplanFragment
    var mealprepdayadapter = MealprepDayAdapter(this)
    var daynumber = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mealplan_day, container, false)
    }

    override fun onStart() {
        super.onStart()

        // update title bar
        val currentMealplan = parentMealPlanFrag.currentMealplan
        // The header is set only when the parent holds a plan; otherwise the layout's own text
        // stays.
        if (currentMealplan != null)
            view?.findViewById<TextView>(R.id.mealplanDayTopHeaderTV)?.text = "Meal prep"

        // update RV
        view?.findViewById<RecyclerView>(R.id.mealplanDayRV)?.layoutManager = LinearLayoutManager(context)
        // The same adapter instance, created with the fragment, is reattached on each start.
        view?.findViewById<RecyclerView>(R.id.mealplanDayRV)?.adapter = mealprepdayadapter

    }

}
