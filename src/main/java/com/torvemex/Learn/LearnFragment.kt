/*
 * Shows a Learn screen with two tabs, a nutrition list and a video list, in one layout. On the
 * first start of each view, loadLearnData parses two raw CSV resources into nutritionCategories.
 * After that, both RecyclerViews get their adapters and the tab labels get click listeners. The
 * chosen tab is kept in FSHelper.learnTabNumber, and updateTabs turns it into list visibility and
 * label colours. LearnNutritionAdapter reads nutritionCategories straight from this fragment, so
 * the list must be filled before the adapter is told to refresh.
 */
package com.torvemex.Learn

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.FSHelper
import com.torvemex.R

class LearnFragment : Fragment(){

    /**
     * Both adapters get this fragment; the nutrition adapter uses it for context, the hosting
     * activity and nutritionCategories.
     */
    var learnnutritionadapter = LearnNutritionAdapter(this)
    var learnvideoadapter = LearnVideoAdapter(this)
    /**
     * Order matters to the adapter: it starts a new section whenever the category value changes
     * from the previous entry, so equal values must be adjacent to share one section.
     */
    var nutritionCategories: MutableList<FSNutritionCategory> = ArrayList<FSNutritionCategory>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_learn, container, false)
    }
    var isLoaded = false

    /**
     * onStart runs on every return to the foreground; isLoaded limits the CSV parse and listener
     * wiring to the first start of each view.
     */
    override fun onStart() {
        super.onStart()
        if (isLoaded){
            return
        }
        isLoaded = true

        // Loaded before the adapter is attached, so the first layout already sees every row.
        loadLearnData()

        view!!.findViewById<RecyclerView>(R.id.learnNutritionRV).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.learnNutritionRV).adapter = learnnutritionadapter

        view!!.findViewById<RecyclerView>(R.id.learnVideoRV).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.learnVideoRV).adapter = learnvideoadapter
        // updateTabs below makes it visible again if the stored tab is 1.
        view!!.findViewById<RecyclerView>(R.id.learnVideoRV).visibility = View.INVISIBLE

        updateTabs()
        view!!.findViewById<TextView>(R.id.learnNutritionTV).setOnClickListener {
            FSHelper.learnTabNumber = 0
            updateTabs()
        }
        view!!.findViewById<TextView>(R.id.learnVideosTV).setOnClickListener {
            FSHelper.learnTabNumber = 1
            updateTabs()
        }

    }

    // A new view needs its lists and tabs wired again.
    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    fun updateTabs() {

        // A value other than 0 or 1 matches neither branch and leaves visibility and colours
        // unchanged.
        if (FSHelper.learnTabNumber == 0){
            view!!.findViewById<RecyclerView>(R.id.learnNutritionRV).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.learnVideoRV).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.learnNutritionTV).setTextColor(Color.parseColor("#000000"))
            view!!.findViewById<TextView>(R.id.learnVideosTV).setTextColor(Color.parseColor("#aaaaaa"))
        }
        if (FSHelper.learnTabNumber == 1){
            view!!.findViewById<RecyclerView>(R.id.learnNutritionRV).visibility = View.INVISIBLE
            view!!.findViewById<RecyclerView>(R.id.learnVideoRV).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.learnNutritionTV).setTextColor(Color.parseColor("#aaaaaa"))
            view!!.findViewById<TextView>(R.id.learnVideosTV).setTextColor(Color.parseColor("#000000"))
        }

    }

    fun loadLearnData () {
        // onStart calls this again for every new view, so clearing avoids appending a second copy
        // of each category.
        nutritionCategories.clear()


        var foods: MutableList<FSNutritionFood> = ArrayList<FSNutritionFood>()
        val fullFoodLines = resources.openRawResource(R.raw.fsfoods).use { it.readBytes() }.toString(Charsets.UTF_8)
        // Every line after the header must hold at least five fields, or indexing the items list
        // throws.
        val foodLines = fullFoodLines.split("\n")
        var foodcount = 0
        // the first line is the CSV header
        for (foodLine in foodLines){
            if (foodcount != 0){
                // Splits only on commas followed by an even number of quotes, which are the commas
                // outside quoted fields: Fruit,"Apple, red",1 cup,5%,10 gives five items, and the
                // name becomes Apple, red once its quotes are removed.
                val items = foodLine.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*\$)"))
                var tempfood = FSNutritionFood()
                tempfood.category = items[0]
                tempfood.name = items[1].replace("\"", "")
                tempfood.servingsize = items[2]
                tempfood.rdi = items[3]
                tempfood.amount = items[4]
                foods.add(tempfood)
            }
            foodcount += 1
        }

        val fullCategoryLines = resources.openRawResource(R.raw.fscategories_v2).use { it.readBytes() }.toString(Charsets.UTF_8)
        val categoryLines = fullCategoryLines.split("\n")
        var categorycount = 0
        for (categoryLine in categoryLines){
            if (categorycount != 0){
                val items = categoryLine.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*\$)"))
                var tempcategory = FSNutritionCategory()
                tempcategory.category = items[0]
                tempcategory.name = items[1]
                tempcategory.shortname = items[2]
                tempcategory.description = items[3].replace("\"", "")
                // A quoted list such as "1, 2, 3" becomes [1, 2, 3]; an empty or non-numeric entry
                // throws NumberFormatException.
                tempcategory.suggestions = items[4].replace("\"", "").split(",").map { it.trim().toInt() }
                // Foods link through their category field, which must exactly equal this row's
                // name column; foods must already be parsed above.
                tempcategory.foods = foods.filter { it.category == tempcategory.name }
                nutritionCategories.add(tempcategory)
            }
            categorycount += 1
        }

        learnnutritionadapter.updateUI()
    }

}
