/*
 * Stand-in for the TAICA registration authority client (com.formosoft.ra.taica2.RAFacade2), which
 * no registry serves. The real one asks the RAServlet; this one reads the certificate of the user
 * from the keystore of capi.CertStore and tells its status by its validity dates.
 */
package com.formosoft.ra.taica2;

import capi.CertStore;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

public class RAFacade2 {

    public static final int CERT_VALID = 0;

    public static final int CERT_EXPIRED = 1;

    public static final int CERT_NOT_YET_VALID = 2;

    public static final int CERT_UNKNOWN = 3;

    /**
     * @param raServlet the address of the RA servlet; not called by this stand-in
     */
    public RAFacade2(String raServlet) {
    }

    /**
     * @param userId the CN of the user's certificate
     * @param certType the key usage; every certificate of the user counts
     */
    public int FSRA2_CheckCertStatus(String userId, String certType, String reserved) {
        try {
            CertStore store = new CertStore();
            String alias = store.findAlias("CN=" + userId);
            if (alias == null) {
                return CERT_UNKNOWN;
            }
            store.getCertificate(alias).checkValidity();
            return CERT_VALID;
        } catch (CertificateExpiredException ex) {
            return CERT_EXPIRED;
        } catch (CertificateNotYetValidException ex) {
            return CERT_NOT_YET_VALID;
        } catch (Exception ex) {
            return CERT_UNKNOWN;
        }
    }
}
