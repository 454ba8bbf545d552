/*
 * Shows the recipes marked as favorite in a vertical RecyclerView, or a message layout when none
 * are marked. onViewCreated finds the views and sets the message font, and onResume runs after it
 * in the fragment lifecycle. onResume filters the application-wide recipe list into
 * favoriteRecipes, builds a fresh adapter over that list and picks which of the two views is
 * visible. The list is shared by onResume, which refills it, and onStop, which empties it.
 */
package com.torrenex.smoothies.favorites

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem

class FavoritesFragment : Fragment() {

    private val favoriteRecipes: ArrayList<RecipeItem> = ArrayList()
    private lateinit var adapter: RecipeListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var noFavoritesText: TextView
    private lateinit var noFavoritesLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater?.inflate(R.layout.fragment_favorites, container, false)
    }

    override fun onResume() {
        super.onResume()

        // The fragment must be attached, and its application must be an ApplicationContext, which
        // supplies allRecipes.
        val appContext: ApplicationContext = activity?.application as ApplicationContext

        // The list is rebuilt from the application's full recipe list on each resume, so favorites
        // changed on other screens show up; it is emptied first, as a pause need not bring a stop.
        favoriteRecipes.clear()
        for (recipe in appContext.allRecipes) {

            if (recipe.isFavorite) {
                favoriteRecipes.add(recipe)
            }
        }

        // A new adapter wraps the same list object on each resume, so it shows the list just
        // refilled above.
        adapter = RecipeListAdapter(activity as Activity, favoriteRecipes)
        if (recyclerView != null) {
            recyclerView.adapter = adapter
        }

        // With no favorites, the list is hidden and the message layout takes its place; otherwise
        // the reverse.
        if (favoriteRecipes.isEmpty()) {
            recyclerView.visibility = View.GONE
            noFavoritesLayout.visibility = View.VISIBLE

        } else {
            recyclerView.visibility = View.VISIBLE
            noFavoritesLayout.visibility = View.GONE
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStop() {
        super.onStop()
        // The hidden screen keeps no copy of the favorites; onResume fills the list again.
        favoriteRecipes.clear()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view?.findViewById<View>(R.id.recyclerFavorites) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)

        noFavoritesText = view.findViewById(R.id.txtNoFavRec)
        noFavoritesLayout = view.findViewById(R.id.layNoFavRec)

        // The font file is read from the app's assets each time the view is created.
        val font: Typeface = Typeface.createFromAsset(activity.assets, "fonts/OpenSans-Regular.ttf")
        noFavoritesText.typeface = font

    }
}
