/*
 * Shows the video list held in FSHelper.DBYoutubeVideos as rows with title, creator and rounded
 * thumbnail. Tapping a row opens that video's source URL through a view intent. The adapter keeps
 * no copy of the list, so callers invoke updateUI after the shared list changes to rebind every
 * row.
 */
package com.torvemex.Learn

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torvemex.FSHelper
import com.torvemex.R

class LearnVideoAdapter(val parentFrag: LearnFragment) : RecyclerView.Adapter<LearnVideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnVideoViewHolder {
        val context = parentFrag.context!!
        val view = LayoutInflater.from(context).inflate(R.layout.learn_video_item,parent,false)
        return LearnVideoViewHolder(view)
    }

    fun updateUI() {
        notifyDataSetChanged()
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int =
        FSHelper.DBYoutubeVideos?.size ?:0


    override fun onBindViewHolder(holder: LearnVideoViewHolder, position: Int) {
        // Sorts a new list by fbkey, largest first, on every bind, so keys b, c, a put c at
        // position 0, b at 1 and a at 2.
        val currentVideo = FSHelper.DBYoutubeVideos!!.sortedByDescending { it.fbkey }[position]
        holder.itemHeader.text = currentVideo.title
        holder.itemText.text = currentVideo.creator
        // Glide is tied to the fragment's lifecycle, and RoundedCorners(30) rounds the thumbnail
        // with a 30px radius.
        Glide.with(parentFrag).load(currentVideo.thumbnailUrl).transform(RoundedCorners(30)).into(holder.itemImage)
        // The listener captures this bind's video, so a recycled row opens the video it now shows.
        holder.itemView.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(currentVideo.sourceUrl)
            parentFrag.startActivity(intent)
        }
    }
}
