/*
 * Shows an editor for one recipe's note, stored in the app's private shared preferences under a
 * key built from the recipe ID. onStart fills the field from storage only once per view. The save
 * button writes the text back, asks the parent detail fragment to refresh its note, then pops the
 * back stack.
 */
package com.torvemex.Profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.torvemex.R
import com.torvemex.RecipeDetailFragment

class WriteNoteFragment(val parentFrag: RecipeDetailFragment, val recipeId: Int): Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recipe_writenote, container, false)
    }

    // The saved note is filled in once per view, so text typed before the app went to the
    // background stays.
    var isLoaded = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting here makes a newly created view load the stored note again.
        isLoaded = false
    }

    override fun onStart() {
        super.onStart()
        val sharedPreferences = context!!.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)

        // For recipe 7 the key is "recipenote-7". When nothing is stored yet, the field starts
        // empty.
        if (!isLoaded) view!!.findViewById<EditText>(R.id.noteET).setText(sharedPreferences.getString("recipenote-${recipeId}", ""))
        isLoaded = true

        // onStart sets this listener again on each start, replacing the previous one.
        view!!.findViewById<Button>(R.id.saveBtn).setOnClickListener {
            with(sharedPreferences.edit()) {
                putString("recipenote-${recipeId}", view!!.findViewById<EditText>(R.id.noteET).text.toString())
                // apply updates the in-memory preferences immediately and writes to disk in the
                // background, before updateNote runs.
                apply()
            }
            parentFrag.updateNote()
            activity!!.supportFragmentManager.popBackStack()
        }
    }
}
