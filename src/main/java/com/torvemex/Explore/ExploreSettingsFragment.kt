/*
 * Hosts the explore filter screen, with one chip list for categories and one for claims, each
 * backed by an adapter that holds the pending selection. Nothing reaches FSHelper until Clear or
 * Show assigns the adapters' lists to it. After that the parent ExploreFragment is told to refresh
 * its filter status. Show also closes the screen through the activity's back handling.
 */
package com.torvemex.Explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class ExploreSettingsFragment(
    private val parentFragment: ExploreFragment
): Fragment() {
    /**
     * Built with the fragment, so each adapter copies FSHelper's saved selection when the fragment
     * is constructed.
     */
    var explorecategoriesadapter = ExploreSettingsCategoriesAdapter(this)
    var exploreclaimsadapter = ExploreSettingsClaimsAdapter(this)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_explore_settings, container, false)
    }

    /**
     * Listeners and layout managers are set here, so they are attached again each time the
     * fragment starts.
     */
    override fun onStart() {
        super.onStart()
        view?.findViewById<Button>(R.id.closeExploreSettingsBtn)!!.setOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
        getView()?.findViewById<TextView>(R.id.exploreSettingsClearTV)!!.setOnClickListener {
            explorecategoriesadapter.filterCategory.clear()
            exploreclaimsadapter.filterClaims.clear()
            // Assigns the adapters' own list objects, so FSHelper and the adapters share the same
            // instances afterwards.
            FSHelper.filterCategory = explorecategoriesadapter.filterCategory
            FSHelper.filterClaims = exploreclaimsadapter.filterClaims
            explorecategoriesadapter.updateUI()
            exploreclaimsadapter.updateUI()
            parentFragment.setFilterStatus()
        }
        getView()?.findViewById<Button>(R.id.exploreSettingsShowBtn)!!.setOnClickListener {
            FSHelper.filterCategory = explorecategoriesadapter.filterCategory
            FSHelper.filterClaims = exploreclaimsadapter.filterClaims
            parentFragment.setFilterStatus()
            (activity as MainActivity).onBackPressed()
        }
        val categoryLayoutManager = FlexboxLayoutManager(getContext())
        categoryLayoutManager.setFlexDirection(FlexDirection.ROW)
        categoryLayoutManager.setJustifyContent(JustifyContent.FLEX_START)
        getView()?.findViewById<RecyclerView>(R.id.exploreSettingsCategoriesRV)!!.layoutManager = categoryLayoutManager
        getView()?.findViewById<RecyclerView>(R.id.exploreSettingsCategoriesRV)!!.adapter = explorecategoriesadapter
        // A second manager is needed because a RecyclerView layout manager can be attached to only
        // one RecyclerView at a time.
        val claimLayoutManager = FlexboxLayoutManager(getContext())
        claimLayoutManager.setFlexDirection(FlexDirection.ROW)
        claimLayoutManager.setJustifyContent(JustifyContent.FLEX_START)
        getView()?.findViewById<RecyclerView>(R.id.exploreSettingsClaimsRV)!!.layoutManager = claimLayoutManager
        getView()?.findViewById<RecyclerView>(R.id.exploreSettingsClaimsRV)!!.adapter = exploreclaimsadapter
    }
}
