/*
 * Binds RecipeItem entries into recipe list rows, each showing the name, the category with its
 * icon, the preparation time and an image that Picasso loads from a drawable named by the item.
 * Tapping a row opens RecipeActivity with the item and its category icon id, using shared-element
 * transitions on API 21 and above. Tapping the favorite button toggles the favorite state through
 * Utils and flips isFavorite on the RecipeItem itself. Because the list holds the same objects as
 * the rest of the app, rebinding later shows the updated state.
 */
package com.torrenex.smoothies.search

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem
import com.torrenex.smoothies.recipe.RecipeActivity
import com.github.ivbaranov.mfb.MaterialFavoriteButton

class SearchResultsAdapter(private val activity: Activity, private val items: ArrayList<RecipeItem>?) : RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder>() {
    private val layoutId: Int
    private val imageWidth: Int
    private val imageHeight: Int

    init {
        layoutId = R.layout.recipes_list_item
        // Target size in pixels for Picasso's resize; centerCrop scales the image to cover this
        // box and trims the overflow.
        imageWidth = 328
        imageHeight = 140
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty.
        return if (items != null) items.size else 0
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val nameText = holder.nameText
        val categoryText = holder.categoryText
        val prepTimeText = holder.prepTimeText
        val imageView = holder.imageView
        val iconView = holder.iconView
        val favoriteButton = holder.favoriteButton
        val item = items?.get(position)
        // Both fonts are loaded from assets on every bind, not once per adapter.
        val semibold = Typeface.createFromAsset(activity.assets, "fonts/OpenSans-SemiBold.ttf")
        nameText.typeface = semibold
        prepTimeText.typeface = semibold
        val montserrat = Typeface.createFromAsset(activity.assets, "fonts/Montserrat-Regular.ttf")
        categoryText.typeface = montserrat
        categoryText.text = item?.category
        // A prep time of "0" hides the label, and INVISIBLE keeps its space so the row layout does
        // not shift. A value such as "15" is shown as " 15 min".
        if (item?.prepTime == "0") {
            prepTimeText.visibility = View.INVISIBLE
        } else {
            prepTimeText.visibility = View.VISIBLE
            prepTimeText.text = " " + item?.prepTime + " min"
        }
        nameText.text = item?.name
        // Looks up the drawable's resource id at run time from the item's imageName.
        val resourceId = activity.resources.getIdentifier(item?.imageName,
                "drawable", activity.packageName)
        Picasso.with(activity).load(resourceId).centerCrop().resize(imageWidth, imageHeight).into(imageView, null)
        // The category icon is set only when the row has an item.
        if (item != null) {
            val iconId = Utils.getCategoryIcon(item.category)
            iconView.setImageDrawable(activity.resources.getDrawable(iconId))
        }
        // Rows are recycled, so both click listeners are replaced on every bind to point at the
        // current item and views.
        holder.itemView.setOnClickListener(ItemClickListener(this, iconView, item, imageView, nameText))
        // The favorite state must be reset on each bind, or a recycled row would keep the previous
        // item's heart state.
        favoriteButton.setFavorite(item!!.isFavorite)
        favoriteButton.setOnClickListener(FavoriteClickListener(this, item, favoriteButton))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return SearchResultViewHolder(itemView)
    }

    class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView
        val categoryText: TextView
        val prepTimeText: TextView
        val imageView: ImageView
        val iconView: ImageView
        val favoriteButton: MaterialFavoriteButton

        init {
            nameText = itemView.findViewById(R.id.txtSmoothieName) as TextView
            categoryText = itemView.findViewById(R.id.txtCatName) as TextView
            prepTimeText = itemView.findViewById(R.id.txtPrepTime) as TextView
            imageView = itemView.findViewById(R.id.imgSmoothie) as ImageView
            iconView = itemView.findViewById(R.id.imgSmoothieIcon) as ImageView
            favoriteButton = itemView.findViewById(R.id.btnFavorite) as MaterialFavoriteButton
        }
    }

    /**
     * Holds the row's views so they can serve as shared elements in the transition to
     * RecipeActivity.
     */
    private class ItemClickListener(private val adapter: SearchResultsAdapter, private val iconView: ImageView, private val item: RecipeItem?, private val imageView: ImageView, private val nameText: TextView) : View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(adapter.activity, RecipeActivity::class.java)
            if (iconView != null) {
                // Recomputes the icon id from the category, the same way onBindViewHolder does.
                val iconId = Utils.getCategoryIcon(item?.category)
                intent.putExtra("icon", iconId)
            }
            intent.putExtra("item", item)
            // Shared-element transitions need API 21; the transition names must match those used
            // by RecipeActivity's views for the image, icon and name to animate across.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val options = ActivityOptions.makeSceneTransitionAnimation(adapter.activity, Pair
                        .create(imageView as View, "recipeImage"), Pair.create(iconView as View,
                        "recipeIcon"), Pair.create(nameText as View, "recipeText"))
                adapter.activity.startActivity(intent, options.toBundle())
            } else {
                adapter.activity.startActivity(intent)
            }
        }
    }

    /**
     * Toggles the favorite in three places: the store behind Utils, the button and the item's
     * isFavorite flag.
     */
    private class FavoriteClickListener(private val adapter: SearchResultsAdapter?, private val item: RecipeItem?, private val favoriteButton: MaterialFavoriteButton?) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Adds the favorite when the item is not yet marked, keyed by the item's id and
            // category.
            if (!item!!.isFavorite) {
                Utils.addFavorite(item.id, item.category, adapter?.activity)
                favoriteButton?.setFavorite(true)
                // Mutates the shared RecipeItem, so later binds, including the one triggered by
                // onResume, show the new state.
                item.isFavorite = true
            } else if (item.isFavorite) {
                // Removes the favorite for this id and category when the item is already marked,
                // then clears the button and the flag.
                Utils.removeFavorite(item.id, item.category, adapter?.activity)
                favoriteButton?.setFavorite(false)
                item.isFavorite = false
            }
        }
    }
}
