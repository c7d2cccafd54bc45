/*
 * Exercises Common's helpers, which trim possibly null or padded text into values, pack and unpack
 * date and time text, escape strings, and format numbers and ROC dates, using
 * DateTimeUtilTest.time to build the Calendars.
 */
package com.dravaza.frmcommon.util;

import java.util.Calendar;

import junit.framework.TestCase;

public class CommonTest extends TestCase {

    public void testToSafeHelpers() {
        assertEquals("a", Common.toSafeStr(" a "));
        assertEquals("", Common.toSafeStr(null));
        // Surrounding blanks are trimmed before parsing, and text that is not a number falls back
        // to the default given.
        assertEquals(12, Common.toSafeInt(" 12 "));
        assertEquals(5, Common.toSafeInt("x", 5));
        assertEquals("20080305", Common.toSafeDate(DateTimeUtilTest.time(2008, 3, 5, 0, 0, 0, 0)));

        // The time text is hhmmss followed by two digits of hundredths, so 12304066 is 12:30:40
        // plus 66 hundredths.
        Calendar c = Common.toSafeCalendar("20080305", "12304066");
        assertEquals(2008, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DATE));
        assertEquals(30, c.get(Calendar.MINUTE));
        // hundredths of a second: 66 -> 660 ms
        assertEquals(660, c.get(Calendar.MILLISECOND));
        // toSafeTime reads a nine-digit time whose last three digits are milliseconds.
        assertEquals(666, Common.toSafeTime("20041118", "123040666").get(Calendar.MILLISECOND));
        // Six characters are too short for a yyyyMMdd date, so the result is null.
        assertNull(Common.toSafeCalendar("200803"));
    }

    public void testToSafeYmChangesOnlyFiveCharacterValues() {
        // A five-character value gets a trailing 0, a six-character value is returned as it is,
        // and a four-character value becomes empty.
        assertEquals("200860", Common.toSafeYm("20086"));
        assertEquals("200806", Common.toSafeYm("200806"));
        assertEquals("", Common.toSafeYm("2008"));
    }

    public void testEscapeStrReplacesEveryOccurrence() {
        assertEquals("a&comma;b&comma;", Common.escapeStr("a,b,", ",", "&comma;"));
        // Replacement text is not searched again: abb becomes xa plus b, and the ab that this
        // forms stays.
        assertEquals("xab", Common.escapeStr("abb", "ab", "xa"));
        assertEquals("xaxa", Common.escapeStr("abab", "ab", "xa"));
        assertEquals("", Common.escapeInt(null));
        assertEquals("7", Common.escapeInt(Integer.valueOf(7)));
    }

    public void testTransHelpers() {
        assertEquals("1,234,567.89", Common.transNum("1234567.89"));
        assertEquals("123", Common.transNum("123"));
        // Halves round away from zero, so -2.5 goes to -3.
        assertEquals("3", Common.getHalfDecimal("2.5"));
        assertEquals("-3", Common.getHalfDecimal("-2.5"));
        assertEquals("2", Common.getHalfDecimal("2.49"));
        // ROC year = AD year - 1911
        assertEquals("0970622", Common.transDate("2008/6/22"));
        assertEquals("1001201", Common.transDate("2011/12/1"));
        assertEquals("9706", Common.transYM("2008/6"));
    }

    public void testGetDayOfMonthFollowsTheLeapRule() {
        assertEquals("2008/02/29", Common.getDayOfMonth("2008/02"));
        assertEquals("2000/02/29", Common.getDayOfMonth("2000/02"));
        // 1900 divides by 100 but not by 400, so its February has 28 days, while 2000 divides by
        // 400 and gets 29.
        assertEquals("1900/02/28", Common.getDayOfMonth("1900/02"));
        assertEquals("2009/04/30", Common.getDayOfMonth("2009/04"));
    }

    public void testDbFormats() {
        assertEquals(20080622, Common.toDbDateFormat(DateTimeUtilTest.time(2008, 6, 22, 0, 0, 0, 0)));
        // milliseconds rounded half up to hundredths: 12:30:40.666 -> 12304067
        assertEquals("12304067", Common.toDbTimeFormat(DateTimeUtilTest.time(2004, 11, 18, 12, 30, 40, 666)));
        // Each field is zero padded to two digits: 9:05:03.120 gives 09, 05, 03 and 12 hundredths.
        assertEquals("09050312", Common.toDbTimeFormat(DateTimeUtilTest.time(2004, 11, 18, 9, 5, 3, 120)));
        assertEquals("2008-06-22", Common.toDBDate(2008, 6, 22).toString());
    }
}
