package com.torvemex.Mealplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvemex.Explore.ExploreMealplansAdapter
import com.torvemex.FSFragment
import com.torvemex.R

class ExploreMealplanFragment : Fragment(), FSFragment {
    var mealplansadapter = ExploreMealplansAdapter(this)
    var isLoaded: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_explore_mealplan, container, false)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground. The flag limits the RecyclerView setup
        // to once per view.
        if(isLoaded) return
        isLoaded = true

        // view is non-null here because onCreateView always returns the inflated layout.
        view!!.findViewById<RecyclerView>(R.id.exploreMealplansRV)!!.layoutManager = LinearLayoutManager(context)

        view!!.findViewById<RecyclerView>(R.id.exploreMealplansRV)!!.adapter = mealplansadapter

    }

    // A new view needs its list set up again.
    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    override fun dataLoaded() {
        super<FSFragment>.dataLoaded()
    }
}
