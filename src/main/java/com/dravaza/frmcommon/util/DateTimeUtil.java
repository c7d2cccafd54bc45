package com.dravaza.frmcommon.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats, parses and packs Calendar values.
 */
public class DateTimeUtil {

    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    /**
     * Digits only, e.g. 20051010123343.
     */
    public static final String PLAIN_TIME = "yyyyMMddHHmmss";

    /**
     * Time stamp of the log lines, e.g. 20051010 12:33:43.
     */
    public static final String PLAIN_COLON_TIME = "yyyyMMdd HH:mm:ss";

    /**
     * Only static helpers, so no instances.
     */
    private DateTimeUtil() {
    }

    public static String format(Calendar time, String pattern) {
        return new SimpleDateFormat(pattern).format(time.getTime());
    }

    /**
     * @return the parsed time, or null when the whole text does not fit the pattern
     */
    public static Calendar parse(String text, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = sdf.parse(text, pos);
        if (date == null || pos.getIndex() != text.length()) {
            return null;
        }
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        return time;
    }

    /**
     * @return yyyymmdd, e.g. 20051010
     */
    public static int dateValue(Calendar time) {
        return time.get(Calendar.YEAR) * 10000 + (time.get(Calendar.MONTH) + 1) * 100 + time.get(Calendar.DATE);
    }

    /**
     * @return HHmmssSSS, e.g. 123343123
     */
    public static int timeValue(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) * 10000000 + time.get(Calendar.MINUTE) * 100000
            + time.get(Calendar.SECOND) * 1000 + time.get(Calendar.MILLISECOND);
    }

    /**
     * @param value yyyymmdd
     * @return the start of that day
     */
    public static Calendar parseDateValue(int value) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(value / 10000, value / 100 % 100 - 1, value % 100);
        return time;
    }

    /**
     * @param value HHmmssSSS
     * @return today at that time
     */
    public static Calendar parseTimeValue(int value) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, value / 10000000);
        time.set(Calendar.MINUTE, value / 100000 % 100);
        time.set(Calendar.SECOND, value / 1000 % 100);
        time.set(Calendar.MILLISECOND, value % 1000);
        return time;
    }

    /**
     * @param value yyyymm
     * @return the first day of that month
     */
    public static Calendar parseDateValueYearMonth(int value) {
        return parseDateValue(value * 100 + 1);
    }
}
