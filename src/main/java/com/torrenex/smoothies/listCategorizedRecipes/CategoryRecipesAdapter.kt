/*
 * Binds a list of RecipeItem entries into recipe cards in a RecyclerView, and opens the recipe
 * screen or toggles a favorite when a card is tapped. onCreateViewHolder inflates the row layout,
 * and RecipeViewHolder looks up its six views once per holder. onBindViewHolder then fills those
 * views for one index and installs new click listeners on every bind, because holders are reused
 * for other rows. Favorite changes go through Utils and are also written into the RecipeItem
 * itself, so a later rebind of the same row shows the new state.
 */
package com.torrenex.smoothies.listCategorizedRecipes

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

/**
 * This class is responsible to provide every item in Recycler view with all details such as
 * image, category, name and etc.
 * It also handle click and other event in those items.
 */

class CategoryRecipesAdapter(private val activity: Activity, private var items: ArrayList<RecipeItem>?) : RecyclerView.Adapter<CategoryRecipesAdapter.RecipeViewHolder>() {

    /**
     * Layout inflated for every row in onCreateViewHolder.
     */
    private val layoutId = R.layout.recipes_list_item
    companion object {
        /**
         * Target size in pixels that Picasso resizes every card image to before center-cropping,
         * so all cards load at the same size.
         */
        @JvmStatic val imageWidth = 328
        @JvmStatic val imageHeight = 140
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    override fun getItemCount(): Int {
        if(items != null){
            return items!!.size
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecipeViewHolder, index: Int) {
        val nameView = holder.nameView
        val categoryView = holder.categoryView
        val prepTimeView = holder.prepTimeView
        val imageView = holder.imageView
        val iconView = holder.iconView
        val favoriteButton = holder.favoriteButton

        val item = items?.get(index)
        // Name and prep time share one font and the category uses another; both fonts are read
        // from the app's assets on each bind.
        var typeface = Typeface.createFromAsset(activity.assets, "fonts/OpenSans-SemiBold.ttf")
        nameView.setTypeface(typeface)
        prepTimeView.setTypeface(typeface)
        typeface = Typeface.createFromAsset(activity.assets, "fonts/Montserrat-Regular.ttf")
        categoryView.setTypeface(typeface)
        categoryView.setText(item?.category)
        // A prep time of exactly "0" hides the label but keeps its space (INVISIBLE, not GONE), so
        // rows stay aligned; "15" instead shows " 15 min" with a leading space.
        if(item?.prepTime == "0"){
            prepTimeView.visibility = View.INVISIBLE
        }else {
            prepTimeView.visibility = View.VISIBLE
            prepTimeView.setText(" " + item?.prepTime + " min")
        }
        nameView.setText(item?.name)
        // Finds the drawable at runtime by the item's imageName; getIdentifier returns 0 when no
        // drawable has that name.
        val drawableId = activity.resources.getIdentifier(item?.imageName, "drawable", activity.packageName)
        Picasso.with(activity).load(drawableId).centerCrop().resize(imageWidth, imageHeight).into(imageView, null)
        if (item != null) {
            val id = Utils.getCategoryIcon(item.category)
            iconView.setImageDrawable(activity.resources.getDrawable(id))
        }
        // The listener captures this row's item and views, and it is replaced on each bind, so a
        // reused holder opens the item it currently shows.
        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(activity, RecipeActivity::class.java)
                if(iconView != null){
                    intent.putExtra("icon",Utils.getCategoryIcon(item?.category))
                }
                // The whole RecipeItem travels as an extra, which requires it to be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("item",item)
                // Shared-element transitions exist only from API 21. The names "recipeImage",
                // "recipeIcon" and "recipeText" must match the names the opened activity gives
                // its views.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(activity, Pair.create(imageView as View, "recipeImage"), Pair.create(iconView as View, "recipeIcon"), Pair.create(nameView as View, "recipeText"))
                    activity.startActivity(intent, options.toBundle())
                } else {
                    activity.startActivity(intent)
                }
            }
        })
        // The button is set from the stored flag on every bind, so a recycled holder does not keep
        // the previous row's state.
        favoriteButton.setFavorite(item!!.isFavorite)
        // Each tap flips the favorite in three places in order: the store behind Utils, the
        // button's look, and the item's own flag.
        favoriteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item!!.isFavorite) {
                    if (!item!!.isFavorite) {
                        return
                    }
                    Utils.removeFavorite(item!!.id, item!!.category, activity)
                    favoriteButton.isFavorite = false
                    item!!.isFavorite = false
                } else {
                    Utils.addFavorite(item!!.id, item!!.category, activity)
                    favoriteButton.isFavorite = true
                    item!!.isFavorite = true
                }
            }
        })
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return RecipeViewHolder(view)
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not search the
     * view tree again.
     */
    class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.txtSmoothieName) as TextView
        val categoryView: TextView = itemView.findViewById(R.id.txtCatName) as TextView
        val prepTimeView: TextView = itemView.findViewById(R.id.txtPrepTime) as TextView
        val imageView: ImageView = itemView.findViewById(R.id.imgSmoothie) as ImageView
        val iconView: ImageView = itemView.findViewById(R.id.imgSmoothieIcon) as ImageView
        val favoriteButton: MaterialFavoriteButton = itemView.findViewById(R.id.btnFavorite) as MaterialFavoriteButton
    }
}
