/*
 * Shows meal plan entries from today onward, grouped by day, and lets the user reorder or remove
 * them. loadData is the one path that rebuilds mealplandata from the database and tells the
 * adapter to redraw. It runs on view creation, start, resume, the dataLoaded callback, each edit
 * toggle and after every database change made here. mealplandata and editMode are shared with
 * MealplannerAdapter, which reads them on bind and calls reorderPlanner and removeFromPlanner with
 * a day index and an entry index into mealplandata.
 */
package com.torvemex

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.db.FSMealPlanner
import java.util.Calendar

class MealplannerFragment : Fragment(), FSFragment {
    lateinit var mealplanneradapter: MealplannerAdapter
    /**
     * Holds one inner list per calendar day, in query order; each inner list is non-empty and
     * holds entries sharing one date value.
     */
    var mealplandata : MutableList<List<FSMealPlanner>> = mutableListOf<List<FSMealPlanner>>()
    /**
     * The adapter reads this on bind; the Edit/Done label toggles it, and it is forced off when no
     * entries remain.
     */
    var editMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mealplanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before the first loadData, because loadData notifies the adapter.
        mealplanneradapter = MealplannerAdapter (this)

        loadData()

        val mealplannerAddBtn = view.findViewById<Button>(R.id.mealplannerAddBtn)
        mealplannerAddBtn.setOnClickListener(View.OnClickListener {
            (activity as MainActivity).goMealplanner()
        })

        val mealplannerRV = view.findViewById<RecyclerView>(R.id.mealplannerRV)

        mealplannerRV.layoutManager = LinearLayoutManager(view.context)
        mealplannerRV.adapter = mealplanneradapter
        mealplannerRV.isNestedScrollingEnabled = false


        requireView().findViewById<TextView>(R.id.mealplannerEditTv).setOnClickListener(View.OnClickListener {
            if(editMode == true) {
                editMode = false
                requireView().findViewById<TextView>(R.id.mealplannerEditTv).text = "Edit"
            }
            else {
                editMode = true
                requireView().findViewById<TextView>(R.id.mealplannerEditTv).text = "Done"
            }
            // Reloading makes the adapter rebind, so the edit controls on every card appear or
            // hide to match the new flag.
            loadData()
        })

    }

    override fun dataLoaded()
    {
        Log.i("FSMPDEBUG","MP DATA LOADED")
        loadData()
    }

    override fun onResume() {
        super.onResume()
        Log.i("FSMPDEBUG","ONRESUME")

        loadData()
    }
    override fun onStart() {
        super.onStart()
        loadData()
        // loadData has just refilled mealplandata, so its size reflects only entries from today
        // on.
        if(mealplandata.size > 0) {
            requireView().findViewById<ConstraintLayout>(R.id.mealplannerContentCL).visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<ConstraintLayout>(R.id.mealplannerContentCL).visibility = View.INVISIBLE
        }

    }

    fun loadData (){
        mealplandata.clear()
        val todaydate = Calendar.getInstance()
        // Truncates to local midnight so that entries from earlier today are still included; for
        // example, 14:35 on a day becomes 00:00 of that day.
        todaydate.set(Calendar.MILLISECOND, 0)
        todaydate.set(Calendar.SECOND, 0)
        todaydate.set(Calendar.MINUTE, 0)
        todaydate.set(Calendar.HOUR_OF_DAY, 0)
        val mpdata = FSHelper
            .getdb()
            .fSMealPlannerQueries
            .selectAfterDate(todaydate.timeInMillis)
            .executeAsList()

        // view is null until onCreateView returns; in that case the visibility updates are
        // skipped, but the data is still rebuilt.
        var contentCL = view?.findViewById<ConstraintLayout>(R.id.mealplannerContentCL)

        if(mpdata.size > 0) {
            contentCL?.visibility = View.VISIBLE
            var date = mpdata.first().date
            mealplandata.add(mutableListOf<FSMealPlanner>())


            // Group the entries into one list per day
            mpdata.forEach {
                // Starts a new day whenever the date changes, so only adjacent equal dates are
                // merged; dates A, A, B give [[A, A], [B]], while A, B, A would give three days.
                if(it.date != date) {
                    date = it.date
                    mealplandata.add(mutableListOf<FSMealPlanner>())
                }
                val list = mealplandata.last().toMutableList()
                list.add(it)
                // Inner lists are stored as read-only List, so the last one is copied, extended
                // and put back in its slot.
                mealplandata.set(mealplandata.size - 1, list.toList())

            }
        }
        else {
            contentCL?.visibility = View.INVISIBLE
            // With nothing left to edit, edit mode is turned off so that the flag and the label
            // text stay in step.
            editMode = false
            view?.findViewById<TextView>(R.id.mealplannerEditTv)?.text = "Edit"
        }

        mealplanneradapter.notifyDataSetChanged()
    }

    fun removeFromPlanner (daynumber: Int, position: Int) {
        val arr = mealplandata[daynumber]
        val planned =  arr[position]
        // The row is deleted first, and the in-memory list is then used only to renumber the day's
        // remaining entries.
        FSHelper.getdb().fSMealPlannerQueries.removeById(planned.mealplan_id)
        val arr2 = mealplandata[daynumber].toMutableList()
        arr2.removeAt(position)
        // Renumbers the remaining entries of the day from 0 in displayed order so their positions
        // stay contiguous; removing the middle of positions 0, 1, 2 leaves the other two at 0 and
        // 1.
        var newpos  = 0L
        arr2.forEach {
            FSHelper.getdb().fSMealPlannerQueries.updatePosition(newpos, it.mealplan_id)
            newpos++
        }

        loadData()
    }

    fun reorderPlanner (daynumber: Int, position: Int, moveLeft: Boolean) {

        // A left move on the first entry or a right move on the last entry returns without
        // changing anything.
        val arr = mealplandata[daynumber]
        // left
        if(moveLeft == true && position == 0) return
        // right
        if(moveLeft == false && position == arr.count() - 1) return
        // Left
        if(moveLeft == true) {
            // Swaps the stored position values of the entry and its left neighbour instead of
            // renumbering the day; neighbours at positions 3 and 4 end up at 4 and 3.
            val newaddress = arr[position - 1].position
            val oldaddress = arr[position].position
            FSHelper.getdb().fSMealPlannerQueries.updatePosition(oldaddress, arr[position - 1].mealplan_id)
            FSHelper.getdb().fSMealPlannerQueries.updatePosition(newaddress, arr[position].mealplan_id)

        }
        //Right
        if(moveLeft == false) {
            // Makes the same swap with the right neighbour; only these two rows are written.
            val newaddress = arr[position + 1].position
            val oldaddress = arr[position].position
            FSHelper.getdb().fSMealPlannerQueries.updatePosition(oldaddress, arr[position + 1].mealplan_id)
            FSHelper.getdb().fSMealPlannerQueries.updatePosition(newaddress, arr[position].mealplan_id)

        }
        // Reloads so that the swapped or removed positions show up in mealplandata and on screen.
        loadData()
    }


}
