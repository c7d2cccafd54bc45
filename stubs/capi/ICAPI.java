/*
 * Stand-in for the TAICA signing client (capi.ICAPI), which no registry serves. It signs with
 * SHA1withRSA and the private key of the certificate whose subject matches, from the keystore of
 * CertStore. The signature text is the Base64 of the signer's certificate, a ".", and the Base64
 * of the signature over the UTF-8 bytes of the text.
 */
package capi;

import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;

public class ICAPI {

    public static final int ERR_KEYSTORE = 5001;

    public static final int ERR_NO_CERT = 5002;

    public static final int ERR_SIGN = 5003;

    private int errorCode;

    private String errorMsg;

    public String sign(String text, String subject, int flags, int reserved) {
        errorCode = 0;
        errorMsg = null;
        CertStore store;
        try {
            store = new CertStore();
        } catch (Exception ex) {
            return fail(ERR_KEYSTORE, "keystore cannot be read: " + ex.getMessage());
        }
        try {
            String alias = store.findAlias(subject);
            if (alias == null) {
                return fail(ERR_NO_CERT, "no certificate for subject " + subject);
            }
            KeyStore.PrivateKeyEntry entry = store.getKeyEntry(alias);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(entry.getPrivateKey());
            signature.update(text.getBytes("UTF-8"));
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(entry.getCertificate().getEncoded()) + "."
                + encoder.encodeToString(signature.sign());
        } catch (Exception ex) {
            return fail(ERR_SIGN, "signing failed: " + ex.getMessage());
        }
    }

    private String fail(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
