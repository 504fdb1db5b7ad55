/*
 * Runs as a smoke run with no assertions, so it fails only if launch, layout, drawing or the file
 * write throws. The loop waits a bounded number of looper passes for the overlay, and the printed
 * line reports whether it went away. printTexts then walks the view tree and prints only texts
 * that are shown.
 */
package com.torvemex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start under Robolectric (README: mvn test -Dtest=Launcher): builds MainActivity with the
 * Firebase replacement serving stubs/firebase/sample-db.json, runs the main looper until the loading
 * overlay is gone, saves target/screenshot.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @Test
    fun start() {
        // A database file set on the command line is kept; otherwise the sample tree is used.
        System.setProperty("firebase.database.file", System.getProperty("firebase.database.file") ?: "stubs/firebase/sample-db.json")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val loading = activity.findViewById<View>(R.id.mainLoadingCL)
        // Capped at 100 passes so that an overlay that never hides cannot hang the run.
        for (i in 0 until 100) {
            if (loading.visibility != View.VISIBLE) break
            ShadowLooper.idleMainLooper()
        }
        val root = activity.window.decorView
        // The decor view is measured and laid out at exactly the bitmap's size, so drawing fills
        // the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect; the target directory must already
        // exist.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Loading overlay gone: ${loading.visibility != View.VISIBLE}; screenshot: target/screenshot.png")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // Both INVISIBLE and GONE views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return
        // Blank texts are left out of the printout.
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
