/*
 * Tests the rating prompt on RecipeActivity. Each opening counts a launch, and the tenth sets a
 * pending flag. Pressing back while the prompt is pending shows a dialog instead of finishing and
 * records today's date. Rate and Never stop the prompt for good, while Later leaves it undecided,
 * and a later opening re-arms it once the saved date is at least two days old. Counters, flags and
 * dates live in Utils's stored state, which each check reads back.
 */
package com.torrenex.smoothies.recipe

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.torrenex.smoothies.Utils
import com.torrenex.smoothies.R
import com.torrenex.smoothies.listCategorizedRecipes.ListRecipesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RatingPromptTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var recipeIntent: Intent

    /**
     * Runs before each test. It clicks the first row of the Detox list and keeps the intent that
     * click fires, so each openRecipe starts the same recipe through the real click path.
     */
    @Before
    fun clickRecipeRow() {
        val list = Robolectric.buildActivity(ListRecipesActivity::class.java,
                Intent().putExtra("Item category", "Detox")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerAllRecipes)
        // Laid out at a fixed size so that getChildAt(0) returns a real row to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        rv.getChildAt(0).performClick()
        recipeIntent = shadowOf(list).nextStartedActivity
    }

    private fun openRecipe(): RecipeActivity {
        val a = Robolectric.buildActivity(RecipeActivity::class.java, recipeIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    private fun pending() = Utils.isRatingPending(app)
    private fun stopped() = Utils.isRatingDialogStopped(app)

    /** Opens the recipe ten times, then presses back on the tenth: returns it and the shown dialog. */
    private fun openTenTimesAndPressBack(): Pair<RecipeActivity, Dialog> {
        // Nine openings leave the count below ten and nothing pending.
        repeat(9) { openRecipe() }
        assertEquals(9, Utils.getLaunchCount(app))
        assertFalse(pending())
        val a = openRecipe()
        assertEquals(10, Utils.getLaunchCount(app))
        assertTrue(pending())
        return backShowsDialog(a)
    }

    private fun backShowsDialog(a: RecipeActivity): Pair<RecipeActivity, Dialog> {
        a.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<TextView>(R.id.txtRatingText))
        // Back does not finish the activity while the dialog is up.
        assertFalse(a.isFinishing)
        assertFalse(pending())
        assertEquals(LocalDate.now().toString(), Utils.getRatingDialogDate(app))
        return a to dialog
    }

    private fun click(a: RecipeActivity, dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Each button clicked here closes the dialog and finishes the activity behind it.
        assertFalse(dialog.isShowing)
        assertTrue(a.isFinishing)
    }

    @Test
    fun rateOpensStoreAndStopsPromptForGood() {
        val (a, dialog) = openTenTimesAndPressBack()
        click(a, dialog, R.id.btnRate)
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(app.getString(R.string.google_play_url), store.dataString)
        assertTrue(stopped())

        // Even with a date old enough to re-arm the prompt, a stopped prompt counts no launch,
        // stays off and lets back finish.
        Utils.saveRatingDialogDate(LocalDate.now().minusDays(2).toString(), app)
        val later = openRecipe()
        assertEquals(10, Utils.getLaunchCount(app))
        assertFalse(pending())
        later.onBackPressed()
        assertTrue(later.isFinishing)
    }

    @Test
    fun laterLeavesPromptUndecidedUntilDateRearmsItAndNeverStopsIt() {
        val (a, dialog) = openTenTimesAndPressBack()
        click(a, dialog, R.id.btnLater)
        assertFalse(stopped())
        assertFalse(pending())

        // Dialog shown today: today + 2 days is not today, so no re-arm.
        openRecipe()
        assertFalse(pending())
        // Shown three days ago, with no opening on the second day: re-armed all the same.
        Utils.saveRatingDialogDate(LocalDate.now().minusDays(3).toString(), app)
        openRecipe()
        assertTrue(pending())
        // Cleared by hand so the next check starts from not pending.
        Utils.saveRatingPending(app, false)
        // Shown two days ago: the next opening re-arms the prompt.
        Utils.saveRatingDialogDate(LocalDate.now().minusDays(2).toString(), app)
        val again = openRecipe()
        assertTrue(pending())

        val (b, dialog2) = backShowsDialog(again)
        // Never, like Rate, sets the stopped flag and clears pending.
        click(b, dialog2, R.id.btnNever)
        assertTrue(stopped())
        assertFalse(pending())
    }
}
