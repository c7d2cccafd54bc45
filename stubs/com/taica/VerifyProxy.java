/*
 * Stand-in for the TAICA verification client (com.taica.VerifyProxy), which no registry serves.
 * The real one asks the SSServlet; this one checks the signature text that capi.ICAPI makes
 * locally: the signature against the text, that the keystore of capi.CertStore holds the signer's
 * certificate, the certificate's validity and, when one is given, the subject.
 */
package com.taica;

import capi.CertStore;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class VerifyProxy {

    public static final int ERR_FORMAT = 5101;

    public static final int ERR_SIGNATURE = 5102;

    public static final int ERR_SUBJECT = 5103;

    public static final int ERR_CERT_VALIDITY = 5104;

    private String msg;

    /**
     * @param ssServlet the address of the verifying servlet; not called by this stand-in
     */
    public VerifyProxy(String ssServlet) {
    }

    public int Verify(String text, String signatureText, String subject) {
        X509Certificate cert;
        byte[] signed;
        try {
            int dot = signatureText.indexOf('.');
            Base64.Decoder decoder = Base64.getDecoder();
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(decoder.decode(signatureText.substring(0, dot))));
            signed = decoder.decode(signatureText.substring(dot + 1));
        } catch (Exception ex) {
            return result(ERR_FORMAT, "signature is malformed");
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(cert.getPublicKey());
            signature.update(text.getBytes("UTF-8"));
            if (!signature.verify(signed)) {
                return result(ERR_SIGNATURE, "signature does not match the text");
            }
            if (!new CertStore().holds(cert)) {
                return result(ERR_CERT_VALIDITY, "certificate is not valid: not in the keystore");
            }
            if (subject != null && subject.trim().length() > 0 && !CertStore.matches(cert, subject)) {
                return result(ERR_SUBJECT, "signer is not " + subject);
            }
            cert.checkValidity();
        } catch (SignatureException ex) {
            return result(ERR_SIGNATURE, "signature does not verify: " + ex.getMessage());
        } catch (Exception ex) {
            return result(ERR_CERT_VALIDITY, "certificate is not valid: " + ex.getMessage());
        }
        return result(0, "OK");
    }

    private int result(int code, String msg) {
        this.msg = msg;
        return code;
    }

    public String getMSG() {
        return msg;
    }
}
