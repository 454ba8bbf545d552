/*
 * Exercises search from the main screen. The toolbar's search action view is given a query and
 * submitted; the intent this starts must name SearchResultsActivity and carry the query under
 * "query". That same intent then builds the results screen. The test expects name matches that
 * ignore case, or the no-results text shown in place of the list.
 */
package com.torrenex.smoothies.search

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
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
class SearchResultsActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun search(main: MainActivity, query: String): SearchResultsActivity {
        val item = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        (item.actionView as SearchView).setQuery(query, true)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SearchResultsActivity::class.java.name, intent.component!!.className)
        assertEquals(query, intent.getStringExtra("query"))
        return Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun submittedQueryShowsNameMatchesIgnoringCaseOrNoResults() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val found = search(main, "BERRY")
        val rv = found.findViewById<RecyclerView>(R.id.recyclerSerachResults)
        assertEquals(View.VISIBLE, rv.visibility)
        assertEquals(View.GONE, found.findViewById<View>(R.id.txtNoResults).visibility)
        // Compared as a set, so result order is not checked. The match for "Strawberry Banana
        // Slim" shows that a match inside a word counts.
        assertEquals(setOf("Berry Blast", "Strawberry Banana Slim", "Very Berry Oat Smoothie"),
            recipeNames(rv).toSet())

        // The same MainActivity is reused; each search pops only its own started intent.
        val none = search(main, "kiwi")
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.txtNoResults).visibility)
        assertEquals(View.GONE, none.findViewById<View>(R.id.recyclerSerachResults).visibility)
    }
}
