/*
 * Holds the image, title and subtitle views of one meal plan row, looked up once when the holder
 * is created.
 */
package com.torvemex.Explore

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.R

class ExploreMealplansViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var mealplanImage = view.findViewById<ImageView>(R.id.mealplanItemImage)
    var mealplanTitle = view.findViewById<TextView>(R.id.mealplanItemTitleTV)
    var mealplanSubtitle = view.findViewById<TextView>(R.id.mealplanItemSubtitleTV)
}
