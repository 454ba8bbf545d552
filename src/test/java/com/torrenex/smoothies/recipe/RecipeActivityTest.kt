/*
 * Drives RecipeActivity under Robolectric along the path a user takes. A ListRecipesActivity is
 * built for a category, its recycler is laid out so that rows exist, and one row is clicked; the
 * intent that click starts is then used to build the recipe screen. The tests check the header
 * fields, the three tab pages and their lists, the nutrition figures and bars, and that each
 * source button starts a view intent. Every step that can post work is followed by idle(), so
 * views are filled before they are read.
 */
package com.torrenex.smoothies.recipe

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.torrenex.smoothies.R
import com.torrenex.smoothies.listCategorizedRecipes.ListRecipesActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecipeActivityTest {

    /**
     * Runs the tasks queued on the main looper, so work posted during setup, a click or a tab
     * change has finished before any view is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun layout(v: View) {
        // Lays the view out at a fixed 1080 by 4000 pixels. A RecyclerView only attaches child
        // views during layout, so without this childCount stays zero. The tall height lets every
        // row of these short lists be attached at once.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 4000)
    }

    /** Opens the category list as the main screen does and clicks the row of [name]. */
    private fun open(category: String, name: String): RecipeActivity {
        val list = Robolectric.buildActivity(ListRecipesActivity::class.java,
                Intent().putExtra("Item category", category)).setup().get()
        idle()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerAllRecipes)
        layout(rv)
        // Only attached rows are children. single fails if no row, or more than one row, shows
        // [name], so each name must be unique within its category and must fit in the 4000-pixel
        // layout.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.txtSmoothieName).text == name }
        row.performClick()
        // Pops the intent the row click started; a later call returns the next started intent
        // instead.
        val intent = shadowOf(list).nextStartedActivity
        val activity = Robolectric.buildActivity(RecipeActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun showTab(activity: RecipeActivity, position: Int) {
        activity.findViewById<TabLayout>(R.id.tabsRecipe).getTabAt(position)!!.select()
        idle()
        // The newly selected page's recycler has no attached rows until the content view is laid
        // out again, and rowTexts needs those rows.
        layout(activity.findViewById(android.R.id.content))
    }

    private fun text(activity: RecipeActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads one TextView from each adapter position. The !! throws if a position has no attached
     * holder, so callers lay the list out first.
     */
    private fun rowTexts(rv: RecyclerView, id: Int) = (0 until rv.adapter.itemCount)
            .map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }

    private fun assertSourceOpens(activity: RecipeActivity, buttonId: Int, url: String) {
        // The button must start an ACTION_VIEW intent whose data string is exactly the recipe's
        // source url.
        activity.findViewById<View>(buttonId).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(url, started.dataString)
    }

    @Test
    fun headerShowsNameCategoryPrepTimeAndServings() {
        // category extra, title, expected category, prep text or null if hidden, servings text or null
        val cases = listOf(
                listOf("Weight-loss", "Berry Blast", "Weight loss", "  5 minutes", "  2 servings"),
                listOf("Immune", "Citrus Immunity Shield", "Immunity Boosting", null, "  1 serving"),
                listOf("Energy", "Matcha Morning Kick", "Energy", "  1 minute", null))
        // Each case is a five-element list, destructured through List's component functions. extra
        // and name are never null, so the !! only strips the nullable type. The expected texts
        // keep their two leading spaces.
        for ((extra, name, category, prep, serv) in cases) {
            val a = open(extra!!, name!!)
            assertEquals(name, text(a, R.id.txtSmoothieName))
            assertEquals(category, text(a, R.id.txtCateg))
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layRecipeInfo).visibility)
            // A null expectation means INVISIBLE rather than GONE, so the hidden row still keeps
            // its space in the layout.
            assertEquals(if (prep == null) View.INVISIBLE else View.VISIBLE, a.findViewById<View>(R.id.layPrepTime).visibility)
            assertEquals(if (serv == null) View.INVISIBLE else View.VISIBLE, a.findViewById<View>(R.id.layServings).visibility)
            if (prep != null) assertEquals(prep, text(a, R.id.txtPrepTime))
            if (serv != null) assertEquals(serv, text(a, R.id.txtServings))
        }
        // For this recipe the whole info block is GONE, not just its prep and servings rows.
        val none = open("Green", "Cucumber Mint Cooler")
        assertEquals(View.GONE, none.findViewById<View>(R.id.layRecipeInfo).visibility)
    }

    @Test
    fun tabsShowIngredientsStepsAndNutritionWithSourceLinks() {
        val a = open("Weight-loss", "Berry Blast")
        val url = "https://example.com/smoothies/berry-blast"
        val tabs = a.findViewById<TabLayout>(R.id.tabsRecipe)
        assertEquals(listOf("INGREDIENTS", "INSTRUCTIONS", "NUTRITION"),
                (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        showTab(a, 0)
        assertEquals(listOf("1 cup strawberries", "1/2 cup blueberries", "1 cup almond milk", "1 tbsp chia seeds"),
                rowTexts(a.findViewById(R.id.recyclerIngredients), R.id.txtIngredient))
        assertSourceOpens(a, R.id.btnSourceIng, url)

        showTab(a, 1)
        val steps = a.findViewById<RecyclerView>(R.id.recyclerInstructions)
        assertEquals(listOf("1", "2", "3"), rowTexts(steps, R.id.txtInstructionOrder))
        assertEquals(listOf("Wash the berries.", "Blend all ingredients until smooth.", "Serve immediately."),
                rowTexts(steps, R.id.txtInstruction))
        assertSourceOpens(a, R.id.btnSourceInst, url)

        showTab(a, 2)
        // The five figures are read in the order calories, fat, carbs, protein, fiber.
        assertEquals(listOf("180", "4.5", "32", "4", "8"), listOf(R.id.txtNumCalories, R.id.txtNumFat,
                R.id.txtNumCarbs, R.id.txtNumProtein, R.id.txtNumFiber).map { text(a, it) })
        val rows = a.findViewById<ViewGroup>(R.id.layNutritionInfo)
        assertEquals(View.VISIBLE, rows.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.layNoInfo).visibility)
        // Only children 1 to 4 are checked. In each, child 2 is cast to a progress bar whose
        // progress must equal the printed figure, for example 32 for the third row.
        assertEquals(listOf(4.5f, 32f, 4f, 8f), (1..4).map {
            ((rows.getChildAt(it) as ViewGroup).getChildAt(2) as RoundCornerProgressBar).progress })
        assertSourceOpens(a, R.id.btnSourceNut, url)
    }

    @Test
    fun nutritionHidesZeroRowAndShowsNoInfoWithoutRows() {
        val ginger = open("Immune", "Ginger Orange Defense")
        showTab(ginger, 2)
        val rows = ginger.findViewById<ViewGroup>(R.id.layNutritionInfo)
        // Only the second row (index 1) is hidden, and it is INVISIBLE, so the rows after it keep
        // their places.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
                (0..4).map { rows.getChildAt(it).visibility })

        val spirulina = open("Green", "Spirulina Green Machine")
        showTab(spirulina, 2)
        // With no nutrition rows at all, the placeholder is shown and the whole block is GONE.
        assertEquals(View.VISIBLE, spirulina.findViewById<View>(R.id.layNoInfo).visibility)
        assertEquals(View.GONE, spirulina.findViewById<View>(R.id.layNutritionInfo).visibility)
    }
}
