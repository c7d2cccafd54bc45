/*
 * JUnit 3 test that builds a SystemException with an empty message and SEVERE level, in setUp
 * before each test and again in the test itself, then logs its sequence number. It asserts
 * nothing, so it passes unless construction or getSeqNo throws.
 */
package com.dravaza.frmcommon.ut;

import com.dravaza.frmcommon.SystemException;

import java.util.logging.Level;
import java.util.logging.Logger;

import junit.framework.TestCase;

public class TestSystemException extends TestCase {

    private SystemException systemException = null;
    private static Logger debugger = Logger.getLogger(TestSystemException.class.getName());


    /* (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        systemException = new SystemException("", SystemException.SEVERE);
    }


    /* (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        systemException = null;
        super.tearDown();
    }

    public void testSystemException() {
        String msg = "";
        int lvl = SystemException.SEVERE;
        this.systemException = new SystemException(msg , lvl);
        // FINE is below the logging default of INFO, so this line prints only if the logger level
        // is lowered.
        debugger.log(Level.FINE, "systemException.getSeqNo() = " + systemException.getSeqNo());
    }
}
