package com.dravaza.frmcommon.util;

import java.util.Hashtable;

/**
 * 這支類別提供證書驗證功能.
 */
public abstract class CertUtil {
    /**
     * Base of the certificate operations. Parameters are held statically, so every subclass and
     * instance sees the same table.
     */
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

    /** Config parameters.*/
    protected static Hashtable initParams = null;

    /**
     * Config parameters. Each functional crypt type requires specific
     * parameter to function. An empty table is used when params is null.
     * @param params functional parameters.
	 */
    public static void config(Hashtable params) {
        // The given table replaces any earlier one rather than merging with it. The table itself
        // is stored, so later changes by the caller are seen here.
        if (params != null)
        {
            initParams = params;
        }
        else
        {
            // Before config is first called, initParams stays null.
            initParams = new Hashtable();
        }
    }

    /**
     * Signature verification (simple version)
     * @param content content that is already signed ,encoded in Base-64
     * @param subject subject name of certificate
     * @param flags Verification flags. Standard definition is one
     *              LSB value. Multiple flags can be combined
     *              together by using OR logic
     * @return String content.
     * @exception CertException error occur
     */
    public abstract String verify(String content, String subject, int flags) throws CertException;

    /**
     * Verify if signed content is corrupted.
     * Bear in mind this method only compare two
     * String contents, which means there is no
     * certification mechanism might be involved.
     * You can use this method to verify signed
     * content integrity when original content
     * is not lost
     * @param content content that is already signed
     * @param signContent signed content archived
     * @param subject subject name of certificate
     * @param flags signed content generating flags. Standard definition is one
     *              LSB value. Multiple flags can be combined
     *              together by using OR logic
     * @exception CertException error occur
     */
    public abstract void verify(String content, String signContent, String subject, int flags) throws CertException;

    /**
     * Verify if signed content is corrupted.
     * Bear in mind this method only compare two
     * byte contents, which means there is no
     * certification mechanism might be involved.
     * You can use this method to verify signed
     * content integrity when original content
     * is not lost
     * @param content content that is already signed
     * @param signContent signed content archived
     * @param subject subject name of certificate
     * @param flags signed content generating flags. Standard definition is one
     *              LSB value. Multiple flags can be combined
     *              together by using OR logic
     * @exception CertException error occur
     */
    public abstract void verify(byte [] content, byte [] signContent, String subject, int flags) throws CertException;

    /**
     * Check above certificate is revoked or not
     * @param subject subject name. It is unique certificate identification.
     * @param keyUsage key usage of certificate already signed
     * @return int, status of the certificate
     * @exception CertException error occur
	 */
    public abstract int checkCertStatus(String subject, String keyUsage) throws CertException;

    /**
     * Generate signed content
     * @param content String content
     * @param subject subject name of certificate
     * @param flags signed content generating flags. Standard definition is one
     *              LSB value. Multiple flags can be combined
     *              together by using OR logic
     * @return signed content in Base-64 encoding format.
     * @exception CertException error occur
	 */
    public abstract String sign(String content, String subject, int flags) throws CertException;

    /**
     * Generate signed content
     * @param content byte array content
     * @param subject subject name of certificate
     * @param flags signed content generating flags. Standard definition is one
     *              LSB value. Multiple flags can be combined
     *              together by using OR logic
     * @return signed content.
     * @exception CertException error occur
	 */
    public abstract byte[] sign(byte[] content, String subject, int flags) throws CertException;
}
