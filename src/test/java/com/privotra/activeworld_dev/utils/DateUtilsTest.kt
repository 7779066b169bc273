/*
 * Checks that DateUtils swaps dates between day-month-year and year-month-day order, gives an
 * empty string for unparseable text, and gives null for a slash-separated date.
 */
package com.privotra.activeworld_dev.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DateUtilsTest {
    @Test
    fun convertsBetweenTheServerAndDisplayDateOrders() {
        assertEquals("2026-03-05", DateUtils.convertDdMmYyyyToYyyyMmDd("05-03-2026"))
        assertEquals("05-03-2026", DateUtils.convertYyyyMmDdToDdMmYyyy("2026-03-05"))
        assertEquals("", DateUtils.convertDdMmYyyyToYyyyMmDd("not a date"))
        assertNull(DateUtils.dateStringToDate("2026/03/05"))
    }
}
