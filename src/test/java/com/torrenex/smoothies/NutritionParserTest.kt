package com.torrenex.smoothies

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class NutritionParserTest {

    @Test
    fun datesRollOverMonthAndYearEnds() {
        assertEquals(LocalDate.now().toString(), NutritionParser.getLocalDate())
        assertEquals("2026-02-01", NutritionParser.getDateTwoDaysLater("2026-01-30"))
        assertEquals("2026-01-01", NutritionParser.getDateTwoDaysLater("2025-12-30"))
        assertEquals("2028-03-01", NutritionParser.getDateTwoDaysLater("2028-02-28"))
        // An unparsable date counts from today.
        assertEquals(LocalDate.now().plusDays(2).toString(), NutritionParser.getDateTwoDaysLater("never"))
    }

    @Test
    fun ratingPreferencesRoundTrip() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(0, NutritionParser.getLaunchCount(app))
        assertFalse(NutritionParser.isRatingShown(app))
        assertNull(NutritionParser.getRatingDialogDate(app))
        assertFalse(NutritionParser.isRatingDialogStopped(app))

        NutritionParser.saveLaunchCount(app, 7)
        NutritionParser.saveRatingShown(app, true)
        NutritionParser.saveRatingDialogDate("2026-01-30", app)
        NutritionParser.setStopRatingDialog(app)
        assertEquals(7, NutritionParser.getLaunchCount(app))
        assertTrue(NutritionParser.isRatingShown(app))
        assertEquals("2026-01-30", NutritionParser.getRatingDialogDate(app))
        assertTrue(NutritionParser.isRatingDialogStopped(app))
        NutritionParser.saveRatingShown(app, false)
        assertFalse(NutritionParser.isRatingShown(app))
    }
}
