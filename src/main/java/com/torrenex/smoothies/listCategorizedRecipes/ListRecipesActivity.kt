/*
 * Shows one smoothie category as a list that grows in batches of seven as the user scrolls, with a
 * banner ad and a search box in the toolbar. onCreate picks the source list from the application
 * object by the category extra, copies the first batch into sublistRecipes and hands that list to
 * the adapter. The scroll listener then advances offset and calls loadNextBatch, which appends to
 * the same list the adapter holds, so notifyDataSetChanged is enough to show the new rows. The
 * options menu sends submitted queries to the search screen and links to the ingredients screen.
 */
package com.torrenex.smoothies.listCategorizedRecipes

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem
import com.torrenex.smoothies.ingredients.IngredientsActivity
import com.torrenex.smoothies.listCategorizedRecipes.CategoryRecipesAdapter
import com.torrenex.smoothies.search.SearchResultsActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ListRecipesActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomProgressIndicator: ProgressBar
    private lateinit var appbarImage: ImageView

    private lateinit var adapter: CategoryRecipesAdapter

    lateinit var mAdView: AdView
    /**
     * Stays a single space when the intent has no category extra, which the when in onCreate sends
     * to its else branch, so all recipes are shown.
     */
    private var category: String = " "

    /**
     * The full category list taken from the application object; sublistRecipes below is the part
     * shown so far and is the same list instance the adapter displays.
     */
    private lateinit var recipesList: ArrayList<RecipeItem>
    private lateinit var sublistRecipes: ArrayList<RecipeItem>
    private val layoutManager = LinearLayoutManager(this@ListRecipesActivity)
    /**
     * Index in recipesList of the first recipe of the latest batch; moved forward by 7 for each
     * batch.
     */
    private var offset: Int = 0

    private var searchMenuItem: MenuItem? = null
    private var searchView: android.support.v7.widget.SearchView? = null
    private var menu: Menu? = null

    /**
     * Appends recipesList[offset..lastRecipe] inclusive, normally seven items, with the end
     * clamped to the last index. With 10 recipes: offset 0 adds 0..6, offset 7 finds 13 not below
     * 10 and adds 7..9, and offset 14 gives the empty range 14..9 and adds nothing. An empty
     * source gives 0..-1, which also adds nothing.
     */
    private fun loadNextBatch() {

        var lastRecipe = offset + 6

        if (lastRecipe < recipesList.size) {
            lastRecipe = offset + 6
        } else {
            lastRecipe = recipesList.size - 1
        }

        for (i in offset..lastRecipe) {

            sublistRecipes.add(recipesList.get(i))

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_recipes)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // Keeps the banner's visibility tied to the ad: visible once an ad loads, GONE on any load
        // failure.
        mAdView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                mAdView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(i: Int) {
                mAdView.visibility = View.GONE
            }

        })


        //get the category title from the intent
        intent?.extras?.apply {
            category = getString("Item category")
        }

        bottomProgressIndicator = findViewById<ProgressBar>(R.id.bottomProgressIndiactor)
        //setup the toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        appbarImage = findViewById<ImageView>(R.id.imgAppbar)
        supportActionBar?.title = category
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerAllRecipes)
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = false

        // load the next batch of recipes once the end of the list is reached
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // True once the last child on screen is the last adapter item, meaning the user
                // has reached the bottom. firstVisibleItemPosition is -1 (NO_POSITION) while
                // nothing is laid out, which the inner check excludes.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {

                    if (firstVisibleItemPosition >= 0) {

                        bottomProgressIndicator.visibility=View.VISIBLE
                        // Each callback at the bottom advances one batch; after the source is used
                        // up, offset keeps growing but loadNextBatch adds nothing.
                        offset = offset + 7

                        loadNextBatch()
                        adapter.notifyDataSetChanged()
                        bottomProgressIndicator.visibility=View.GONE
                    }

                }
            }
        })

        // Must exist before loadNextBatch runs at the end of onCreate and before the adapter takes
        // it.
        sublistRecipes = ArrayList<RecipeItem>()

        // Category strings must match exactly; any other value, including the default, shows all
        // recipes with the generic header image.
        when {
            category == "Weight-loss" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.weight_loss))
                recipesList = (application as ApplicationContext).weightLossRecipes
            }
            category == "Detox" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.detox))
                recipesList = (application as ApplicationContext).detoxRecipes
            }
            category == "Energy" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.energy))
                recipesList = (application as ApplicationContext).energyRecipes
            }
            category == "Immune" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.immune))
                recipesList = (application as ApplicationContext).immunityRecipes
            }
            category == "Protein" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.protein))
                recipesList = (application as ApplicationContext).proteinRecipes
            }
            category == "Vegan" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.vegan))
                recipesList = (application as ApplicationContext).veganRecipes
            }

            category == "Green" -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.green))
                recipesList = (application as ApplicationContext).greenRecipes
            }

            else -> {
                appbarImage.setImageDrawable(resources.getDrawable(R.drawable.all))
                recipesList = (application as ApplicationContext).allRecipes
            }

        }

        // The first batch is loaded before the adapter is built, so the list opens with up to
        // seven rows.
        offset = 0
        loadNextBatch()

        adapter = CategoryRecipesAdapter(this@ListRecipesActivity, sublistRecipes)
        recyclerView.adapter = adapter

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        searchMenuItem = menu.findItem(R.id.action_search)
        MenuItemCompat.getActionView(searchMenuItem!!)
        if (searchMenuItem != null) {
            // Cast to the support SearchView; if this is null, search is left unconfigured, since
            // every later call on searchView is null-safe.
            searchView = searchMenuItem!!.actionView as SearchView?
            searchView?.queryHint = resources.getString(R.string.search_hint)
            searchView?.isIconified = true
            searchView?.setOnQueryTextListener(object : android.support.v7.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {

                    // Empty submissions are ignored; otherwise the text goes to
                    // SearchResultsActivity under the "query" extra. Returning false lets the
                    // SearchView also run its default submit handling.
                    if (query.isNotEmpty()) {

                        startActivity(Intent(this@ListRecipesActivity, SearchResultsActivity::class.java).apply { putExtra("query", query) })

                    }

                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {

                    return false
                }
            })

            searchView?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {

                    // Losing focus collapses the action view and clears the text without
                    // submitting, so the box is empty the next time it opens.
                    if (!hasFocus) {
                        searchMenuItem?.collapseActionView()
                        searchView?.setQuery("", false)
                    }

                }
            })

        }

        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.getItemId()

        // Only home is reported as handled here; ingredients and search still fall through to
        // super, whose result is returned.
        if (id == R.id.action_ingredients) {
            startActivity(Intent(this, IngredientsActivity::class.java))
        } else if (id == R.id.action_search) {
            searchMenuItem?.expandActionView()
        } else if (id == android.R.id.home) {
            super.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        // Rebinds the rows of sublistRecipes each time the screen returns to the foreground;
        // adapter is always set by then because onCreate runs before onResume.
        adapter.notifyDataSetChanged()
    }
}
