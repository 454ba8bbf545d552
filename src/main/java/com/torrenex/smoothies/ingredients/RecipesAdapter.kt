/*
 * Binds a list of recipe items into RecyclerView rows, each showing a name, category, preparation
 * time, an image looked up by drawable name, a category icon and a favorite toggle.
 * onCreateViewHolder inflates the row and RecipeViewHolder looks up its views once.
 * onBindViewHolder then fills those views for a position and installs two click listeners. Tapping
 * a row starts RecipeActivity with the item, using a shared-element transition on Lollipop and
 * later. The favorite button calls Utils.addFavorite or removeFavorite and flips the item's own
 * isFavorite flag, so the change shows in the list object the caller passed in.
 */
package com.torrenex.smoothies.ingredients

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Typeface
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

/**
 * The activity supplies assets, resources and the context for starting RecipeActivity; a null list
 * simply yields zero rows.
 */
class RecipesAdapter(private val activity: Activity, private val recipes: ArrayList<RecipeItem>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutResId: Int = R.layout.recipes_list_item
    /**
     * Picasso resizes each row image to this 328 by 140 pixel box and center-crops it to fill the
     * box.
     */
    private val itemWidth = 328
    private val itemHeight = 140

    /**
     * ViewHolder class
     */
    class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found once per inflated row and reused on every rebind; a view whose type
         * differs from its cast throws ClassCastException here.
         */
        val nameView = itemView.findViewById(R.id.txtSmoothieName) as TextView
        val categoryView = itemView.findViewById(R.id.txtCatName) as TextView
        val prepTimeView = itemView.findViewById(R.id.txtPrepTime) as TextView
        val imageView = itemView.findViewById(R.id.imgSmoothie) as ImageView
        val iconView = itemView.findViewById(R.id.imgSmoothieIcon) as ImageView
        val favoriteButton = itemView.findViewById(R.id.btnFavorite) as MaterialFavoriteButton
    }

    override fun getItemCount(): Int {
        return (recipes?.size ?: 0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast holds because onCreateViewHolder creates only RecipeViewHolder instances.
        val recipeViewHolder = holder as RecipeViewHolder

        val nameView = recipeViewHolder.nameView
        val categoryView = recipeViewHolder.categoryView
        val prepTimeView = recipeViewHolder.prepTimeView
        val imageView = recipeViewHolder.imageView
        val iconView = recipeViewHolder.iconView
        val favoriteButton = recipeViewHolder.favoriteButton
        val item = recipes?.get(position)

        // Both typefaces are loaded from assets again on every bind.
        val openSans = Typeface.createFromAsset(activity.assets, "fonts/OpenSans-SemiBold.ttf")
        nameView.typeface = openSans
        prepTimeView.typeface = openSans

        val montserrat = Typeface.createFromAsset(activity.assets, "fonts/Montserrat-Regular.ttf")
        categoryView.typeface = montserrat
        categoryView.text = item?.category

        // A prep time of "0" hides the text, and INVISIBLE keeps its space so the row layout does
        // not shift; a value of "5" is shown as " 5 min".
        if (item?.prepTime == "0") {
            prepTimeView.visibility = View.INVISIBLE
        } else {
            prepTimeView.visibility = View.VISIBLE
            prepTimeView.text = " ${item?.prepTime} min"
        }

        nameView.text = item?.name

        // getIdentifier returns 0 when no drawable has the item's imageName.
        val imgId = activity.resources.getIdentifier(item?.imageName, "drawable", activity.packageName)
        Picasso.with(activity).load(imgId).centerCrop().resize(itemWidth, itemHeight).into(imageView, null)

        if (item != null) {
            // The category string picks the icon, and any unlisted category falls back to the
            // all-recipes icon; with a null item the recycled icon is left unchanged.
            when (item.category) {
                "Weight loss" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_weight))
                "Detox" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_detox))
                "Energy" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_energy))
                "Immunity Boosting" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_immune))
                "Protein" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_protein))
                "Vegan" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_vegan))
                "Green" -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_green))
                else -> iconView.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_all_recipes))
            }
        }

        // The listener is replaced on every bind, so a recycled row captures its current item
        // rather than the one it showed before.
        recipeViewHolder.itemView.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(activity, RecipeActivity::class.java)
                        if (iconView != null)
                            // The icon extra comes from Utils.getCategoryIcon and is separate from
                            // the icon chosen above.
                            intent.putExtra("icon", Utils.getCategoryIcon(item?.category))
                        intent.putExtra("item", item)
                        // Scene transitions need Lollipop, and the names recipeImage, recipeIcon
                        // and recipeText tag the three views shared with the opened screen.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            val options = ActivityOptions.makeSceneTransitionAnimation(
                                    activity,
                                    Pair.create(imageView as View, "recipeImage"),
                                    Pair.create(iconView as View, "recipeIcon"),
                                    Pair.create(nameView as View, "recipeText"))
                            activity.startActivity(intent, options.toBundle())
                        } else {
                            activity.startActivity(intent)
                        }
                    }
                }
        )

        // The button state is reset from the item on each bind, because a recycled row may still
        // show another item's state.
        favoriteButton.setFavorite(item!!.isFavorite)
        favoriteButton.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The flag lives on the RecipeItem itself, so the state survives scrolling
                        // and the rebind done by notifyDataSetChanged.
                        if (item.isFavorite) {
                            if (item.isFavorite) {
                                Utils.removeFavorite(item.id, item.category, activity)
                                favoriteButton.setFavorite(false)
                                item.isFavorite = false
                            }
                        } else {
                            Utils.addFavorite(item.id, item.category, activity)
                            favoriteButton.setFavorite(true)
                            item.isFavorite = true
                        }
                    }
                }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing the parent applies its layout params, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(parent?.context).inflate(layoutResId, parent, false)
        return RecipeViewHolder(itemView)
    }
}
