/*
 * Builds the home screen: two horizontal sliders, a premium footer and two recipe cards for the
 * newest eligible recipes. onStart attaches layout managers and adapters to the two RecyclerViews,
 * wires the premium and See All buttons, then calls dataLoaded. dataLoaded refreshes both
 * adapters, shows or hides the footer by premium status, and fills the two cards from
 * FSHelper.DBRecipes. It reaches views through the nullable view, so view changes are skipped when
 * the fragment has no view, though the adapters still refresh.
 */
package com.torvemex.Home

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.FSFragment
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R
import com.torvemex.models.FSRecipe

class HomeFragment : Fragment(), FSFragment {

    /**
     * Both adapters are created with the fragment and kept across onStart calls, so each start
     * reattaches the same instances.
     */
    var bigslideradapter = HomeBigSliderAdapter(this);
    var videoslideradapter = HomeVideoSliderAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Home Big Slider RV
        val layoutManager = HomeBigLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.homeBigSliderRV).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.homeBigSliderRV).adapter = this.bigslideradapter

        // Home Video Slider RV
        val layoutManager2 = HomeVideoLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // HomeVideoLinearLayoutManager sizes each video card to 40% of the slider's width.
        requireView().findViewById<RecyclerView>(R.id.homeVideoSliderRV).layoutManager = layoutManager2
        requireView().findViewById<RecyclerView>(R.id.homeVideoSliderRV).adapter = this.videoslideradapter

        // Premium Read More Button
        requireView().findViewById<Button>(R.id.homeReadMoreBtn).setOnClickListener {
            (activity as MainActivity).goPremium()
        }

        // SeeAll Button
        requireView().findViewById<TextView>(R.id.seeAllTextView).text = Html.fromHtml("<u>See All</u>", Html.FROM_HTML_MODE_COMPACT)
        // The tab icons are reset and the second tab's icon is set to its on state before
        // switching, so the tab bar matches the Explore screen.
        requireView().findViewById<TextView>(R.id.seeAllTextView).setOnClickListener {
            (activity as MainActivity).defaultTabImages()
            (activity as MainActivity).findViewById<ImageView>(R.id.tab2Image).setImageResource(R.drawable.recipes_on)
            (activity as MainActivity).goExplore()
        }

        // Fills the screen once at start from whatever data FSHelper already holds.
        this.dataLoaded()
    }

    override fun dataLoaded() {
        super.dataLoaded()

        this.bigslideradapter.updateUI()
        this.videoslideradapter.updateUI()

        // Show/Hide Premium Footer
        val isPremium = FSHelper.isPremium()
        // Any result other than true, including null, shows the footer; GONE removes it from the
        // layout instead of leaving a blank space.
        if(isPremium == true) {
            view?.findViewById<ConstraintLayout>(R.id.homePremiumFooterCL)?.visibility = View.GONE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.homePremiumFooterCL)?.visibility = View.VISIBLE
        }

        // Show the 2 newest recipes
        val recipes = FSHelper.DBRecipes ?: return

        // Keep the active recipes that are not meal-plan only
        var filterdRecipes: MutableList<FSRecipe> = mutableListOf<FSRecipe>()
        // Every recipe must have a non-null en, or the !! throws. A null active drops the recipe,
        // while a null onlyMealplan keeps it.
        for(recipe in recipes) {
            if(recipe.en!!.active == true && recipe.en!!.onlyMealplan != true) {
                filterdRecipes.add(recipe)
            }
        }

        // Sort the recipes by creation date
        filterdRecipes.sortWith(compareBy({it.en!!.created_at}))

        // With fewer than two recipes left, the two cards stay as they are.
        if (filterdRecipes.size < 2) return

        // Take the last 2 recipes, the newest ones
        val recipe1 = filterdRecipes[filterdRecipes.size-1]
        // The ascending sort puts the newest last, so recipe1 is the newest and recipe2 the one
        // before it.
        val recipe2 = filterdRecipes[filterdRecipes.size-2]

        // Show/Hide premium overlay of recipe 1
        if(recipe1.en!!.premium == true && FSHelper.isPremium() != true) {
            // The overlay shows only for a premium recipe when the user is not premium; INVISIBLE
            // keeps the card's layout space.
            view?.findViewById<ConstraintLayout>(R.id.homeRecipe1premiumCL)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.homeRecipe1premiumCL)?.visibility = View.INVISIBLE
        }

        // Show/Hide premium overlay of recipe 2
        if(recipe2.en!!.premium == true && FSHelper.isPremium() != true) {
            view?.findViewById<ConstraintLayout>(R.id.homeRecipe2premiumCL)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.homeRecipe2premiumCL)?.visibility = View.INVISIBLE
        }

        // Fill in data
        view?.findViewById<TextView>(R.id.homeRecipe1TV)?.text = recipe1.en!!.name
        view?.findViewById<ImageView>(R.id.homeRecipe1Image)?.let {
            // RoundedCorners(30) gives the thumbnail a 30 pixel corner radius before Glide puts it
            // into the card image.
            Glide.with(requireContext()).load(recipe1.en!!.imageThumbnail).transform(RoundedCorners(30)).into(
                it
            )
        }

        view?.findViewById<TextView>(R.id.homeRecipe2TV)?.text = recipe2.en!!.name
        // Each dataLoaded call sets new click listeners below, replacing the earlier ones, so a
        // tap opens the recipe that is shown at that moment.
        view?.findViewById<ImageView>(R.id.homeRecipe2Image)?.let {
            Glide.with(requireContext()).load(recipe2.en!!.imageThumbnail).transform(RoundedCorners(30)).into(
                it
            )
        }

        // Recipe 1 Go To Recipe Detail
        view?.findViewById<ImageView>(R.id.homeRecipe1Image)?.setOnClickListener {
            (activity as MainActivity).goRecipeDetail(recipe1, null, null, null, null, false, false)
        }

        // Recipe 2 Go To Recipe Detail
        view?.findViewById<ImageView>(R.id.homeRecipe2Image)?.setOnClickListener {
            (activity as MainActivity).goRecipeDetail(recipe2, null, null, null, null, false, false)
        }

    }

}
