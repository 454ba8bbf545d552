/*
 * Filters the app's full recipe list down to those whose names contain the "query" extra, ignoring
 * case, and shows the matches in a vertical list, or a "no results" text when nothing matches.
 * onCreate builds the result list once and hands it to SearchResultsAdapter. onResume then rebinds
 * the rows from the same RecipeItem objects held in allRecipes, so field changes made while
 * another screen was in front appear on return.
 */
package com.torrenex.smoothies.search

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem

/**
 * Activity for displaying search results.
 */
class SearchResultsActivity : AppCompatActivity() {
    private lateinit var query: String
    private lateinit var searchResults: ArrayList<RecipeItem>
    private lateinit var adapter: SearchResultsAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var noResultsText: TextView
    /**
     * Created when the activity is constructed; a LinearLayoutManager built this way lays rows out
     * vertically.
     */
    private val layoutManager = LinearLayoutManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_results)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(resources.getString(R.string.title_search_results))
        val typeface = Typeface.createFromAsset(assets, "fonts/OpenSans-Regular.ttf")
        noResultsText = findViewById(R.id.txtNoResults) as TextView
        noResultsText.setTypeface(typeface)
        recyclerView = findViewById(R.id.recyclerSerachResults) as RecyclerView
        recyclerView.layoutManager = layoutManager
        val bundle = intent.extras
        if (bundle != null) {
            // Search text passed by the launching Intent under the "query" extra.
            query = bundle.getString("query")
        }
        searchResults = ArrayList<RecipeItem>()
        val app = application as ApplicationContext
        val smoothies = app.allRecipes
        for (s in smoothies) {
            // Substring match, so "BER" matches a name such as "Strawberry Mix"; an empty query
            // matches every recipe.
            if (s.name.contains(query, ignoreCase = true)) {
                searchResults.add(s)
            }
        }
        // The adapter is built even when there are no results, because onResume calls
        // notifyDataSetChanged on it unconditionally.
        adapter = SearchResultsAdapter(this, searchResults)
        // The adapter is attached to the list only when there is something to show; otherwise the
        // list is hidden and the text is shown instead.
        if (searchResults.isEmpty()) {
            recyclerView.visibility = View.GONE
            noResultsText.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            noResultsText.visibility = View.GONE
            recyclerView.adapter = adapter
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's Up arrow acts like Back, returning to whichever screen launched this
            // one, and returning true marks the event as handled.
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every visible row so favorite buttons and other fields reflect the current state
        // of the shared RecipeItem objects.
        adapter.notifyDataSetChanged()
    }
}
