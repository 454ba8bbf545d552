/*
 * Shows the app's main screen: a toolbar with search and ingredients actions above a two-page
 * swipe view of recipe categories and favorites. onCreate links the ViewPager and TabLayout both
 * ways: selecting a tab moves the pager, and swiping the pager selects the matching tab.
 * onCreateOptionsMenu builds the search view, whose submitted query opens SearchResultsActivity,
 * and onOptionsItemSelected routes the two menu actions. Tabs are added in the same order as the
 * pager's pages, because positions 0 and 1 must mean the same page on both sides.
 */
package com.torrenex.smoothies.main

import android.content.Intent
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torrenex.smoothies.R
import com.torrenex.smoothies.favorites.FavoritesFragment
import com.torrenex.smoothies.ingredients.IngredientsActivity
import com.torrenex.smoothies.search.SearchResultsActivity

class MainActivity : AppCompatActivity() {

    /**
     * The four nullable fields are set only in onCreateOptionsMenu, so they stay null until the
     * menu is built; every later use goes through a safe call.
     */
    private var searchView: SearchView? = null
    private var pagerAdapter: SectionsPagerAdapter? = null
    private var searchItem: MenuItem? = null
    private var menu: Menu? = null
    /**
     * Both are assigned in onCreate before the listeners that read them are registered.
     */
    private lateinit var tabLayout: TabLayout
    private lateinit var mViewPager: ViewPager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        pagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        mViewPager = findViewById(R.id.container) as ViewPager
        mViewPager.adapter = pagerAdapter
        tabLayout = findViewById(R.id.tabs) as TabLayout
        tabLayout.tabMode = TabLayout.MODE_FIXED
        // Only a tab selection moves the pager, and TabSelectionListener does that move.
        tabLayout.setOnTabSelectedListener(TabSelectionListener())
        // Both tabs use the same custom layout, inflated without a parent and filled with a label
        // and icon; the recipes icon is a vector loaded through VectorDrawableCompat.
        val tabRecipes = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        tabRecipes.findViewById<TextView>(R.id.txtTabName).text = "RECIPES"
        tabRecipes.findViewById<ImageView>(R.id.imgTab).setImageDrawable(VectorDrawableCompat.create(resources, R.drawable.ic_recipes, null))
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabRecipes))
        val tabFavorites = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        tabFavorites.findViewById<TextView>(R.id.txtTabName).text = "FAVORITES"
        tabFavorites.findViewById<ImageView>(R.id.imgTab).setImageDrawable(resources.getDrawable(R.drawable.ic_favorit_white))
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabFavorites))
        tabLayout.setVisibility(View.VISIBLE)
        // Reverse link: a swipe selects the matching tab, which calls the tab listener and sets
        // the pager to the page it already shows.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(position: Int) {}

            override fun onPageSelected(position: Int) {
                tabLayout.getTabAt(position)?.select()
            }
        })
    }

    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Position 0 gives the recipe categories page and any other position gives favorites;
         * FragmentPagerAdapter calls this only when it has no fragment for that position yet.
         */
        override fun getItem(position: Int): Fragment {
            val recipesFragment = RecipeCategoriesFragment()
            if (position == 0) {
                return recipesFragment
            }
            return FavoritesFragment()
        }

        /**
         * Must equal the number of tabs added in onCreate, here 2.
         */
        override fun getCount(): Int {
            return 2
        }

        /**
         * The tabs are built by hand in onCreate, so they do not use these titles.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return "SECTION 1"
                1 -> return "SECTION 2"
            }
            return null
        }
    }

    inner class TabSelectionListener : TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Tab events are only logged, except that selection also moves the pager.
            Log.d("TABBAR", "Selected tab: " + tab.position)
            mViewPager.setCurrentItem(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            Log.d("TABBAR", "UnSelected tab: " + tab.position)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            Log.d("TABBAR", "ReSelected tab: " + tab.position)
        }

    }

    /**
     * Keeps the menu and its search item so that onOptionsItemSelected and the focus listener can
     * later expand or collapse the search field.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_main, menu)
        searchItem = menu.findItem(R.id.action_search)
        MenuItemCompat.getActionView(searchItem!!)
        if (searchItem != null) {
            searchView = searchItem!!.actionView as SearchView?
            searchView?.setQueryHint(resources.getString(R.string.search_hint))
            searchView?.isIconified = true
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }

                // An empty query is ignored; returning false lets SearchView carry out its own
                // default handling after the search screen is started.
                override fun onQueryTextSubmit(query: String): Boolean {
                    if (query.isNotEmpty()) {
                        val intent = Intent(this@MainActivity, SearchResultsActivity::class.java)
                        intent.putExtra("query", query)
                        startActivity(intent)
                    }
                    return false
                }
            })
            // When the field loses focus, it collapses and its text is cleared without submitting,
            // so the next search starts empty.
            searchView?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (!hasFocus) {
                        searchItem?.collapseActionView()
                        searchView?.setQuery("", false)
                    }
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The ingredients action opens its screen and the search action expands the field; every item
     * is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_ingredients) {
            val intent = Intent(this, IngredientsActivity::class.java)
            startActivity(intent)
        }else if(id == R.id.action_search){
            searchItem?.expandActionView()
        }
        return super.onOptionsItemSelected(item)
    }
}
