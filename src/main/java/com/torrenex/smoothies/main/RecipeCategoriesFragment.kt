/*
 * Shows a list of smoothie categories and, when the application object flags a new day, first pops
 * up a dialog with a randomly picked recipe. onCreateView builds the dialog every time but fills
 * and shows it only when app.newDay is true, then saves today's date and clears the flag.
 * onViewCreated then builds a fixed list of eight categories and hands it to
 * RecipeCategoryAdapter, which draws them and opens a category's recipe list when one is clicked.
 * onStop closes the dialog if it is still open.
 */
package com.torrenex.smoothies.main

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.torrenex.smoothies.recipe.RecipeActivity

import java.util.Random

/**
 * Represents a fragment whose responsibility is to display recipe categories with their items in a Recycler view
 */
class RecipeCategoriesFragment : Fragment() {

    private lateinit var recipeCategories: ArrayList<CategoryRecipeItem>
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Assigned at the start of every onCreateView, before the newDay check, so onStop can always
     * read it even when no recipe was shown.
     */
    private lateinit var dialog: Dialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.smoothie_of_the_day)

        val app: ApplicationContext = activity!!.application as ApplicationContext

        //If it is a new day
        if (app.newDay) {

            // nextInt needs a positive bound, so allRecipes must hold at least one recipe whenever
            // newDay is true.
            val rand = Random()
            //Pick a random recipe to show the user
            val recipe = app.allRecipes[rand.nextInt(app.allRecipes.size)]
            val typeface = Typeface.createFromAsset(activity!!.getAssets(), "fonts/OpenSans-Regular.ttf")

            //Get views for displaying the recipe
            val recipeName = dialog.findViewById<TextView>(R.id.txtSmoothieName)
            val txtHeader = dialog.findViewById<TextView>(R.id.txtHeader)
            val txtDesc = dialog.findViewById<TextView>(R.id.txtSmoothieDescription)
            val imgRecipe = dialog.findViewById<ImageView>(R.id.imgSmoothie)
            val imgCategory = dialog.findViewById<ImageView>(R.id.imgSmoothieIcon)
            val btnClose = dialog.findViewById<ImageButton>(R.id.btnClose)

            btnClose.setOnClickListener {
                dialog.dismiss()
            }
            //Set recipe name
            recipeName.text = recipe.name
            recipeName.typeface = typeface
            txtDesc.typeface = typeface
            txtHeader.typeface = Typeface.createFromAsset(getActivity()!!.getAssets(), "fonts/GloriaHallelujah.ttf")


            val resources = context!!.resources

            // The recipe's imageName must match the name of a drawable in this package for the
            // lookup to find the picture.
            val resourceId = resources.getIdentifier(recipe.imageName,
                "drawable", context!!.packageName)
            val requestCreator: RequestCreator = Picasso.with(context!!).load(resourceId).centerCrop()
            // With Picasso, centerCrop needs a target size, and fit supplies it from imgRecipe's
            // own bounds.
            requestCreator.fit()
            //Load the recipe image into the image view
            requestCreator.into(imgRecipe, null)

            val categIcon = Utils.getCategoryIcon(recipe.category)
            // The same categIcon is also sent to RecipeActivity under the "icon" extra, so both
            // screens show the same icon.
            imgCategory.setImageDrawable(getActivity()!!.getResources().getDrawable(categIcon))
            //When the layout is clicked
            dialog.findViewById<LinearLayout>(R.id.layDialog).setOnClickListener {
                // The recipe goes into the intent as the "item" extra, so its type must be
                // something an Intent extra can carry.
                val intent = Intent(context, RecipeActivity::class.java)
                intent.putExtra("icon", categIcon)
                intent.putExtra("item", recipe)
                context!!.startActivity(intent)

            }
            //Show the dialog and make the day not new
            dialog.show()

            // Saving the date and clearing newDay means later onCreateView calls skip the dialog.
            Utils.saveDate(Utils.getLocalDate(), getActivity()!!)
            app.newDay = false
        }
        // The inflated layout must contain recyclerCategRecipes, which onViewCreated looks up
        // right after this.
        return inflater?.inflate(R.layout.fragment_category_recipes, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Closing it here means the dialog is not left on screen after the fragment stops.
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = LinearLayoutManager(getActivity())
        recyclerView = view.findViewById(R.id.recyclerCategRecipes)
        recyclerView.layoutManager = layoutManager
        // The list is rebuilt on every onViewCreated, and items appear in the order they are
        // added. Each name is the value the adapter sends to ListRecipesActivity as the category
        // extra when that item is clicked.
        recipeCategories = ArrayList()
        recipeCategories.add(CategoryRecipeItem("All Recipes", R.drawable.all, R.drawable.ic_all_recipes))

        recipeCategories.add(CategoryRecipeItem("Detox", R.drawable.detox, R.drawable.ic_detox))
        recipeCategories.add(CategoryRecipeItem("Energy", R.drawable.energy, R.drawable.ic_energy))
        recipeCategories.add(CategoryRecipeItem("Green", R.drawable.green, R.drawable.ic_green))
        recipeCategories.add(CategoryRecipeItem("Immune", R.drawable.immune, R.drawable.ic_immune))
        recipeCategories.add(CategoryRecipeItem("Protein", R.drawable.protein, R.drawable.ic_protein))
        recipeCategories.add(CategoryRecipeItem("Vegan", R.drawable.vegan, R.drawable.ic_vegan))
        recipeCategories.add(CategoryRecipeItem("Weight-loss", R.drawable.weight_loss, R.drawable.ic_weight))

        // The adapter uses the activity to load fonts and drawables and to start
        // ListRecipesActivity.
        val adapter = RecipeCategoryAdapter(getActivity()!!, recipeCategories)
        recyclerView.adapter = adapter
    }
}
