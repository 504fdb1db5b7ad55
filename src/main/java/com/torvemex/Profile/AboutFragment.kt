/*
 * Sets up the About screen on every start. It shows the installed version, links each row's label
 * to an action (details screen, subscriptions page, store listing, share text, feedback or support
 * email, FAQ page) and makes each row's icon forward its click to the label. It also binds two
 * switches to booleans in the "com.torvemex" shared preferences. Because onStart runs again after
 * the fragment is stopped, every listener is set again, replacing the earlier one.
 */
package com.torvemex.Profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.torvemex.MainActivity
import com.torvemex.R

class AboutFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onStart() {
        super.onStart()

        // set up app version
        val pInfo: PackageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        // The version is read once from the package manager for this app's own package, and it is
        // reused in the support email body below.
        view?.findViewById<TextView>(R.id.aboutAppVersion)?.text = "example co app v${pInfo.versionName}"

        // set listeners
        view?.findViewById<TextView>(R.id.aboutDetailTV)?.setOnClickListener{
            (activity as MainActivity).goSettingsMyDetails()
        }
        // Each icon forwards to its label with performClick, so every action lives in one listener
        // only; the same pairing repeats for each row below.
        view?.findViewById<ImageView>(R.id.aboutDetailImage)?.setOnClickListener{
            view?.findViewById<TextView>(R.id.aboutDetailTV)?.performClick()
        }
        // Opens the store's subscription management page with ACTION_VIEW, in whichever app
        // handles that web link.
        view?.findViewById<TextView>(R.id.aboutMangeSubTV)?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
        view?.findViewById<ImageView>(R.id.aboutMangeSubImage)?.setOnClickListener{
            view?.findViewById<TextView>(R.id.aboutMangeSubTV)?.performClick()
        }
        // The market: scheme with this app's own package name asks a store app to open this app's
        // listing.
        view?.findViewById<TextView>(R.id.aboutRateTV)?.setOnClickListener {
            // A device without a store app has nothing to open the link with.
            try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().packageName))) } catch (e: ActivityNotFoundException) {}
        }
        view?.findViewById<ImageView>(R.id.aboutRateImage)?.setOnClickListener{
            view?.findViewById<TextView>(R.id.aboutRateTV)?.performClick()
        }
        // Sends plain text through ACTION_SEND without a chooser wrapper, so the system decides
        // which app or picker handles it.
        view?.findViewById<TextView>(R.id.aboutRecommendTV)?.setOnClickListener {
            val packageName = requireContext().packageName
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                "This app is awesome! It has super delicious Plant-Based Recipes & Meal Plans. at: https://play.google.com/store/apps/details?id=$packageName")
            shareIntent.type = "text/plain"
            requireContext().startActivity(shareIntent)
        }
        view?.findViewById<ImageView>(R.id.aboutRecommendImage)?.setOnClickListener {
            view?.findViewById<TextView>(R.id.aboutRecommendTV)?.performClick()
        }
        view?.findViewById<TextView>(R.id.aboutFeedbackTV)?.setOnClickListener {
            // ACTION_SENDTO with a bare mailto: URI leaves the address empty and passes the
            // recipient as an EXTRA_EMAIL array.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:") // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("dev@company.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback & requests: Example Co app (Android)")
            // A device without an email app has nothing to send it with.
            try { startActivity(intent) } catch (e: ActivityNotFoundException) {}
        }
        view?.findViewById<ImageView>(R.id.aboutFeedbackImage)?.setOnClickListener {
            view?.findViewById<TextView>(R.id.aboutFeedbackTV)?.performClick()
        }
        view?.findViewById<TextView>(R.id.aboutFAQTV)?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/faq")))
        }
        view?.findViewById<ImageView>(R.id.aboutFAQImage)?.setOnClickListener {
            view?.findViewById<TextView>(R.id.aboutFAQTV)?.performClick()
        }
        view?.findViewById<TextView>(R.id.aboutCServiceTV)?.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:") // only email apps should handle this
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("cs@company.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, "Customer Service: Example Co app (Android)")
            // The body carries the version read at start so that support messages identify the
            // build.
            intent.putExtra(Intent.EXTRA_TEXT, "app version: Android, ${pInfo.versionName} (please don't delete this)")
            try { startActivity(intent) } catch (e: ActivityNotFoundException) {}
        }
        view?.findViewById<ImageView>(R.id.aboutCServiceImage)?.setOnClickListener {
            view?.findViewById<TextView>(R.id.aboutCServiceTV)?.performClick()
        }

        // set up conversion switches -------------------------------------------------------------
        var prefs = requireContext().getSharedPreferences(
            "com.torvemex", Context.MODE_PRIVATE)
        // metric system toggle
        view?.findViewById<Switch>(R.id.aboutConvertSwitch)?.isChecked = prefs.getBoolean("metric_system", false)
        // A missing key counts as false, so a new install shows "cup/g" until the switch is turned
        // on.
        if (prefs.getBoolean("metric_system", false))
            view?.findViewById<Switch>(R.id.aboutConvertSwitch)?.text = "ml/g"
        else
            view?.findViewById<Switch>(R.id.aboutConvertSwitch)?.text = "cup/g"
        // isChecked is restored before this listener is attached, so the first restore does not
        // write back to preferences.
        view?.findViewById<Switch>(R.id.aboutConvertSwitch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            val editor = prefs.edit()
            editor.putBoolean("metric_system", isChecked)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply()

            if (isChecked)
                view?.findViewById<Switch>(R.id.aboutConvertSwitch)?.text = "ml/g"
            else
                view?.findViewById<Switch>(R.id.aboutConvertSwitch)?.text = "cup/g"
        }
        // Eating disorder safe toggle
        view?.findViewById<Switch>(R.id.hideNutritionSwitch)?.isChecked = prefs.getBoolean("ed_safe", false)
        // Only the stored "ed_safe" flag changes here; this switch keeps its label.
        view?.findViewById<Switch>(R.id.hideNutritionSwitch)?.setOnCheckedChangeListener { buttonView, isChecked ->
            val editor = prefs.edit()
            editor.putBoolean("ed_safe", isChecked)
            editor.apply()
        }




    }
}
