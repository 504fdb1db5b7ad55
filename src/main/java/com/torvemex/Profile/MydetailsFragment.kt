/*
 * Edits the user's full name, stored under "user_fullname" in the "com.torvemex" preferences. On
 * start the field shows the saved name, or an empty string if none is saved. Save writes the field
 * back, refreshes the name on ProfileFragment when it is the fragment in mainContainer, and then
 * closes the modal through MainActivity.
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

import com.torvemex.MainActivity
import com.torvemex.R

class MydetailsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.profile_mydetails, container, false)
    }

    override fun onStart() {
        super.onStart()

        var prefs = requireContext().getSharedPreferences(
            "com.torvemex", Context.MODE_PRIVATE)
        view?.findViewById<EditText>(R.id.nameET)?.setText(prefs.getString("user_fullname",""))
        view?.findViewById<Button>(R.id.saveBtn)?.setOnClickListener {
            val editor = prefs.edit()
            editor.putString("user_fullname", view?.findViewById<EditText>(R.id.nameET)?.text.toString())
            // apply changes the in-memory preferences before returning, so later reads in this
            // process see the new name even before the disk write finishes.
            editor.apply()

            // update profile page
            val profileFragmentContainer = requireActivity().supportFragmentManager.findFragmentById(R.id.mainContainer) as? ProfileFragment
            // The name is refreshed only if the tab in mainContainer is a ProfileFragment.
            if (profileFragmentContainer !== null) {
                profileFragmentContainer.updateName()
            }
            (requireActivity() as MainActivity).closeModal()
        }
    }
}
