/*
 * Checks how SystemException takes its code, level, cause, data and sequence number, how
 * FactoryUtil hands out configured singletons and fails on bad lookups, and which kind
 * ExecException and AppBusinessException get from each constructor. setUp configures FactoryUtil
 * before each test, so every test sees the same mapping from interface name to implementation
 * class.
 */
package com.dravaza.frmcommon;

import com.dravaza.frmcommon.util.CommUtilFactory;
import com.dravaza.frmcommon.util.DateTimeUtil;
import com.dravaza.frmcommon.util.FactoryUtil;
import com.dravaza.frmcommon.util.SqlCodeTranslator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import junit.framework.TestCase;

public class SystemExceptionTest extends TestCase {

    protected void setUp() {
        Properties p = new Properties();
        // The first test expects code E00005 for vendor code 942, which it gets through the
        // translator named here.
        p.setProperty(SqlCodeTranslator.class.getName(), "com.dravaza.frmcommon.util.OracleSqlCodeTranslator");
        // Thread is mapped only so the factory test can reach the reflection failure.
        p.setProperty(Runnable.class.getName(), "java.lang.Thread");
        FactoryUtil.config(p);
    }

    public void testFromSqlExceptionThroughTheConfiguredTranslator() {
        // Cut to whole seconds, since the stamp has no milliseconds: at 12:33:43.789 before is
        // 12:33:43.000, and a stamp for that second parses to the same value, so the lower bound
        // holds.
        long before = System.currentTimeMillis() / 1000 * 1000;
        SQLException cause = new SQLException("table or view does not exist", "42000", 942);
        SystemException ex = new SystemException("select * from X", cause);
        assertEquals("E00005", ex.getCode());
        assertEquals(SystemException.SEVERE, ex.getLevel());
        assertSame(cause, ex.getCause());
        assertEquals("select * from X", ex.getData()[0]);
        // With no SQL text the data is null, not an empty array.
        assertNull(new SystemException(cause).getData());

        // PLAIN_TIME text of now, then three digits from 100 to 999
        String seqNo = ex.getSeqNo();
        assertTrue(seqNo, seqNo.matches("\\d{14}[1-9]\\d\\d"));
        long stamped = DateTimeUtil.parse(seqNo.substring(0, 14), DateTimeUtil.PLAIN_TIME).getTimeInMillis();
        assertTrue(stamped >= before && stamped <= System.currentTimeMillis());
    }

    public void testMessageFallsBackToTheCause() {
        assertEquals("E00003", new SystemException("E00003", new RuntimeException("x"), 0).getMessage());
        assertEquals("x", new SystemException(new RuntimeException("x"), 1).getMessage());
    }

    public void testFactoryGivesOneConfiguredSingletonPerType() {
        assertSame(CommUtilFactory.getSqlCodeTranslator(), FactoryUtil.getInstance(SqlCodeTranslator.class));
        try {
            FactoryUtil.getInstance(SqlCodeTranslator.class, "A");
            fail("not configured");
        } catch (IllegalArgumentException expected) {
            // The name is joined to the type with $ to form the key looked up in the
            // configuration.
            assertEquals("Cannot find com.dravaza.frmcommon.util.SqlCodeTranslator$A's configuration", expected.getMessage());
        }
        try {
            // Thread has no static getInstance
            FactoryUtil.getInstance(Runnable.class);
            fail("no getInstance");
        } catch (SystemException expected) {
            // The reflection failure comes back wrapped in SystemException, with
            // NoSuchMethodException as its cause.
            assertTrue(expected.getCause() instanceof NoSuchMethodException);
        }
    }

    public void testExecExceptionKindFollowsItsConstructor() {
        // The kind follows the overload: one String gives BUSINESS_ERROR, two Strings
        // SYSTEM_ERROR, a String and a List VERIFY_ERROR; for AppBusinessException a List gives
        // VERIFY_STYLE and an Object[] REG_STYLE.
        assertEquals(ExecException.BUSINESS_ERROR, new ExecException("B1").getType());
        assertEquals(ExecException.SYSTEM_ERROR, new ExecException("S1", "seq").getType());
        assertEquals(ExecException.VERIFY_ERROR, new ExecException("V1", new ArrayList()).getType());
        assertEquals(AppBusinessException.VERIFY_STYLE, new AppBusinessException("V1", new ArrayList()).getStyle());
        assertEquals(AppBusinessException.REG_STYLE, new AppBusinessException("R1", new Object[] { "a" }).getStyle());
    }
}
