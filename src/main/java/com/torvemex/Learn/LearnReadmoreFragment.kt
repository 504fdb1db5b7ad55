package com.torvemex.Learn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torvemex.R

/**
 * The nutrition guide's read-more text, opened as a modal from the nutrition header; back closes it.
 */
class LearnReadmoreFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_learn_readmore, container, false)
    }
}
