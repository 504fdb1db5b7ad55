/*
 * Shows a fixed four-entry profile menu. The entry whose index equals FSHelper.meActiveTabNumber
 * is drawn black and the others grey. A tap stores the new index, scrolls the menu to it, asks
 * ProfileFragment to switch tabs and then rebinds every row to move the highlight.
 */
package com.torvemex.Profile

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torvemex.FSHelper
import com.torvemex.R

class MenuAdapter(val parentFrag : ProfileFragment): RecyclerView.Adapter<MenuViewHolder>() {

    // menu entries
    var theMenu = listOf<String>("meal planner", "shopping list", "favorites", "settings")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // The !! throws if the parent fragment is not attached to a context when rows are created.
        val context = parentFrag.context!!
        val menuView = LayoutInflater.from(context).inflate(R.layout.profile_menu_item, parent, false)
        return MenuViewHolder(menuView)
    }

    fun updateUI() {
        // A full rebind is needed so that the previously active row also turns grey.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return theMenu.count()
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {

        holder.menuTV.text = theMenu[position]
        // For example, an active index of 2 draws "favorites" black and the other three grey.
        if (FSHelper.meActiveTabNumber == position) {
            holder.menuTV.setTextColor(Color.parseColor("#000000"))
        }
        else {
            holder.menuTV.setTextColor(Color.parseColor("#aaaaaa"))
        }

        holder.menuTV.setOnClickListener {
            // The position is taken at bind time; the list never changes and every row is rebound
            // after a tap, so it stays correct.
            FSHelper.meActiveTabNumber = position

            // scroll to this selected item
            parentFrag.view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.meMenuRV)?.scrollToPosition(position)

            // update active tab
            parentFrag.updateTab()

            // update UI
            updateUI()

        }
    }

}
