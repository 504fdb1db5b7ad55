/*
 * Fills the home page's large slider with featured cards from FSHelper, showing only active ones
 * with the newest first. Each item gets a title, a subtitle and an image loaded by Glide. A tap
 * opens the matching recipe, meal plan or external link, depending on the card's type.
 */
package com.torvemex.Home

import android.content.Intent
import android.graphics.Outline
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R

class HomeBigSliderAdapter(
    val parentFrag: HomeFragment
): RecyclerView.Adapter<HomeBigSliderViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBigSliderViewHolder {
        val itemView = LayoutInflater.from(parentFrag.context!!).inflate(R.layout.home_big_slider_item, parent, false)
        return HomeBigSliderViewHolder(itemView)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        // Counts active cards only, and is 0 while FSHelper has no card list, so nothing is bound
        // in that case.
        return FSHelper.DBFeaturedCards?.filter { it.active == true }?.count() ?: 0
    }

    override fun onBindViewHolder(holder: HomeBigSliderViewHolder, position: Int) {
        // Sorting and filtering are redone on every bind; the position must index into the same
        // active-only list that getItemCount counts.
        val currentFeaturedCard = FSHelper.DBFeaturedCards!!.sortedByDescending { it.created_at }.filter { it.active == true }[position]

        holder.bigsliderheader.text = currentFeaturedCard.title

        holder.bigslidertext.text = currentFeaturedCard.subtitle

        val curveRadius = 20F
        holder.bigsliderimage.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                // The rectangle runs curveRadius past the bottom, so with a 300 px tall image it
                // ends at 320 and only the top corners show as rounded.
                outline?.setRoundRect(0, 0, view!!.width, (view.height + curveRadius).toInt(), curveRadius)
            }
        }
        holder.bigsliderimage.clipToOutline = true
        Glide.with(parentFrag).load(currentFeaturedCard.imageUrl).into(holder.bigsliderimage)

        holder.itemView.setOnClickListener {
            // A recipe or meal plan is found by its English fbkey matching the card's index; if
            // none matches, the tap does nothing.
            if (currentFeaturedCard.type == "recipe") {
                FSHelper.DBRecipes!!.firstOrNull { it.en!!.fbkey == currentFeaturedCard.index }?.let {
                    (parentFrag.activity as MainActivity).goRecipeDetail(it, null, null, null, null, false, false)
                }
            }
            if (currentFeaturedCard.type == "mealplan") {
                FSHelper.DBMealplans!!.firstOrNull { it.en!!.fbkey == currentFeaturedCard.index }?.let {
                    (parentFrag.activity as MainActivity).goMealplan(it)
                }
            }
            if (currentFeaturedCard.type == "link") {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(currentFeaturedCard.sourceUrl)
                parentFrag.startActivity(i)
            }
        }
    }
}
