/*
 * Caches a video row's thumbnail, title and subtitle views, looked up once when the holder is
 * built, for LearnVideoAdapter to fill on each bind.
 */
package com.torvemex.Learn

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class LearnVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var itemImage = view.findViewById<ImageView>(R.id.learnVideoItemImageTV)
    var itemHeader = view.findViewById<TextView>(R.id.learnVideoItemheaderTV)
    var itemText = view.findViewById<TextView>(R.id.learnVideoItemTV)
}
