/*
 * Lets the user pick days for currentrecipe and stores one meal-plan row per picked day. A
 * RecyclerView shows MealplannerSelectDateAdapter, which is handed this fragment, and selectedRows
 * holds day offsets from today. The add button turns each offset into that day's local midnight
 * and inserts it with the recipe key and the next order value. It then closes the modal through
 * MainActivity.
 */
package com.torvemex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.models.FSRecipe
import java.util.Calendar

class MealplannerSelectDateFragment : Fragment() {

    lateinit var mealplannerselectdateadapter: MealplannerSelectDateAdapter
    /**
     * Day offsets counted from today, so 0 is today and 1 is tomorrow; each entry inserts one row,
     * so a repeated offset inserts twice.
     */
    var selectedRows = mutableListOf<Int>()
    /**
     * Must be assigned before the add button is pressed, because reading an unset lateinit in the
     * click handler throws.
     */
    lateinit var currentrecipe : FSRecipe


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mealplanner_select_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mealplannerselectdateadapter = MealplannerSelectDateAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.mealplannerSelectdateRV).layoutManager = LinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.mealplannerSelectdateRV).adapter = mealplannerselectdateadapter


        requireView().findViewById<Button>(R.id.mealplannerSelectdateAddBtn).setOnClickListener {
            selectedRows.forEach {
                val calendar = Calendar.getInstance()
                // Offset 3 read on a Monday afternoon gives Thursday afternoon; the fields cleared
                // below then drop the time of day.
                calendar.add(Calendar.DATE, it)

                // set the time to zero
                calendar.set(Calendar.MILLISECOND, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.HOUR_OF_DAY, 0)

                val date = calendar.timeInMillis
                // Re-read on each pass, so the order is one past the highest stored so far: with
                // positions up to 2, two new entries get 3, then 4, after every entry of their day.
                val mealplannerList = FSHelper.getdb().fSMealPlannerQueries.selectAll().executeAsList()
                var lastdayorder = 0
                if(mealplannerList.size > 0){
                    // Null positions count as 0, so stored positions of null and 1 give 2.
                    lastdayorder = mealplannerList.maxOf { it.position ?: 0L }.toInt() + 1
                }
                FSHelper.getdb().fSMealPlannerQueries.insert(date, currentrecipe.en!!.fbkey!!.toLong(), lastdayorder.toLong())
            }
            (requireActivity() as MainActivity).closeModal()
        }
    }

}
