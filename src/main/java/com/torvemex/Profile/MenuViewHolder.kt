/*
 * Caches the menu row's single TextView so MenuAdapter can set its text, colour and listener.
 */
package com.torvemex.Profile

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.R

class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var menuTV = view.findViewById<TextView>(R.id.menuTV)

}
