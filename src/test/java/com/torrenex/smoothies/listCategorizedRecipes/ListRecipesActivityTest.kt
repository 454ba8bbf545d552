/*
 * Opens category rows from MainActivity and checks the list each one starts. The all-recipes list
 * is also checked to load in batches of seven as it is scrolled to the end.
 */
package com.torrenex.smoothies.listCategorizedRecipes

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torrenex.smoothies.R
import com.torrenex.smoothies.recipeNames
import com.torrenex.smoothies.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListRecipesActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clicks the category row at the given adapter position and builds ListRecipesActivity from
     * the intent that click fires, returning its recipe list.
     */
    private fun openCategory(main: MainActivity, row: Int): RecyclerView {
        main.findViewById<RecyclerView>(R.id.recyclerCategRecipes)
            .findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val list = Robolectric.buildActivity(ListRecipesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertEquals(View.GONE, list.findViewById<View>(R.id.adView).visibility) // the stand-in reports no ad
        return list.findViewById(R.id.recyclerAllRecipes)
    }

    @Test
    fun categoryRowOpensItsRecipesAndScrollingLoadsSevenMore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertEquals(setOf("Spinach Kale Refresher", "Cucumber Mint Cooler", "Spirulina Green Machine"),
            recipeNames(openCategory(main, 3)).toSet())

        val all = openCategory(main, 0)
        // The first batch holds seven of the sixteen recipes.
        assertEquals(7, all.adapter!!.itemCount)
        // the last batch holds only two: 16 stays 16 on a further scroll
        for (count in listOf(14, 16, 16)) {
            // A large scroll reaches the list's end, which asks for the next batch.
            all.scrollBy(0, 100000)
            idle()
            assertEquals(count, all.adapter!!.itemCount)
        }
        // Sixteen distinct names show that no batch repeated a recipe.
        assertEquals(16, recipeNames(all).toSet().size)
    }
}
