/*
 * Tests application start and MainActivity. It checks how ApplicationContext splits sixteen
 * recipes into category lists and marks stored favourites, and how the tabs and pager stay in
 * step. It also checks the smoothie-of-the-day dialog, which is shown once per day and opens a
 * recipe.
 */
package com.torrenex.smoothies.main

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem
import com.torrenex.smoothies.recipe.RecipeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationContext

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Ids are compared as sorted numbers, so the checks do not depend on list order.
     */
    private fun ids(list: List<RecipeItem>) = list.map { it.id.toInt() }.sorted()

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    @Test
    fun startLoadsRecipesWithFavoritesAndTabsFollowPager() {
        // Checked before MainActivity starts, since the application has already loaded every list.
        assertEquals((1..16).toList(), ids(app.allRecipes))
        assertEquals(listOf(1, 8, 15), ids(app.weightLossRecipes))
        assertEquals(listOf(2, 9), ids(app.detoxRecipes))
        assertEquals(listOf(3, 10), ids(app.energyRecipes))
        assertEquals(listOf(4, 11), ids(app.immunityRecipes))
        assertEquals(listOf(5, 12), ids(app.proteinRecipes))
        assertEquals(listOf(6, 13), ids(app.veganRecipes))
        assertEquals(listOf(7, 14, 16), ids(app.greenRecipes))
        // Robolectric gives each test fresh app storage, so no recipe starts as a favourite.
        assertTrue(app.allRecipes.none { it.isFavorite })

        val main = startMain()
        Utils.addFavorite("14", "Green", main)
        app.onCreate() // reload from the db: the new items carry the stored favourite
        assertEquals((1..16).toList(), ids(app.allRecipes))
        assertEquals(listOf(14), ids(app.allRecipes.filter { it.isFavorite }))
        assertEquals(listOf(14), ids(app.greenRecipes.filter { it.isFavorite }))

        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        val pager = main.findViewById<ViewPager>(R.id.container)
        assertEquals(listOf("RECIPES", "FAVORITES"), (0 until tabs.tabCount).map {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.txtTabName).text.toString()
        })
        // Selecting a tab moves the pager, and moving the pager selects the tab.
        tabs.getTabAt(1)!!.select()
        idle()
        assertEquals(1, pager.currentItem)
        pager.currentItem = 0
        idle()
        assertEquals(0, tabs.selectedTabPosition)
    }

    @Test
    fun smoothieOfTheDayOpensItsRecipeAndShowsOncePerDay() {
        val main = startMain()
        val dialog = ShadowDialog.getLatestDialog()
        // On a first run, the dialog is showing once MainActivity has started.
        assertTrue(dialog.isShowing)
        val name = dialog.findViewById<TextView>(R.id.txtSmoothieName).text.toString()
        assertTrue(app.allRecipes.any { it.name == name })

        // Clicking the dialog's layout starts RecipeActivity with the recipe as the item extra.
        dialog.findViewById<View>(R.id.layDialog).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(name, intent.getParcelableExtra<RecipeItem>("item")!!.name)
        val recipe = Robolectric.buildActivity(RecipeActivity::class.java, intent).setup().get()
        assertEquals(name, recipe.findViewById<TextView>(R.id.txtSmoothieName).text.toString())

        app.onCreate() // a later start on the same day reads the saved date
        assertFalse(app.newDay)
        // Comparing the count of shown dialogs before and after a new start proves that no second
        // dialog appeared.
        val shown = ShadowDialog.getShownDialogs().size
        startMain()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }
}
