/*
 * Lets the user pick up to five ingredients while browsing them by category, then opens a screen
 * of recipes that use the picked ones. onCreate reads category names from the recipe database into
 * a Spinner. It also loads the "fruits" ingredients into a list shown by IngredientsAdapter and
 * sets up the AutoLabelUI that holds the picks. Choosing a category refills the shared
 * categoryIngredients list in place through loadIngredients, then tells the adapter to redraw. The
 * Done action turns the label texts into ingredient ids and hands them to the next screen in an
 * Intent.
 */
package com.torrenex.smoothies.ingredients

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.dorvelin.autolabel.library.AutoLabelUI
import com.dorvelin.autolabel.library.AutoLabelUISettings
import app.database.RecipeDataAdapter

class IngredientsActivity : AppCompatActivity() {

    private lateinit var categorySpinner: Spinner
    private lateinit var categoriesRecycler: RecyclerView
    private lateinit var labelView: AutoLabelUI
    private lateinit var categoryIcon: ImageView
    /**
     * Category names in cursor order, so an index here equals the Spinner position the listener
     * maps to an icon.
     */
    private var categoryNames : ArrayList<String>? = ArrayList()
    /**
     * The adapter is given this object once, so loadIngredients must change its contents rather
     * than assign a new list.
     */
    private var categoryIngredients: ArrayList<String>? = ArrayList()
    private var layoutManager: LinearLayoutManager = LinearLayoutManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ingredients)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.title_ingredients)

        // Fill the ingredient categories Spinner
        categorySpinner = findViewById<Spinner>(R.id.spinnerCategories)
        // The createDatabase, open, close sequence is repeated in loadIngredients, each time on a
        // new RecipeDataAdapter.
        val db = RecipeDataAdapter(this)
        db.createDatabase()
        db.open()
        val ingCatCursor = db.ingredientCategories
        // Walks every row from the first. On an empty cursor, isAfterLast is true at once, so
        // nothing is added and the Spinner stays empty.
        ingCatCursor.moveToFirst()
        while (!ingCatCursor.isAfterLast) {

            val name: String = ingCatCursor.getString(ingCatCursor.getColumnIndex("name"))
            categoryNames?.add(name)
            ingCatCursor.moveToNext()
        }
        db.dbHelper.close()
        ingCatCursor.close()

        val spinAdapter: ArrayAdapter<String> = ArrayAdapter(this, R.layout.spinner_item, categoryNames)
        categorySpinner.adapter = spinAdapter

        // Label View for the ingredients in layout
        labelView = findViewById<AutoLabelUI>(R.id.label_view)
        // Caps the picked ingredients at five labels; the listener registered next shows the
        // max_ingredients_reached Snackbar when the label view reports completion.
        val settings = AutoLabelUISettings.Builder()
                .withMaxLabels(5)
                .build()

        labelView.settings = settings
        labelView.setOnLabelsCompletedListener(LabelsCompletedListener())


        // Section of ingredients by category
        categoriesRecycler = findViewById<RecyclerView>(R.id.recyclerCateg)
        categoriesRecycler.layoutManager = layoutManager
        categoryIcon = findViewById<ImageView>(R.id.imgCatIcon)
        // The first category is loaded by a fixed name before the adapter is built, so the list
        // already has entries when the adapter receives it.
        loadIngredients("fruits")
        val ingredientsAdapter = IngredientsAdapter(this, categoryIngredients, labelView)
        categoriesRecycler.adapter = ingredientsAdapter

        categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = parent.getItemAtPosition(position).toString()
                // The position only chooses the icon, which relies on the order the categories
                // came from the database; for example, position 2 shows ic_plants. The ingredients
                // are picked by the name at that position. A position past 9 loads its ingredients
                // but keeps whatever icon was shown before.
                when (position) {

                    0 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_fruits))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    1 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_powders))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    2 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_plants))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    3 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_nuts))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    4 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_other))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    5 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_liquids))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    6 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_vegetables))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    7 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_sweeteners))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    8-> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_grains))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    9 -> {
                        categoryIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_seeds))
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }

                    else -> {
                        loadIngredients(selectedItem)
                        ingredientsAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }

        }
    }

    /**
     * Declared inner so it can call the activity's findViewById to get the Snackbar's anchor view.
     */
    inner class LabelsCompletedListener :AutoLabelUI.OnLabelsCompletedListener{

        override fun onLabelsCompleted() {
            val snack = Snackbar.make(findViewById(R.id.layoutIngredients), R.string.max_ingredients_reached, Snackbar.LENGTH_LONG)
            snack.show()

        }
    }

    /**
     * Empties the shared list and refills it with the named category's ingredients from a newly
     * opened database. Callers must then notify the adapter, since the list changes without it
     * being told.
     */
    private fun loadIngredients(category: String) {

        categoryIngredients?.clear()
        val db = RecipeDataAdapter(this)
        db.createDatabase()
        db.open()
        categoryIngredients!!.addAll(db.getIngredientNames(category))
        db.dbHelper.close()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_ingredients, menu)
        // Returning true lets the inflated menu be displayed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        if (id == R.id.action_done) {

            val labels = labelView.labels
            val labelItems = ArrayList<String>()
            val ids: ArrayList<Int>

            // With no picked labels, nothing is launched, but the click still counts as handled.
            if (!labels.isEmpty() && labels != null) {
                for (label in labels) {
                    labelItems.add(label.text)
                }

                // Each label text is mapped to an ingredient id by Utils.getIngredientIds, using
                // this activity as context.
                ids = Utils.getIngredientIds(labelItems, this)

                val i = Intent(this, RecipesByIngredientsActivity::class.java)
                // RecipesByIngredientsActivity has to read the list under this exact key,
                // ingredientsIds.
                i.putExtra("ingredientsIds", ids)
                startActivity(i)
            }
            return true

        } else if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key, so this screen closes the same
            // way.
            super.onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
