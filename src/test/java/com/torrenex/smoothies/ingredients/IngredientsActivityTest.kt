/*
 * Tests IngredientsActivity, reached through MainActivity's menu. A spinner picks an ingredient
 * category whose ingredients fill a list, and clicking a row toggles a label in an AutoLabelUI
 * capped at five. The done item starts RecipesByIngredientsActivity with the chosen ids. Two tests
 * lay the label view out at chosen widths to check how AutoViewGroup wraps labels into rows,
 * counting each label's 4-pixel margin on every side.
 */
package com.torrenex.smoothies.ingredients

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import com.dorvelin.autolabel.library.AutoLabelUI
import com.dorvelin.autolabel.library.Label
import com.torrenex.smoothies.R
import com.torrenex.smoothies.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IngredientsActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** IngredientsActivity as MainActivity's Ingredients menu item starts it. */
    private fun start(): IngredientsActivity {
        // Starting from MainActivity and replaying the intent it fires means IngredientsActivity
        // gets exactly the extras the menu item passes.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_ingredients)
        val next = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(IngredientsActivity::class.java, next).setup().get().also { idle() }
    }

    /**
     * Lays the list out at a fixed size large enough for every row, so each position has a view
     * holder. A position without one would fail the !!.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.adapter.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }
    private fun IngredientsActivity.labels() = findViewById<AutoLabelUI>(R.id.label_view).labels.map { it.text }

    /** Clicks the row of the current category's list that shows [name]. */
    private fun IngredientsActivity.click(name: String) {
        rows(findViewById(R.id.recyclerCateg)).single { it.findViewById<TextView>(R.id.txtName).text == name }.performClick()
        idle()
    }

    /**
     * Collects the text of every TextView under a view, depth first, so a message shown anywhere
     * in the window can be found.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun spinnerCategoryShowsItsIngredientsAndIcon() {
        val a = start()
        val spinner = a.findViewById<Spinner>(R.id.spinnerCategories)
        assertEquals(listOf("fruits", "green powders", "herbs and plants", "kernels and nuts", "kitchen extras",
                "liquids", "mixed vegetables", "natural sweeteners", "oats and grains", "seeds"),
                (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
        val rv = a.findViewById<RecyclerView>(R.id.recyclerCateg)
        // The first spinner entry, fruits, is shown before any selection is made.
        assertEquals(listOf("apple", "banana", "blueberries", "mango", "pineapple", "strawberries"), texts(rv, R.id.txtName))
        // Robolectric's spinner selection hands the listener a null row view, as the framework may.
        spinner.setSelection(5)
        idle()
        assertEquals(listOf("almond milk", "coconut water", "green tea", "oat milk", "orange juice"), texts(rv, R.id.txtName))
        assertEquals(R.drawable.ic_liquids,
                shadowOf(a.findViewById<android.widget.ImageView>(R.id.imgCatIcon).drawable).createdFromResId)
    }

    @Test
    fun ingredientClicksToggleLabelsUpToFive() {
        val a = start()
        a.click("banana")
        assertEquals(listOf("banana"), a.labels())
        a.click("banana")
        assertEquals(emptyList<String>(), a.labels())
        val max = a.getString(R.string.max_ingredients_reached)
        for (n in listOf("apple", "banana", "blueberries", "mango")) a.click(n)
        // Four labels stay under the limit, so the limit message is not yet in the window.
        assertTrue(max !in texts(a.window.decorView))
        a.click("pineapple")
        // The fifth label reaches the limit, and the message appears in the window's text.
        assertTrue(max in texts(a.window.decorView))
        a.click("strawberries")
        // The sixth click is refused, so strawberries gets no label and the first five stay in
        // click order.
        assertEquals(listOf("apple", "banana", "blueberries", "mango", "pineapple"), a.labels())
    }

    @Test
    fun doneOpensRecipesThatUseAnyChosenIngredient() {
        val a = start()
        a.click("banana")
        a.click("strawberries")
        shadowOf(a).clickMenuItem(R.id.action_done)
        val next = shadowOf(a).nextStartedActivity
        assertEquals(RecipesByIngredientsActivity::class.java.name, next.component!!.className)
        // The extra holds the ids of the two chosen ingredients as an integer list.
        assertEquals(arrayListOf(1, 2), next.getIntegerArrayListExtra("ingredientsIds"))
        val results = Robolectric.buildActivity(RecipesByIngredientsActivity::class.java, next).setup().get()
        idle()
        val names = texts(results.findViewById<RecyclerView>(R.id.recyclerRecipesByIng), R.id.txtSmoothieName)
        // Both lists are sorted before comparing, because the test fixes which recipes appear but
        // not their order.
        assertEquals(listOf("Berry Blast", "Tropical Sunrise", "Peanut Butter Power", "Strawberry Banana Slim",
                "Matcha Morning Kick", "Chocolate Protein Shake", "Very Berry Oat Smoothie").sorted(), names.sorted())

        // Clicking both again removes their labels, and with nothing chosen, done starts no
        // activity.
        a.click("banana")
        a.click("strawberries")
        shadowOf(a).clickMenuItem(R.id.action_done)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** AutoViewGroup puts a label on a new row when it does not fit beside the one before. */
    @Test
    fun labelThatDoesNotFitWrapsToNextRow() {
        val a = start()
        a.click("banana")
        a.click("mango")
        val view = a.findViewById<AutoLabelUI>(R.id.label_view)
        val (first, second) = view.labels
        // Measures at an exact width and an open height, then lays out at the measured height, as
        // a parent would.
        fun layoutAt(w: Int) {
            view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, w, view.measuredHeight)
        }
        layoutAt(1080)
        // Each label takes its measured width plus a 4-pixel margin on both sides.
        val w1 = first.measuredWidth + 8
        val w2 = second.measuredWidth + 8
        assertEquals(first.top, second.top)
        assertEquals(first.right + 8, second.left)
        // One pixel short of both widths forces the second label onto a new row at the left edge.
        layoutAt(w1 + w2 - 1)
        assertTrue(second.top >= first.bottom)
        assertEquals(first.left, second.left)
        // Each of the two rows adds a 4-pixel top margin and a 4-pixel bottom margin, so 8 plus 8
        // gives the 16.
        assertEquals(first.height + second.height + 16, view.measuredHeight)
        layoutAt(w1 + w2)
        assertEquals(first.top, second.top)
        // Padding narrows the rows in layout as in measure, and an exact width is kept whole.
        view.setPadding(10, 0, 10, 0)
        // With 10 pixels of padding on each side, the rows are 20 pixels narrower, so a width one
        // short of the sum plus 20 wraps the second label. It then starts at the padding plus its
        // margin, 14.
        layoutAt(w1 + w2 + 19)
        assertEquals(w1 + w2 + 19, view.measuredWidth)
        assertTrue(second.top >= first.bottom)
        assertEquals(10 + 4, second.left)
    }

    /** A child added in code with plain params, filling its row's height above a narrower row. */
    @Test
    fun childAddedInCodeKeepsItsWidthInAnEarlierRow() {
        val a = start()
        a.click("banana")
        val view = a.findViewById<AutoLabelUI>(R.id.label_view)
        val wide = Label(a, "banana, mango and blueberries")
        // Inserted at index 0 with plain ViewGroup.LayoutParams rather than the group's own
        // params, and with a MATCH_PARENT height.
        view.addView(wide, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        wide.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val w = wide.measuredWidth
        // Plain params carry no margins, so a group exactly the label's width leaves it its full
        // width on the first row, and the banana label must go below it.
        view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, w, view.measuredHeight)
        assertEquals(w, wide.width)
        assertTrue(view.labels[1].top >= wide.bottom)
    }
}
