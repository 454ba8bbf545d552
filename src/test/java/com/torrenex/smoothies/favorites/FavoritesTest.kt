/*
 * Drives the favourite flow end to end under Robolectric. A heart on a category list row and the
 * recipe screen's menu item each toggle a recipe in the favourites table and in the app's
 * in-memory lists. After a restart, MainActivity's Favorites tab shows them. After each click the
 * test compares the ids the table holds with the ids allRecipes flags and expects the two sets to
 * match.
 */
package com.torrenex.smoothies.favorites

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.github.ivbaranov.mfb.MaterialFavoriteButton
import com.torrenex.smoothies.ApplicationContext
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.torrenex.smoothies.RecipeItem
import com.torrenex.smoothies.listCategorizedRecipes.ListRecipesActivity
import com.torrenex.smoothies.main.MainActivity
import com.torrenex.smoothies.recipe.RecipeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationContext
    /**
     * Runs queued main-looper tasks, so posted work such as adapter updates has finished before
     * the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measures and lays out the list at a fixed 1080 by 5000 pixels so each adapter position gets
     * a bound view holder. findViewHolderForAdapterPosition returns null for positions not laid
     * out, and the !! would then fail the test.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.adapter.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.txtSmoothieName).text.toString()
    private fun byName(n: String) = app.allRecipes.single { it.name == n }

    /** What the favourites table holds, and which recipes the app's lists flag. */
    private fun dbIds() = Utils.getFavoriteIds(app).toSet()
    private fun flagged() = app.allRecipes.filter { it.isFavorite }.map { it.id }.toSet()

    /** An intent goes through a Parcel on a device, so the started screen gets a copy of the item. */
    private fun parcelled(i: Intent): Intent {
        // setDataPosition(0) rewinds the Parcel before reading. Without it, createFromParcel would
        // start at the end of the written data.
        val p = Parcel.obtain()
        i.writeToParcel(p, 0); p.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(p).also { p.recycle() }
    }

    @Test
    fun heartAndRecipeMenuChangeFavoritesShownInFavoritesTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        val favRv = main.get().findViewById<RecyclerView>(R.id.recyclerFavorites)
        // With no favourites yet, the empty-state layout shows and the list is hidden.
        assertEquals(View.VISIBLE, main.get().findViewById<View>(R.id.layNoFavRec).visibility)
        assertEquals(View.GONE, favRv.visibility)
        // Stopped so that main.restart later drives it through start and resume again, the path by
        // which the tab shows favourites added in the meantime.
        main.pause().stop()

        val list = Robolectric.buildActivity(ListRecipesActivity::class.java,
                Intent().putExtra("Item category", "Detox")).setup().get()
        idle()
        val (row0, row1) = rows(list.findViewById(R.id.recyclerAllRecipes))
        val detox = byName(name(row0))
        val heart = row0.findViewById<MaterialFavoriteButton>(R.id.btnFavorite)
        heart.performClick()
        assertEquals(setOf(detox.id), dbIds())
        assertEquals(setOf(detox.id), flagged())
        // The flag is also set on the matching item in the Detox list, and the heart button shows
        // its favourite state.
        assertTrue(app.detoxRecipes.single { it.id == detox.id }.isFavorite && heart.isFavorite)
        heart.performClick()
        assertEquals(emptySet<String>(), dbIds())
        assertEquals(emptySet<String>(), flagged())
        // A third click leaves the first recipe a favourite for the checks that follow.
        heart.performClick()

        row1.performClick()
        val recipe = Robolectric.buildActivity(RecipeActivity::class.java,
                parcelled(shadowOf(list).nextStartedActivity)).setup().get()
        val other = byName(name(row1))
        val menu = shadowOf(recipe)
        menu.clickMenuItem(R.id.action_favorite)
        assertEquals(setOf(detox.id, other.id), dbIds())
        assertEquals(setOf(detox.id, other.id), flagged())
        assertTrue(app.detoxRecipes.single { it.id == other.id }.isFavorite)
        menu.clickMenuItem(R.id.action_favorite)
        assertEquals(setOf(detox.id), dbIds())
        assertEquals(setOf(detox.id), flagged())
        // A third menu click leaves the second recipe a favourite too, so three favourites reach
        // the Favorites tab.
        menu.clickMenuItem(R.id.action_favorite)

        // Adds a Green recipe straight to the table with no screen open on it, and the tab must
        // still list it by name after the restart.
        Utils.addFavorite("7", "Green", main.get())
        main.restart().start().resume()
        idle()
        assertEquals(View.GONE, main.get().findViewById<View>(R.id.layNoFavRec).visibility)
        assertEquals(View.VISIBLE, favRv.visibility)
        assertEquals(setOf(detox.name, other.name, "Spinach Kale Refresher"), rows(favRv).map { name(it) }.toSet())
        // Each favourite row opens its own recipe, with its own category's icon.
        for (row in rows(favRv)) {
            row.performClick()
            val started = shadowOf(main.get()).nextStartedActivity
            val item = started.getParcelableExtra<RecipeItem>("item")!!
            assertEquals(name(row), item.name)
            assertEquals(Utils.getCategoryIcon(item.category), started.getIntExtra("icon", 0))
        }
        main.pause().stop().restart().start().resume()
        // Further stop and pause cycles must not add rows twice, so the count stays at the three
        // favourites.
        assertEquals(3, favRv.adapter.itemCount)
        main.pause().resume()
        assertEquals(3, favRv.adapter.itemCount)
    }
}
