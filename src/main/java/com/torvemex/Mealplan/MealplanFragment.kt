/*
 * Shows the detail screen of one meal plan, which callers must assign to currentMealplan before
 * the fragment starts. onStart fills the header, about text, video and meal prep rows, premium
 * button and day list from that plan and from shared preferences. dataLoaded refreshes only the
 * people-count subtitle and the button label, and MealplanSettingsFragment calls it after saving.
 * The number of people is stored per plan under "mealplan-" plus the plan's fbkey and defaults to
 * 1.
 */
package com.torvemex.Mealplan

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.torvemex.FSFragment
import com.torvemex.FSHelper
import com.torvemex.MainActivity
import com.torvemex.R
import com.torvemex.models.FSMealplan
import android.view.View

class MealplanFragment : Fragment(), FSFragment {


    var currentMealplan: FSMealplan? = null
    /**
     * Created with the fragment itself. It reads currentMealplan only when the list asks for
     * items.
     */
    var mealplanadapter = MealplanDetailAdapter(this);

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mealplan, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Copied to a local val so the null check smart-casts, which the mutable property would
        // not allow.
        val currentMealplan = this.currentMealplan

        if(currentMealplan != null)
        {
            Glide.with(this).load(currentMealplan.en!!.image).into(requireView().findViewById<ImageView>(R.id.mealplanDetailImage));

            val sharedPref = requireContext().getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
            var numOfPeople = sharedPref.getInt("mealplan-" + currentMealplan.en!!.fbkey!!, 1);

            requireView().findViewById<TextView>(R.id.mealplanTitleTV).text = currentMealplan.en!!.name;
            requireView().findViewById<TextView>(R.id.mealplanSubTitleTV).text = currentMealplan.en!!.durationInDays.toString() + " day meal plan for " + numOfPeople + " people";
            requireView().findViewById<TextView>(R.id.aboutTV).text = currentMealplan.en!!.about;
            // Turns each literal backslash followed by n in the about text into a real line break.
            // For example, "Week 1\nWeek 2" as stored becomes two lines.
            requireView().findViewById<TextView>(R.id.aboutTV).text = requireView().findViewById<TextView>(R.id.aboutTV).text.replace("\\\\n".toRegex(), System.lineSeparator())

            requireView().findViewById<TextView>(R.id.caloriesTV).text = currentMealplan.en!!.caloriesPerDay.toString() + " kcal";

            // The play button is wired only when the video has a cta. A tap with a null link does
            // nothing; otherwise the link opens through an ACTION_VIEW intent.
            if(currentMealplan.en!!.instructionVideo?.cta != null)
            {
                requireView().findViewById<ConstraintLayout>(R.id.playBtn).setOnClickListener { view -> (if(currentMealplan.en!!.instructionVideo?.link == null) { return@setOnClickListener }
                    else { currentMealplan.en!!.instructionVideo?.link }).let { url ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                }}
            }
            else
            {
                // Without a video, the shopping button's right margin becomes 20dp in pixels, for
                // example 40 px at density 2.0. The play button is made INVISIBLE, so it still
                // takes its layout space.
                val mealplanbtnParams = requireView().findViewById<Button>(R.id.mealplanDetailBtn).layoutParams as ConstraintLayout.LayoutParams
                mealplanbtnParams.rightMargin = (20.toFloat() * resources.displayMetrics.density).toInt()
                requireView().findViewById<Button>(R.id.mealplanDetailBtn).requestLayout()

                requireView().findViewById<ConstraintLayout>(R.id.playBtn).visibility = View.INVISIBLE;
            }

            // The meal prep row is clickable only when the plan has mealprep. Otherwise GONE
            // removes it from the layout entirely.
            if(currentMealplan.en!!.mealprep != null) {

                requireView().findViewById<ConstraintLayout>(R.id.mealprepRowCL).setOnClickListener {

                    val fragment = MealprepDayFragment();
                    fragment.parentMealPlanFrag = this

                    requireActivity().supportFragmentManager.beginTransaction()
                        .add(R.id.fragmentContainer, fragment, "mealplanday") // give your fragment container id in first parameter
                        .addToBackStack("mainbackstack")  // if written, this transaction will be added to backstack
                        .commit();
                }
            }
            else
            {
                requireView().findViewById<ConstraintLayout>(R.id.mealprepRowCL).visibility = View.GONE;
            }
        }

        if(FSHelper.isPremium())
        {
            requireView().findViewById<Button>(R.id.mealplanDetailBtn).text = "Generate shopping list";
        }
        else
        {
            requireView().findViewById<Button>(R.id.mealplanDetailBtn).text = "Subscribe to unlock";
        }

        // Premium status is checked again at tap time, so a change after onStart still routes the
        // tap correctly even if the label is stale.
        requireView().findViewById<Button>(R.id.mealplanDetailBtn).setOnClickListener { view ->

            if(FSHelper.isPremium())
            {
                val currentMealplan = this.currentMealplan
                if(currentMealplan != null)
                {
                    (activity as MainActivity).goMealplanShopping(currentMealplan, this);
                }
            }
            else
            {
                (activity as MainActivity).goPremium();
            }
        }

        // Nested scrolling is off and the height is fixed to item count × 91dp, so every row is
        // laid out at once inside the outer scroll. For example, 7 days at density 3.0 give 1911
        // px, and no plan gives 0. The cast requires the list's parent to be a LinearLayout.
        requireView().findViewById<RecyclerView>(R.id.mealplanDetailRV).isNestedScrollingEnabled = false;
        requireView().findViewById<RecyclerView>(R.id.mealplanDetailRV).layoutManager = LinearLayoutManager(context);
        requireView().findViewById<RecyclerView>(R.id.mealplanDetailRV).adapter = mealplanadapter;
        val listParams = requireView().findViewById<RecyclerView>(R.id.mealplanDetailRV).layoutParams as LinearLayout.LayoutParams
        listParams.height = (mealplanadapter.itemCount*91.toFloat() * resources.displayMetrics.density).toInt()
        requireView().findViewById<RecyclerView>(R.id.mealplanDetailRV).layoutParams = listParams

        val sharedPref = requireContext().getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)

        // When the "ed_safe" preference is true, the calories block is removed.
        if (sharedPref.getBoolean("ed_safe", false))
        {
            requireView().findViewById<ConstraintLayout>(R.id.caloriesCL).visibility = View.GONE;
        }

        // The button and its background both open the same settings screen.
        requireView().findViewById<Button>(R.id.moreBtn).setOnClickListener {

            (activity as MainActivity).goMealPlanSettings(this);
        }

        requireView().findViewById<ConstraintLayout>(R.id.moreBgCL).setOnClickListener {
            (activity as MainActivity).goMealPlanSettings(this);
        }
    }

    /**
     * Repeats the subtitle and label logic from onStart. It needs a live view and context, since
     * requireView and context!! throw otherwise.
     */
    override fun dataLoaded() {
        super.dataLoaded()

        if(currentMealplan != null)
        {
            val sharedPref = context!!.getSharedPreferences("com.torvemex", Context.MODE_PRIVATE)
            var numOfPeople = sharedPref.getInt("mealplan-" + currentMealplan!!.en!!.fbkey!!, 1);
            requireView().findViewById<TextView>(R.id.mealplanSubTitleTV).text = currentMealplan!!.en!!.durationInDays.toString() + " day meal plan for " + numOfPeople + " people";
        }

        if(FSHelper.isPremium())
        {
            requireView().findViewById<Button>(R.id.mealplanDetailBtn).text = "Generate shopping list";
        }
        else
        {
            requireView().findViewById<Button>(R.id.mealplanDetailBtn).text = "Subscribe to unlock";
        }
    }
}
