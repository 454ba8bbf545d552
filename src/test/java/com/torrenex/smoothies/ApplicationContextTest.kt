/*
 * Checks ApplicationContext.setFavorite, which flags matching items in allRecipes and in a
 * category list, by reading back which ids allRecipes flags.
 */
package com.torrenex.smoothies

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApplicationContextTest {
    private val app get() = RuntimeEnvironment.getApplication() as ApplicationContext
    private fun flagged() = app.allRecipes.filter { it.isFavorite }.map { it.id }.toSet()

    /** A category with no list updates allRecipes only; an id in no list changes nothing. */
    @Test
    fun setFavoriteWithUnknownCategoryOrIdUpdatesOnlyWhatMatches() {
        app.setFavorite("9", "Unknown", true)
        assertEquals(setOf("9"), flagged())
        app.setFavorite("99", "Detox", true)
        assertEquals(setOf("9"), flagged())
        // Clearing with the same unknown category clears the flag in allRecipes again, so no id
        // stays flagged.
        app.setFavorite("9", "Unknown", false)
        assertEquals(emptySet<String>(), flagged())
    }
}
