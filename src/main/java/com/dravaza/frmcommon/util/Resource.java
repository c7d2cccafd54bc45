/*
 * Holds the base names of the message, log and label resource bundles.
 */
package com.dravaza.frmcommon.util;

public interface Resource{
    public static final String MESSAGE = "i18n/message";
    public static final String LOG = "i18n/log";
    public static final String LABEL = "i18n/label";
    
}
