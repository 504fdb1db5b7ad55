/*
 * Lists the foods of the fragment's current nutrition category, one row each with name, serving
 * size and, when given, an RDI percentage and amount. It reads
 * NutritionDetailFragment.currentNutritionCategory on every count and bind rather than keeping its
 * own copy, so updateUI must be called after that category changes.
 */
package com.torvemex.Learn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class NutritionDetailAdapter(val parentFrag: NutritionDetailFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parentFrag.context!!


        val view = LayoutInflater.from(context).inflate(R.layout.nutrition_detail_item,parent,false)
        return NutritionDetailViewHolder(view)

    }

    fun updateUI() {

        notifyDataSetChanged()
    }

    /**
     * With no category set there are zero rows.
     */
    override fun getItemCount(): Int =
        parentFrag.currentNutritionCategory?.let { it.foods!!.size } ?:0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NutritionDetailViewHolder).apply {
            // If the category is cleared, the early return leaves the row showing what it last
            // bound.
            val currentNutritionCategory = parentFrag.currentNutritionCategory ?: return
            val food = currentNutritionCategory.foods!![position]
            nameTV.text = food.name
            // Strips every double quote from the serving text, so 1 "cup" shows as 1 cup.
            servingTV.text = food.servingsize!!.replace("\"","")
            if (food.rdi != null)
            {
                if (food.rdi != "")
                {
                    // An rdi of 25 shows as 25% RDI*.
                    rdiTV.text = "${food.rdi}% RDI*"
                    amountTV.text = food.amount
                    // A reused row may have had both views hidden for a food without an rdi.
                    rdiTV.visibility = View.VISIBLE
                    amountTV.visibility = View.VISIBLE

                } else {
                    // An empty rdi hides both views and puts a fixed message in place of the
                    // serving size.
                    rdiTV.visibility = View.GONE
                    amountTV.visibility = View.GONE
                    servingTV.text = "No specific amount"
                }

            }
        }
    }

    // Every row is a food detail row
    override fun getItemViewType(position: Int): Int {
        return 1
    }

}
