/*
 * Shows a recipe's ingredient groups as one flat list: each group gives a header row followed by
 * one row per item. getItemCount counts these rows, and onBindViewHolder walks the groups again to
 * map a position back to its group and item. Item amounts are multiplied by servingsAmount before
 * formatting. Tapping an item toggles its key in skippedRows, notifies the parent fragment and
 * redraws the whole list.
 */
package com.torvemex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.models.FSRecipeIngredient

class RecipeDetailIngredientAdapter(val parentFrag: RecipeDetailFragment) : RecyclerView.Adapter<ReciepeDetailIngredientViewHolder>() {
    /**
     * Multiplies every non-zero serving amount; the default of 1 shows amounts as stored.
     */
    var servingsAmount = 1
    /**
     * Each key is a one-entry map from group index to item index; maps compare by content, so a
     * freshly built equal map matches in contains and remove.
     */
    var skippedRows: MutableList<Map<Int, Int>> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReciepeDetailIngredientViewHolder {
        val view = LayoutInflater.from(parentFrag.requireContext())
                .inflate(R.layout.recipe_detail_ingredient_item, parent, false)
        return ReciepeDetailIngredientViewHolder(view)
    }

    /**
     * Rebinds every row, which is how a toggle redraws its icon.
     */
    fun updateUI() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // ingredient category + items number
        var count = 0
        // A null recipe gives zero rows, and a null ingredient list counts as empty.
        parentFrag.currentRecipe?.let {
            for (fsRecipeIngredient in it.en!!.getTheRecipeIngredients() ?: emptyList()) {
                count += 1
                // For example, groups with 2 and 3 items give 1+2+1+3 = 7 rows.
                count += fsRecipeIngredient.ingredientItems!!.size
            }
        }
        return count
    }

    override fun onBindViewHolder(holder: ReciepeDetailIngredientViewHolder, position: Int) {

        if (parentFrag.currentRecipe == null) return
        // calc the ingredient category + data position
        // the +1 is because of the category which is a row too
        var counter = 0
        var currentIngredientPos = 0
        lateinit var currentRecipeIngredient: FSRecipeIngredient
        for (it in parentFrag.currentRecipe!!.en!!.getTheRecipeIngredients()!!) {
            // With groups of 2 and 3 items, position 4 fails 4 < 3 for the first group, so counter
            // becomes 3; it then passes 4 < 7, giving group 1.
            if (position < counter + 1 + it.ingredientItems!!.size) {
                currentRecipeIngredient = it
                break
            }
            counter += 1 + it.ingredientItems!!.size
            currentIngredientPos += 1
        }
        // 0 is the group's header row; a value n ≥ 1 is item n-1.
        val dataRecipePos = position - counter
        if (dataRecipePos == 0) {
            holder.ingredientItemHeaderCL.visibility = View.VISIBLE
            holder.ingredientItemCL.visibility = View.GONE
            holder.ingredientItemHeaderTV.text = currentRecipeIngredient.name
            // A reused holder keeps the click listener of the ingredient row it showed before.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.ingredientItemHeaderCL.visibility = View.GONE
            holder.ingredientItemCL.visibility = View.VISIBLE
            // A zero amount shows only the measure name, with no number.
            var isZero = currentRecipeIngredient.ingredientItems!![dataRecipePos - 1].servingAmount == 0.0
            if (isZero) {
                holder.ingredientItemTV
                        .text = currentRecipeIngredient.ingredientItems!![dataRecipePos - 1].ingridentMeasureName
            } else {
                // For example, 0.25 with servingsAmount 2 gives 0.5, shown as "1/2".
                holder.ingredientItemTV
                        .text = "${UnitConverter().decimalToQuarter(currentRecipeIngredient.ingredientItems!![dataRecipePos - 1].servingAmount * servingsAmount)} ${currentRecipeIngredient.ingredientItems!![dataRecipePos - 1].ingridentMeasureName}"
            }

            val rowPosition = mapOf(currentIngredientPos to dataRecipePos - 1)

            if (skippedRows.contains(rowPosition)) {
                holder.ingredientItemImage.setImageDrawable(null)
                holder.ingredientItemImage.setBackgroundResource(R.drawable.ic_radio_button_unchecked_black_13dp)
            } else {
                holder.ingredientItemImage.setImageDrawable(null)
                holder.ingredientItemImage.setBackgroundResource(R.drawable.ic_check_circle_black_13dp)
            }
            // The listener captures this row's key, so it toggles the same entry that chose the
            // icon above.
            holder.itemView.setOnClickListener {
                if (skippedRows.contains(rowPosition)) {
                    skippedRows.remove(rowPosition)
                } else {
                    skippedRows.add(rowPosition)
                }
                // The fragment is called after skippedRows changes, so it sees the new state.
                parentFrag.updateAddShoppingButton()
                updateUI()
            }
        }
    }
}
