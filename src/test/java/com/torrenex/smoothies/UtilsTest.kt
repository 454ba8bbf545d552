/*
 * Checks the date helpers in Utils, which return ISO yyyy-MM-dd strings and accept them as input,
 * against LocalDate.
 */
package com.torrenex.smoothies

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    @Test
    fun datesRollOverMonthAndYearEnds() {
        assertEquals(LocalDate.now().toString(), Utils.getLocalDate())
        assertEquals("2026-02-01", Utils.getDateTwoDaysLater("2026-01-30"))
        assertEquals("2026-01-01", Utils.getDateTwoDaysLater("2025-12-30"))
        // 2028 is a leap year, so two days after 28 February passes through the 29th and lands on
        // 1 March.
        assertEquals("2028-03-01", Utils.getDateTwoDaysLater("2028-02-28"))
        // An unparsable date counts from today.
        assertEquals(LocalDate.now().plusDays(2).toString(), Utils.getDateTwoDaysLater("never"))
    }
}
