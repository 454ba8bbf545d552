/*
 * Opens the bundled recipe database under Robolectric and checks getRecipeIds, which maps
 * ingredient ids to the recipes that use any of them.
 */
package app.database

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecipeDataAdapterTest {
    /** The recipes of several ingredients are joined in first-seen order, each recipe once. */
    @Test
    fun recipeIdsAreUnionInFirstSeenOrder() {
        val db = RecipeDataAdapter(RuntimeEnvironment.getApplication()).createDatabase().open()
        try {
            assertEquals(arrayListOf(3, 5, 8, 10, 12, 1), db.getRecipeIds(arrayListOf(1, 22)))
            assertEquals(arrayListOf(1, 13, 8, 3, 6), db.getRecipeIds(arrayListOf(3, 2, 4)))
            // An ingredient id that no recipe uses gives an empty list, not an error.
            assertEquals(arrayListOf<Int>(), db.getRecipeIds(arrayListOf(999)))
        } finally {
            // Closes the helper in finally, so the database is closed even when an assertion
            // fails.
            db.dbHelper.close()
        }
    }
}
