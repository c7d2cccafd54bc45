/*
 * Implements SqlCodeTranslator as a single shared instance whose getErrorLevel returns 0 for every
 * error code. The instance is created on the first getInstance call and reused afterwards.
 */
package com.dravaza.frmcommon.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OracleSqlCodeTranslator implements SqlCodeTranslator {
private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
    private static Logger debugger = Logger
	    .getLogger(OracleSqlCodeTranslator.class.getName());
    private static SqlCodeTranslator instance = null;

    public static SqlCodeTranslator getInstance() {
	if (instance == null) {
	    instance = new OracleSqlCodeTranslator();
	}
	return instance;
    }

    private OracleSqlCodeTranslator() {
	debugger.log(Level.FINE, "test");
    }

    /**
     * Ignores errCode and always reports level 0.
     */
    public int getErrorLevel(int errCode) {
	return 0;
    }
}
