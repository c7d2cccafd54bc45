/*
 * Exercises TaicaCertUtil's signing and verification on an instance fetched through getInstance in
 * setUp and released in tearDown. testSign signs a text under a subject name and logs the result
 * at FINE level. testVerify signs a text first and then passes that signature to verify. Neither
 * test asserts a return value, so each fails only when a call throws, such as a CertException.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.CertException;
import com.dravaza.frmcommon.util.CertFlag;
import com.dravaza.frmcommon.util.TaicaCertUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import junit.framework.TestCase;

public class TestTaicaCertUtil extends TestCase {
    
    
    private TaicaCertUtil taicaCertUtil = null;
    private Logger debugger = Logger.getLogger(this.getClass().getName());

    
    public TestTaicaCertUtil() {
    }

    
    protected void setUp() throws Exception {
        super.setUp();
        taicaCertUtil = TaicaCertUtil.getInstance();
    }

    
    protected void tearDown() throws Exception {
        taicaCertUtil = null;
        super.tearDown();
    }

    public void testSign() throws CertException {
        
        String plainText = "測試測試";
        String subjectName = "C=TW\nOU=Sample Unit\nCN=Z000000000";
        int flags = 10;
        String actualReturn = taicaCertUtil.sign(plainText, subjectName, flags);
        debugger.log(Level.FINE, "actualReturn = "+actualReturn);

    }

    public void testVerify() throws CertException {
        
        String plainText = "測試測試";
        try {
            // The text actually signed and verified is the MS950 URL encoding of "123"; digits
            // need no escaping, so it stays "123".
            plainText = URLEncoder.encode("123", "MS950");
        } catch (UnsupportedEncodingException ex) {
            throw new CertException(ex.getMessage());
            
        }
        String subjectName = "C=TW\nOU=Sample Unit\nCN=Z000000000";
        int flags = 10;
        // verify needs this signature, so sign must succeed before the verify step can run.
        String signature = taicaCertUtil.sign(plainText, subjectName, flags);
        int verifyFlags = CertFlag.VERIFY_CERT_CHAIN;
        
        subjectName = "";
        
        taicaCertUtil.verify(plainText, signature, subjectName, verifyFlags);
        
    }

}
