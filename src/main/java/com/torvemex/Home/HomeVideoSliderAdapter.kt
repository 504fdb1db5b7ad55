/*
 * Feeds the home video slider from FSHelper.DBYoutubeVideos. The list is sorted by fbkey in
 * descending order and at most its first five entries are shown. Tapping an entry opens its source
 * URL through an ACTION_VIEW intent. HomeFragment calls updateUI to redraw after data changes.
 */
package com.torvemex.Home

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.FSHelper
import com.torvemex.R

class HomeVideoSliderAdapter(val parentFrag: HomeFragment): RecyclerView.Adapter<HomeVideoSliderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeVideoSliderViewHolder {
        // The fragment must be attached, or context!! throws.
        val context = parentFrag.context!!
        val view = LayoutInflater.from(context).inflate(R.layout.home_video_slider_item, parent, false)
        return HomeVideoSliderViewHolder(view)
    }

    override fun getItemCount(): Int {
        // if more than five elements are in the list, show only 5
        val videos = FSHelper.DBYoutubeVideos ?: return 0
        if(videos.size > 5) {
           return 5
        }
        return videos.size
    }

    override fun onBindViewHolder(holder: HomeVideoSliderViewHolder, position: Int) {
        // A null list gives a count of 0, so bind is never reached in that case and the !! holds.
        val videos = FSHelper.DBYoutubeVideos!!

        // Sorting inside each bind maps position 0 to the highest fbkey in the current list.
        val currentYoutubeVideo = videos.sortedByDescending {it.fbkey}[position]

        holder.videoTV.text = currentYoutubeVideo.title
        Glide.with(parentFrag).load(currentYoutubeVideo.thumbnailUrl).transform(RoundedCorners(30)).into(holder.videoImage)

        holder.itemView.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(currentYoutubeVideo.sourceUrl)
            parentFrag.startActivity(i)
        }
    }

    fun updateUI() {
        notifyDataSetChanged()
    }
}
