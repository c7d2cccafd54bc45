package com.dravaza.frmcommon.util;

/**
 * String helpers.
 */
public class StringUtil {

    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Only static helpers, so no instances.
     */
    private StringUtil() {
    }

    /**
     * @return true for "true", "yes", "y" or "1" in any case and with blanks around; false for
     *         anything else, null included
     */
    public static boolean isTrue(String value) {
        if (value == null) {
            return false;
        }
        value = value.trim();
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y")
            || value.equals("1");
    }
}
