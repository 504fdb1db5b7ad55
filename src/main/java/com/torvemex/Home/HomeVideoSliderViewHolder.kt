/*
 * Holds the video card's image and title views, looked up once when the holder is created and
 * reused on each bind.
 */
package com.torvemex.Home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class HomeVideoSliderViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var videoImage = view.findViewById<ImageView>(R.id.homeVideoImage)
    var videoTV = view.findViewById<TextView>(R.id.homeVideoTV)
}
