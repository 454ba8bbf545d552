/*
 * Lists the recipes that use a set of ingredient ids passed in the launching intent. onCreate
 * reads those ids, asks Utils.getRecipeIds for the matching recipe ids, and keeps the recipes from
 * the application's full list whose ids match. The result goes to RecipesAdapter in a linear list.
 * onResume rebinds every row, so changes to the shared RecipeItem objects, such as their favorite
 * flag, show when the user returns.
 */
package com.torrenex.smoothies.ingredients

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem

class RecipesByIngredientsActivity : AppCompatActivity() {

    /**
     * These empty defaults leave the list empty when no extras or no ids arrive.
     */
    private var ingredientIds = ArrayList<Int>()
    private var matchingRecipeIds = ArrayList<Int>()
    private lateinit var recipeItemList: ArrayList<RecipeItem>
    private lateinit var recyclerView: RecyclerView
    private val layoutManager = LinearLayoutManager(this)
    private lateinit var adapter: RecipesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipes_by_ingredients)
        val extras = intent.extras
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.title_recipes_by_ing_results)
        if (extras != null) {
            ingredientIds = extras.getIntegerArrayList("ingredientsIds")
        }
        if (ingredientIds.isNotEmpty()) {

            /* Find the recipes that use the selected ingredients */
            matchingRecipeIds = Utils.getRecipeIds(ingredientIds, this)
        }
        recipeItemList = ArrayList()

        /* Based the matching IDs, get a list of Recipe Objects*/

        for (recipeItem in (application as ApplicationContext).allRecipes) {
            for (recipeId in matchingRecipeIds) {
                if (recipeItem.id == recipeId.toString())
                    recipeItemList.add(recipeItem)
            }
        }
        recyclerView = findViewById(R.id.recyclerRecipesByIng) as RecyclerView
        recyclerView.layoutManager = layoutManager
        adapter = RecipesAdapter(this, recipeItemList)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate, where the refresh just rebinds the freshly set
        // rows.
        adapter.notifyDataSetChanged()
    }
}
