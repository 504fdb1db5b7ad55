/*
 * Lists ten days starting today as selectable rows, each showing the date, a checked or unchecked
 * icon, and thumbnails of recipes already planned for that day. Row selection lives in the
 * fragment's selectedRows as row indices, which equal day offsets from today, so 0 is today and 9
 * is nine days ahead. A tap toggles that index and redraws all rows. Each bind also queries the
 * database for that day's planned entries.
 */
package com.torvemex

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.util.Calendar

class MealplannerSelectDateAdapter (val selectdatefragment: MealplannerSelectDateFragment): RecyclerView.Adapter<MealplannerSelectDateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealplannerSelectDateViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())

        val view = inflater.inflate(R.layout.mealplanner_selectdate_item, parent, false)

        return MealplannerSelectDateViewHolder(view)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The row count is fixed, so the range is always today plus the next nine days.
        return 10
    }

    override fun onBindViewHolder(holder: MealplannerSelectDateViewHolder, position: Int) {
        val currentdate = Calendar.getInstance()
        // The offset is added before truncating to midnight, so the value later passed to
        // selectByDate is that day's local midnight, computed the same way as today in the meal
        // plan fragment's loadData.
        currentdate.add(Calendar.DATE, position)
        currentdate.set(Calendar.MILLISECOND, 0)
        currentdate.set(Calendar.SECOND, 0)
        currentdate.set(Calendar.MINUTE, 0)
        currentdate.set(Calendar.HOUR_OF_DAY, 0)
        val day = FSHelper.getWeekdayName(currentdate.get(Calendar.DAY_OF_WEEK))
        val date = currentdate.get(Calendar.DAY_OF_MONTH)
        val month = FSHelper.getMonthName(currentdate.get(Calendar.MONTH))
        holder.mealplannerselectdatetv.text = "$day $date $month"
        if(selectdatefragment.selectedRows.contains(position)) {
            holder.mealplannerselectdateimage.setImageResource(R.drawable.ic_check_circle_black_13dp)
        }
        else {
            holder.mealplannerselectdateimage.setImageResource(R.drawable.ic_radio_button_unchecked_black_13dp)
        }
        holder.itemView.setOnClickListener {
            if(selectdatefragment.selectedRows.contains(position)) {
                selectdatefragment.selectedRows.remove(position)
            }
            else {
                selectdatefragment.selectedRows.add(position)
            }
            // Redraws every row, which also reruns the per-day query for each bound row.
            notifyDataSetChanged()
        }
        // Recycled rows still hold thumbnails from the day previously bound here, so those are
        // removed before this day's are added.
        holder.mealplannerselectdateLinLay.removeAllViews()

        val mpdata = FSHelper
            .getdb()
            .fSMealPlannerQueries
            .selectByDate(currentdate.timeInMillis)
            .executeAsList()
        Log.i("FSMPDEBUG","MPCOUNT ${mpdata.size}")
        // Each entry's recipe_id, read as a number, is matched against fbkey, and the thumbnail
        // load below expects a match to exist.
        mpdata.forEach { planner ->
            var recipedb = FSHelper.DBRecipes!!.filter { it.en!!.fbkey == planner.recipe_id!!.toInt() }.firstOrNull()
            Log.i("FSMPDEBUG","REC FOUND")

            val image = ImageView(selectdatefragment.context)
            // The view is added before its params are read, because the parent assigns default
            // params in addView; the cast needs those params to support margins.
            holder.mealplannerselectdateLinLay.addView(image)
            val params: ViewGroup.MarginLayoutParams = image.layoutParams as ViewGroup.MarginLayoutParams
            // Converts 24 dp to pixels; at density 2.0 this gives 48 px, while the 5 left margin
            // is in raw pixels.
            params.width = (24 * selectdatefragment.context!!.resources.displayMetrics.density).toInt()
            params.height = (24 * selectdatefragment.context!!.resources.displayMetrics.density).toInt()
            params.setMargins(5,0,0,0)
            image.layoutParams = params

            Glide.with(selectdatefragment)
                .load(recipedb!!.en!!.imageThumbnail)
                .transform(RoundedCorners(10))
                .into(image)

        }
    }

}
