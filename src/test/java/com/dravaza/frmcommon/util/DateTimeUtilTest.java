/*
 * Verifies DateTimeUtil's pattern formatting and parsing and its packing of dates and times into
 * plain ints, with time building each expected Calendar.
 */
package com.dravaza.frmcommon.util;

import java.util.Calendar;

import junit.framework.TestCase;

public class DateTimeUtilTest extends TestCase {

    /**
     * Builds a Calendar in the default time zone. clear() runs first so that no field keeps the
     * current time, and the one-based month is shifted down for Calendar.
     */
    static Calendar time(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(year, month - 1, day, hour, minute, second);
        time.set(Calendar.MILLISECOND, ms);
        return time;
    }

    public void testFormatAndParse() {
        Calendar time = time(2005, 10, 10, 12, 33, 43, 0);
        assertEquals("20051010123343", DateTimeUtil.format(time, DateTimeUtil.PLAIN_TIME));
        assertEquals("20051010 12:33:43", DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME));
        assertEquals(time.getTimeInMillis(), DateTimeUtil.parse("20051010123343", DateTimeUtil.PLAIN_TIME).getTimeInMillis());
    }

    public void testParseGivesNullWhenTheTextDoesNotFit() {
        // Parsing returns null for text too short for the pattern, for month 13, and for
        // characters left over after the pattern.
        assertNull(DateTimeUtil.parse("2005101012", DateTimeUtil.PLAIN_TIME));
        assertNull(DateTimeUtil.parse("20051310123343", DateTimeUtil.PLAIN_TIME));
        assertNull(DateTimeUtil.parse("20051010123343x", DateTimeUtil.PLAIN_TIME));
    }

    public void testPackedValuesAndTheirInverses() {
        Calendar time = time(2005, 10, 10, 12, 33, 43, 123);
        assertEquals(20051010, DateTimeUtil.dateValue(time));
        // The time packs as hhmmssSSS: 12*10^7 + 33*10^5 + 43*10^3 + 123 = 123343123.
        assertEquals(123343123, DateTimeUtil.timeValue(time));

        assertEquals(time(2005, 10, 10, 0, 0, 0, 0).getTimeInMillis(), DateTimeUtil.parseDateValue(20051010).getTimeInMillis());
        Calendar parsed = DateTimeUtil.parseTimeValue(123343123);
        assertEquals(12, parsed.get(Calendar.HOUR_OF_DAY));
        assertEquals(33, parsed.get(Calendar.MINUTE));
        assertEquals(43, parsed.get(Calendar.SECOND));
        assertEquals(123, parsed.get(Calendar.MILLISECOND));
        // A yyyyMM value parses to midnight on the first day of that month.
        assertEquals(time(2006, 2, 1, 0, 0, 0, 0).getTimeInMillis(), DateTimeUtil.parseDateValueYearMonth(200602).getTimeInMillis());
    }
}
