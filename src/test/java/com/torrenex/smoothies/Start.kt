package com.torrenex.smoothies

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * The start command's runner, not a test: Robolectric, the app's host here, creates the
 * application from the manifest, then starts the manifest's launcher activity, and this prints
 * what the first screen shows. It checks nothing. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The !! is needed because the intent is null when the package has no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(android.app.Activity::class.java), launch).setup().get()
        println("== ${activity.title}: ${activity.javaClass.simpleName}, ${(app as ApplicationContext).allRecipes.size} recipes")
        // A dialog is printed only while it is still showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Smoothie of the day: " + it.findViewById<TextView>(R.id.txtSmoothieName).text)
        }
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        for (i in 0 until tabs.tabCount)
            println("Tab: " + tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.txtTabName).text)
        val rows = activity.findViewById<RecyclerView>(R.id.recyclerCategRecipes)
        // childCount counts only rows laid out, so off-screen categories are not printed.
        for (i in 0 until rows.childCount)
            println("Category: " + rows.getChildAt(i).findViewById<TextView>(R.id.txtCatName).text)
    }
}
