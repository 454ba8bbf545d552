package com.torrenex.smoothies.main

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torrenex.smoothies.R
import com.torrenex.smoothies.listCategorizedRecipes.ListRecipesActivity

/**
 * Represents an adapter which supply data items for recycler view displaying recipe categories
 */
class RecipeCategoryAdapter(private val context: Activity, private val categories: ArrayList<CategoryRecipeItem>?)
    :RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    companion object {
        /**
         * The receiving activity has to use this same literal key, because the constant is private
         * to this adapter.
         */
        private val CATEGORY_EXTRA = "Item category"
    }

    //R.layout id for the recipe category items in the recycler view
   private val layoutId = R.layout.recipe_category_item

    /**
     * A null list yields zero items, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

    //Set up the item view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // This cast holds because onCreateViewHolder only ever returns CategoryViewHolder.
        val viewHolder = holder as CategoryViewHolder

        //Get references to the recipe item views
        val txtCategoryName = viewHolder.titleView
        val imgCategoryIcon = viewHolder.iconView
        val layItem = viewHolder.layoutView

        //Set dependencies
        val typeface = Typeface.createFromAsset(context.assets, "fonts/GloriaHallelujah.ttf")
        txtCategoryName.typeface = typeface
        val category = categories?.get(i)
        txtCategoryName.text = category?.name
        // Binding fails with an exception if the item at this position is null.
        imgCategoryIcon.setImageDrawable(context.getResources().getDrawable(category!!.icon))
        layItem.setBackgroundResource(category.image)

        //When the layout object is clicked
        holder.itemView.setOnClickListener {

            //Create an intent for the next activity to be launched and pass into it data pertaining
            //to this item
            val intent = Intent(context, ListRecipesActivity::class.java)
            intent.putExtra(CATEGORY_EXTRA, category.name)

            //If the SDK version is 21 or later
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                //Create some animations for the transition
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, layItem as View,
                    "catImage")
                //Start the activity
                context.startActivity(intent, options.toBundle())
            }
            else context.startActivity(intent)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val viewItem = inflater.inflate(layoutId, parent, false)
        return CategoryViewHolder(viewItem)
    }

    /**
     * Represents a view holder which hold references to some inner views within the category layout
     * and provide them for later use thus saving *time*
     *
     * @param itemView - The view from which to get the inner views
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * These lookups run once per holder rather than on every bind.
         */
        val titleView = itemView.findViewById<TextView>(R.id.txtCatName)
        val iconView = itemView.findViewById<ImageView>(R.id.imgCatIcon)
        val layoutView = itemView.findViewById<LinearLayout>(R.id.layCatItem)
    }
}
