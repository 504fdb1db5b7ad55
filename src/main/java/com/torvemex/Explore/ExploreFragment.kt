/*
 * Shows the explore screen's recipe grid and connects its premium banner, filter button, sort
 * toggle and search box to shared state on FSHelper. Setup runs once in onStart, after the view
 * exists, and isLoaded guards it; tapping the premium banner clears that flag, so the next onStart
 * runs setup again. Sort and search changes write FSHelper fields and then ask the recipes adapter
 * to redraw, and the adapter reads those fields itself. dataLoaded, from the FSFragment interface,
 * refreshes the grid and hides the banner for premium users.
 */
package com.torvemex.Explore

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.FSFragment
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R

class ExploreFragment: Fragment(), FSFragment {

    /**
     * Set true by the one-time setup in onStart and reset only by the premium banner click, so
     * setup repeats on the next start after that click.
     */
    var isLoaded = false
    /**
     * Created with the fragment, so the grid, the sort toggle, search and dataLoaded all refresh
     * this same instance.
     */
    var recipesadapter = ExploreRecipesAdapter(this, null)
    var isMealPlanner = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Without this guard, every restart would add another TextWatcher and another set of
        // listeners to the same views.
        if (!isLoaded) {
            isLoaded = true
            val isPremium = FSHelper.isPremium()
            if (isPremium)
                requireView().findViewById<ConstraintLayout>(R.id.explorePremiumCL).visibility = View.GONE
            // Lays the recipes out in two columns.
            requireView().findViewById<RecyclerView>(R.id.exploreRecipesRV).layoutManager = GridLayoutManager(context, 2)
            requireView().findViewById<RecyclerView>(R.id.exploreRecipesRV).adapter = recipesadapter
            requireView().findViewById<Button>(R.id.exploreSettingsButton).setOnClickListener {
                (activity as MainActivity).goExploreSettings(this)
            }
            requireView().findViewById<ConstraintLayout>(R.id.explorePremiumCL).setOnClickListener {
                isLoaded = false
                (activity as MainActivity).goPremium()
            }

            // The label follows the shared sort flag, so it still matches after the user returns
            // to this screen.
            if (FSHelper.sortByNewest)
                requireView().findViewById<TextView>(R.id.sortTypeTextView).text = "Newest"
            else {
                requireView().findViewById<TextView>(R.id.sortTypeTextView).text = "Popularity"
            }

            // Flips between the two sort modes. For example, when the flag is true (Newest), it
            // becomes false, the label reads Popularity, and the adapter redraws in the new order.
            requireView().findViewById<ConstraintLayout>(R.id.sortbyCL).setOnClickListener {
                if (FSHelper.sortByNewest) {
                    FSHelper.sortByNewest = false
                    requireView().findViewById<TextView>(R.id.sortTypeTextView).text = "Popularity"
                } else {
                    FSHelper.sortByNewest = true
                    requireView().findViewById<TextView>(R.id.sortTypeTextView).text = "Newest"
                }
                recipesadapter.updateUI()
            }

            // search recipes
            requireView().findViewById<EditText>(R.id.exploreSearchET).setText(FSHelper.exploreSearchText)
            requireView().findViewById<EditText>(R.id.exploreSearchET).imeOptions = EditorInfo.IME_ACTION_DONE
            // The watcher is added after the saved text is restored, so restoring it does not fire
            // a redraw. After that, each edit copies the whole field into
            // FSHelper.exploreSearchText and then refreshes the grid.
            requireView().findViewById<EditText>(R.id.exploreSearchET).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    FSHelper.exploreSearchText = requireView().findViewById<EditText>(R.id.exploreSearchET).text.toString()
                    recipesadapter.updateUI()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            // Done only clears focus, and returning false lets the default handling for the action
            // still run.
            requireView().findViewById<EditText>(R.id.exploreSearchET).setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    requireView().findViewById<EditText>(R.id.exploreSearchET).clearFocus()
                false
            }

            setFilterStatus()
        }
    }

    /**
     * Shows filter_on when any category or claim filter is set. For example, one category and no
     * claims gives filter_on, while both sets empty gives filter_off.
     */
    fun setFilterStatus() {
        val hasFilters = (FSHelper.filterCategory.size > 0) || (FSHelper.filterClaims.size > 0)
        if (hasFilters)
            requireView().findViewById<Button>(R.id.exploreSettingsButton).setBackgroundResource(R.drawable.filter_on)
        else
            requireView().findViewById<Button>(R.id.exploreSettingsButton).setBackgroundResource(R.drawable.filter_off)

    }

    /**
     * Uses safe calls on view, so when no view exists only the adapter refresh takes effect.
     */
    override fun dataLoaded() {
        super.dataLoaded()
        recipesadapter.updateUI()

        if (FSHelper.isPremium())
            view?.findViewById<ConstraintLayout>(R.id.explorePremiumCL)?.visibility = View.GONE

    }
}
