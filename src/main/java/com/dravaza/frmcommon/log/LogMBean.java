/*
 * Declares an empty class with no fields or methods.
 */
package com.dravaza.frmcommon.log;

public class LogMBean {
}
