/*
 * Shows one nutrition category with a header, a description, a vertical list of its foods and a
 * horizontal row of recipe suggestions. The caller sets currentNutritionCategory before the
 * fragment starts. Both adapters read this fragment's fields directly, so onStart fills the text
 * views and wires both lists each time the fragment starts. The food list then gets a fixed height
 * computed from its row count.
 */
package com.torvemex.Learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class NutritionDetailFragment : Fragment() {

    var currentNutritionCategory :FSNutritionCategory? = null
    /**
     * Default suggestion ids, kept only when no category is set, since onStart replaces them with
     * the category's own list.
     */
    var recipeSuggestions: List<Int>? = listOf(1157,1154,1118,1070,1140,1125,68,1042,1018,1045,1116)
    var nutritiondetailadapter : NutritionDetailAdapter
    var nutritionrecipesuggestionadapter : NutritionRecipeSuggestionAdapter

    /**
     * Both adapters are built once per fragment instance, get this fragment as their data source,
     * and are reattached to the lists on every onStart.
     */
    init {
        nutritiondetailadapter = NutritionDetailAdapter(this)
        nutritionrecipesuggestionadapter = NutritionRecipeSuggestionAdapter(this)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_nutrition_detail, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Without a category the header texts keep their layout defaults and the default
        // suggestions stay.
        if (currentNutritionCategory != null)
        {
            requireView().findViewById<TextView>(R.id.nutritionDetailHeaderTV).text = currentNutritionCategory!!.name

            requireView().findViewById<TextView>(R.id.descriptionTextView).text = currentNutritionCategory!!.description
            requireView().findViewById<TextView>(R.id.sectionTitle).text = "Common foods rich in ${currentNutritionCategory!!.shortname!!.lowercase()}"
            recipeSuggestions = currentNutritionCategory!!.suggestions
        }

        requireView().findViewById<RecyclerView>(R.id.nutritionDetailRV).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.nutritionDetailRV).adapter = nutritiondetailadapter

        // The suggestion list uses the custom manager that sizes each item to a share of the
        // list's width.
        val context = this.context!!
        requireView().findViewById<RecyclerView>(R.id.recipeSuggestionRV).layoutManager = LearnRecipeSuggestionsLinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.recipeSuggestionRV).adapter = nutritionrecipesuggestionadapter

        // Size the list to fit all rows so it doesn't scroll on its own
        val params = requireView().findViewById<RecyclerView>(R.id.nutritionDetailRV).layoutParams as ConstraintLayout.LayoutParams
        // This gives 100dp per row plus 5px, so 3 rows at density 2.0 give 3*100*2.0+5 = 605px. It
        // runs after the adapter is attached, so the count reflects the current category.
        params.height = (100 * nutritiondetailadapter.itemCount * resources.displayMetrics.density+5).toInt()
        requireView().findViewById<RecyclerView>(R.id.nutritionDetailRV).layoutParams = params



    }
}
