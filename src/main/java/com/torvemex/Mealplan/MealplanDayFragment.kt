/*
 * Shows one day of the meal plan: the day's name as the header and its meals in a list through
 * MealplanDayAdapter. parentMealPlanFrag and daynumber must be set before onStart, because the
 * header and the adapter both read them.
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

class MealplanDayFragment : Fragment() {
    var parentMealPlanFrag = MealplanFragment()
    var mealplandayadapter = MealplanDayAdapter(this)
    var daynumber: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mealplan_day, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The header is filled in from a worker thread. With no current meal plan, it keeps its
        // layout text.
        Thread {
            val currentMealplan = parentMealPlanFrag.currentMealplan
            if(currentMealplan == null) return@Thread

            // Views may only be changed on the main thread, so the changes are posted to it.
            view?.post {
                view?.findViewById<TextView>(R.id.mealplanDayTopHeaderTV)?.text = currentMealplan.en!!.days!![daynumber].name

                // Hide the meal prep text
                view?.findViewById<TextView>(R.id.mealprepTextView)?.visibility = View.GONE
            }
        }.start()

        // The list is set up again on every onStart, with no once-per-view flag.
        view!!.findViewById<RecyclerView>(R.id.mealplanDayRV).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.mealplanDayRV).adapter = mealplandayadapter

    }
}
