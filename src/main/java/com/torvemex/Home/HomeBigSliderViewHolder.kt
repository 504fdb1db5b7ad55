/*
 * Caches the container, image and two text views of one big slider item, which
 * HomeBigSliderAdapter fills with a featured card's content when binding.
 */
package com.torvemex.Home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class HomeBigSliderViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var bigslidercl = view.findViewById<ConstraintLayout>(R.id.homeBigItemCL)
    var bigsliderimage = view.findViewById<ImageView>(R.id.homeBigItemImageView)
    var bigsliderheader = view.findViewById<TextView>(R.id.homeBigItemHeaderTV)
    var bigslidertext = view.findViewById<TextView>(R.id.homeBigItemTV)
}
