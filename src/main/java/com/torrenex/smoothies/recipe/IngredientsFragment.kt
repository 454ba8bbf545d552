/*
 * Shows a recipe's ingredients as a vertical list, with a button that opens the recipe's source
 * link. The recipe comes from the hosting RecipeActivity, so the fragment must be attached to that
 * activity. Its ingredient text is split into one row per line and handed to IngredientAdapter.
 */
package com.torrenex.smoothies.recipe

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.torrenex.smoothies.R

class IngredientsFragment : Fragment() {


    public override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View? {
        val rootView = inflater!!.inflate(R.layout.fragment_ingredients, container, false)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerIngredients)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager

        val item = (activity as RecipeActivity).recipeItem
        // Each newline starts a new row, so "1 banana\n2 cups milk" gives two rows; an empty
        // string still gives one empty row.
        val ingredientsList = item.ingredients.split("\n")

        val adapter = IngredientAdapter(activity, ingredientsList)

        recyclerView.adapter = adapter

        // ACTION_VIEW lets the system pick an app that can open the source URI.
        rootView.findViewById<Button>(R.id.btnSourceIng).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.sourceUrl))
            startActivity(intent)
        }
        return rootView
    }

    companion object {
        val SECTION_NUMBER_ARG = "section_number"
    }
}
