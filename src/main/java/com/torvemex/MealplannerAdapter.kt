/*
 * Renders the meal plan as one list row per day, taking each row's entries from the fragment's
 * mealplandata, so the fragment owns the data and the adapter only reads it. Each bind clears the
 * row's inner layout and inflates one card per entry, finding the recipe in FSHelper.DBRecipes by
 * its key. The edit arrows and the remove label call back into the fragment with the day index and
 * the entry index. The fragment then reloads its data, which triggers a fresh bind.
 */
package com.torvemex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import java.util.Calendar

class MealplannerAdapter (val mealplannerfragment: MealplannerFragment): RecyclerView.Adapter<MealplannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MealplannerViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())

        val view = inflater.inflate(R.layout.mealplanner_day, parent, false)

        return MealplannerViewHolder(view)
    }

    /**
     * Rebinds every row, with no per-row diffing, so all day rows are rebuilt.
     */
    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
     // Counts grouped days, not planned entries; for example, three entries spread over two dates
     // give 2 rows.
     return mealplannerfragment.mealplandata.size
    }

    override fun onBindViewHolder(holder: MealplannerViewHolder, position: Int) {
        // Rows are recycled, so any cards left from the day previously bound here must be dropped
        // before this day's cards are added.
        holder.mealplannerscrollviewLL.removeAllViews()
        val arr = mealplannerfragment.mealplandata[position]
        val currentdate = Calendar.getInstance()
        // Entries in a day share one date, so the first entry's timestamp gives the header; this
        // needs every day list to be non-empty, which the fragment's grouping keeps.
        currentdate.setTimeInMillis(arr.first().date)
        val day = FSHelper.getWeekdayName(currentdate.get(Calendar.DAY_OF_WEEK))
        val date = currentdate.get(Calendar.DAY_OF_MONTH)
        val month = FSHelper.getMonthName(currentdate.get(Calendar.MONTH))
        holder.mealplannerdaydatetv.text = "$day $date $month"
        var i = 0
        for ( item in arr ) {
            // Each entry's recipe_id, parsed as a number, must equal the fbkey of a loaded recipe,
            // since first() takes the match directly.
            val recipedb = FSHelper.DBRecipes!!.filter { it.en!!.fbkey == item.recipe_id!!.toInt() }.first()
            val view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.mealplanner_recipe, null)
            val mealplannerRecipeTV = view.findViewById<TextView>(R.id.mealplannerRecipeTV)
            mealplannerRecipeTV.text = recipedb.en!!.name
            val mealplannerRecipeImage = view.findViewById<ImageView>(R.id.mealplannerRecipeImage)
            Glide.with(mealplannerfragment)
            .load(recipedb.en!!.imageThumbnail)
            .transform(RoundedCorners(30))
            .into(mealplannerRecipeImage)
            view.setOnClickListener(View.OnClickListener {
                (mealplannerfragment.activity as MainActivity).goRecipeDetail(recipedb, null,null,null,null,false,false)
            })
            val mealplannerRecEditCL = view.findViewById<ConstraintLayout>(R.id.mealplannerRecEditCL)
            // The edit controls follow the fragment's flag at bind time; toggling edit mode
            // reloads data, so every card is rebound with the new visibility.
            if(mealplannerfragment.editMode == true) {
                mealplannerRecEditCL.visibility = View.VISIBLE
            }
            else {
                mealplannerRecEditCL.visibility = View.GONE
            }
            // Kotlin lambdas capture the var i itself, so without this copy every listener would
            // see its value after the loop ended; ii fixes this card's index.
            val ii = i
            val mealplannerRecEditLeftImage = view.findViewById<ImageView>(R.id.mealplannerRecEditLeftImage)
            mealplannerRecEditLeftImage.setOnClickListener(View.OnClickListener {
                // Passing true moves the entry one place earlier within this day, and passing
                // false moves it one place later.
                mealplannerfragment.reorderPlanner(position, ii, true)
            })
            val mealplannerRecEditRightImage = view.findViewById<ImageView>(R.id.mealplannerRecEditRightImage)
            mealplannerRecEditRightImage.setOnClickListener(View.OnClickListener {
                mealplannerfragment.reorderPlanner(position, ii, false)
            })
            val mealplannerRecEditRemoveTV = view.findViewById<TextView>(R.id.mealplannerRecEditRemoveTV)
            mealplannerRecEditRemoveTV.setOnClickListener(View.OnClickListener {
                mealplannerfragment.removeFromPlanner(position, ii)
            })
            holder.mealplannerscrollviewLL.addView(view)
            i++
        }
    }
}
