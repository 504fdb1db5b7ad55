/*
 * Flattens nutritionCategories into one list: position 0 is a header with a read-more button, then
 * each run of entries sharing a category value gets a section row followed by one row per entry.
 * getItemCount, getItemViewType and onBindViewHolder each walk the list from the start with the
 * same counter, so they must stay in step for the holder casts to succeed. Taps are forwarded to
 * the hosting MainActivity.
 */
package com.torvemex.Learn

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.MainActivity
import com.torvemex.R

class LearnNutritionAdapter(val parentFrag: LearnFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type 0 inflates the header, 1 a section and any other type an entry row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return LearnNutritionHeaderViewHolder(
                LayoutInflater.from(
                    parentFrag.context!!
                ).inflate(
                    R.layout.learn_nutrition_header_item,
                    parent, false
                )
            )
        } else if (viewType == 1) {
            return LearnNutritionSectionViewHolder(
                LayoutInflater.from(
                    parentFrag.context!!
                ).inflate(
                    R.layout.learn_nutrition_section_item,
                    parent, false
                )
            )
        } else {
            return LearnNutritionViewHolder(
                LayoutInflater.from(
                    parentFrag.context!!
                ).inflate(
                    R.layout.learn_nutrition_item,
                    parent, false
                )
            )
        }
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    // position 0 is the header; each new category starts with a section row
    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return 0
        }


        // Position 0 is the header, so counting starts at 1. With categories A, A, B: section A is
        // 1, entries 2 and 3, section B 4, its entry 5.
        var count = 1
        var lastcat = ""
        for (c in parentFrag.nutritionCategories) {

            if (lastcat != c.category) {

                // A null category throws here; an empty-string first category equals the initial
                // lastcat and gets no section row.
                lastcat = c.category!!
                if (count == position){
                    return 1
                }
                count+=1
            }
            count+=1
        }
        // Anything not a header or section is an entry row.
        return 2
    }

    override fun getItemCount(): Int {
        var count = 0
        var lastcat = ""
        for (c in parentFrag.nutritionCategories) {

            if (lastcat != c.category) {

                lastcat = c.category!!
                count+=1
            }
            count+=1
        }
        // Adds the header row; the A, A, B example gives 6.
        count+=1
        return count
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {



        if (position == 0){
            val headerHolder = holder as LearnNutritionHeaderViewHolder
            headerHolder.nutritionReadBtn.setOnClickListener {
                // Throws ClassCastException if the hosting activity is not MainActivity.
                var main = parentFrag.activity as MainActivity
                main.goLearnReadMore()
            }
            return
        }



        var count = 1
        var lastcat = ""
        for (c in parentFrag.nutritionCategories) {

            if (lastcat != c.category) {

                lastcat = c.category!!
                if (count == position){
                    val sectionHolder = holder as LearnNutritionSectionViewHolder
                    sectionHolder.sectionTV.text = lastcat
                    return
                }
                count+=1
            }
            // count now holds this entry's position, past any section row just counted.
            if (count == position){
                val itemHolder = holder as LearnNutritionViewHolder
                itemHolder.nutritionTV.text = c.name
                itemHolder.itemView.setOnClickListener {
                    //go to nutrition detail
                    var main = parentFrag.activity as MainActivity
                    main.goNutritionDetail(c)

                }
            }
            count+=1
        }

    }

}
