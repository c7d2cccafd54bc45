/*
 * Part of the stand-in for the TAICA client libraries (capi, com.taica, com.formosoft.ra.taica2),
 * which no registry serves: the certificates and keys that the stand-ins use, read from the
 * PKCS12 keystore named by the system properties taica.keystore and taica.keystore.password.
 */
package capi;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class CertStore {

    private final KeyStore keyStore;

    private final char[] password;

    public CertStore() throws Exception {
        String path = System.getProperty("taica.keystore");
        if (path == null) {
            throw new IllegalStateException("system property taica.keystore is not set");
        }
        password = System.getProperty("taica.keystore.password", "").toCharArray();
        keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
    }

    /**
     * @return the alias of the first certificate whose subject holds every part of subject, or
     *         null
     */
    public String findAlias(String subject) throws Exception {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
            if (cert != null && matches(cert, subject)) {
                return alias;
            }
        }
        return null;
    }

    public X509Certificate getCertificate(String alias) throws Exception {
        return (X509Certificate) keyStore.getCertificate(alias);
    }

    public boolean holds(X509Certificate cert) throws Exception {
        return keyStore.getCertificateAlias(cert) != null;
    }

    public KeyStore.PrivateKeyEntry getKeyEntry(String alias) throws Exception {
        return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(password));
    }

    /**
     * @param subject parts such as "C=TW\nOU=Sample Unit\nCN=Z000000000", one a line or comma
     *        separated; a part without "=" is taken as the CN
     */
    public static boolean matches(X509Certificate cert, String subject) throws Exception {
        LdapName name = new LdapName(cert.getSubjectX500Principal().getName());
        String[] parts = subject.split("[\\n,]");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            String type = eq < 0 ? "CN" : part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            boolean found = false;
            for (Rdn rdn : name.getRdns()) {
                if (rdn.getType().equalsIgnoreCase(type) && value.equals(String.valueOf(rdn.getValue()))) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
