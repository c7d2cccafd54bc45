/*
 * Obtains a CertUtil through FactoryUtil and CommUtilFactory, with CertUtil mapped to
 * TaicaCertUtil. It tests signing, verification, certificate status and password hashing against a
 * PKCS12 keystore named by the taica.keystore and taica.keystore.password system properties. If
 * the keystore property is unset, setUp builds a keystore with the JDK's keytool holding a current
 * certificate for Z000000000 and a long-expired one for Y000000000. Later tests reuse that
 * keystore, since the property then stays set. CertUtil.config receives servlet URLs on localhost.
 */
package com.dravaza.frmcommon.util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * TaicaCertUtil as a program obtains it, on the TAICA stand-ins in stubs/ and a PKCS12 keystore
 * made here with keytool.
 */
public class TaicaCertUtilTest extends TestCase {

    /**
     * The subject is given one component per line; the tests pass it with PARTIAL_SUBJECT and also
     * as a subject filter in verify.
     */
    private static final String SUBJECT = "C=TW\nOU=Sample Unit\nCN=Z000000000";

    private CertUtil cert;

    private static void keytool(File store, String... args) throws Exception {
        // Runs keytool from the running JDK's java.home, so no PATH lookup is involved.
        // -genkeypair creates an RSA key pair with a self-signed certificate, inheritIO shows
        // keytool's output, and a non-zero exit fails the test.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore", store.getPath()));
        command.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    protected void setUp() throws Exception {
        if (System.getProperty("taica.keystore") == null) {
            File store = new File(Files.createTempDirectory("taica").toFile(), "certs.p12");
            keytool(store, "-alias", "user", "-dname", "CN=Z000000000, OU=Sample Unit, C=TW", "-validity", "365", "-storepass", "secret");
            // A start date two years back with one day of validity gives a certificate that
            // expired long ago.
            keytool(store, "-alias", "old", "-dname", "CN=Y000000000, OU=Sample Unit, C=TW", "-startdate", "-2y", "-validity", "1",
                "-storepass", "secret");
            System.setProperty("taica.keystore", store.getPath());
            System.setProperty("taica.keystore.password", "secret");
        }

        Properties factories = new Properties();
        factories.setProperty(CertUtil.class.getName(), TaicaCertUtil.class.getName());
        // Maps the CertUtil class name to the TaicaCertUtil class name, so CommUtilFactory returns
        // a TaicaCertUtil; the cast in the hash test relies on this.
        FactoryUtil.config(factories);
        Hashtable params = new Hashtable();
        params.put("SSServlet", "http://localhost/SSServlet");
        params.put("RAServlet", "http://localhost/RAServlet");
        CertUtil.config(params);
        cert = CommUtilFactory.getCertUtil();
    }

    public void testSignThenVerify() throws Exception {
        String text = "測試測試";
        String signature = cert.sign(text, SUBJECT, CertFlag.AUTO_SELECT_CERT | CertFlag.PARTIAL_SUBJECT);
        // An empty subject filter accepts any signer, while "CN=Z000000000" is matched as part of
        // the signer's subject.
        cert.verify(text, signature, "", CertFlag.VERIFY_CERT_CHAIN);
        cert.verify(text, signature, "CN=Z000000000", CertFlag.VERIFY_CERT_CHAIN);
        // The byte-array overloads sign and verify with no flags and the full subject.
        cert.verify(text.getBytes(), cert.sign(text.getBytes(), SUBJECT, 0), SUBJECT, 0);

        // Each case expects ERR_SIGNATURE plus its index: a changed text gives ERR_SIGNATURE, and
        // a signer that does not match the subject filter gives ERR_SIGNATURE + 1.
        String[][] failures = { { text + "!", "" }, { text, "CN=Y000000000" } };
        for (int i = 0; i < failures.length; i++) {
            try {
                cert.verify(failures[i][0], signature, failures[i][1], CertFlag.VERIFY_CERT_CHAIN);
                fail("verified " + failures[i][0] + " as " + failures[i][1]);
            } catch (CertException ex) {
                assertEquals(String.valueOf(com.taica.VerifyProxy.ERR_SIGNATURE + i), ex.getCode());
            }
        }
        try {
            // No certificate in the keystore has this subject, so signing fails with ERR_NO_CERT.
            cert.sign(text, "CN=X000000000", 0);
            fail("no certificate for that subject");
        } catch (CertException ex) {
            assertEquals(String.valueOf(capi.ICAPI.ERR_NO_CERT), ex.getCode());
        }
    }

    public void testLookAlikeCertificateFromAnotherKeystoreIsRefused() throws Exception {
        String store = System.getProperty("taica.keystore");
        File other = new File(Files.createTempDirectory("taica").toFile(), "other.p12");
        // Same alias and subject as the real certificate, but with a separately generated key
        // pair.
        keytool(other, "-alias", "user", "-dname", "CN=Z000000000, OU=Sample Unit, C=TW", "-validity", "365", "-storepass", "secret");
        System.setProperty("taica.keystore", other.getPath());
        // Signs while the property points at the other keystore and restores it before verifying,
        // so the signer's certificate is not one the verifier's keystore holds.
        String signature = cert.sign("text", SUBJECT, CertFlag.AUTO_SELECT_CERT | CertFlag.PARTIAL_SUBJECT);
        System.setProperty("taica.keystore", store);
        try {
            cert.verify("text", signature, SUBJECT, CertFlag.VERIFY_CERT_CHAIN);
            fail("a certificate that the keystore does not hold was trusted");
        } catch (CertException ex) {
            assertEquals(String.valueOf(com.taica.VerifyProxy.ERR_CERT_VALIDITY), ex.getCode());
        }
    }

    public void testCheckCertStatus() throws Exception {
        // Status is looked up by id: valid for Z, expired for Y's old certificate, and unknown for
        // an id with no certificate.
        assertEquals(com.formosoft.ra.taica2.RAFacade2.CERT_VALID, cert.checkCertStatus("Z000000000", "sign"));
        assertEquals(com.formosoft.ra.taica2.RAFacade2.CERT_EXPIRED, cert.checkCertStatus("Y000000000", "sign"));
        assertEquals(com.formosoft.ra.taica2.RAFacade2.CERT_UNKNOWN, cert.checkCertStatus("X000000000", "sign"));
    }

    public void testPasswordHashIsUpperCaseSha1Hex() throws Exception {
        // the SHA-1 test vector of "abc" (FIPS 180-1)
        assertEquals("A98DD75BD4EA27CA8DCDFD604F907E06161E6CFE", ((TaicaCertUtil) cert).passwordHash("abc"));
    }
}
