package com.dravaza.frmcommon.util;

/**
 * Common Utility Factory -- control the access to Utility classes.
 */
public class CommUtilFactory {
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    /**
     * private constructor, no instances
     */
    private CommUtilFactory() {
    }

    /**
     * Get the instance of SqlCodeTranslator.
     * @return the instance of the SqlCodeTranslator.
     * @see SqlCodeTranslator
     */
    public static SqlCodeTranslator getSqlCodeTranslator() {
        // The cast fails with ClassCastException if FactoryUtil returns an object that is not a
        // SqlCodeTranslator.
        return (SqlCodeTranslator) FactoryUtil.getInstance(SqlCodeTranslator.class);
    }

    /**
     * Get the instance of CertUtil.
     * @return the instance of the CertUtil.
     * @see CertUtil
     */
    public static CertUtil getCertUtil() {
        // The cast fails with ClassCastException if FactoryUtil returns an object that is not a
        // CertUtil.
        return (CertUtil) FactoryUtil.getInstance(CertUtil.class);
    }
}
