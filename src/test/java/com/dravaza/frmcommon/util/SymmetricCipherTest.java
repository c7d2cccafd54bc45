/*
 * Encrypts a mixed CJK and ASCII string with SymmetricCipher under a 24-character key. It checks
 * that the ciphertext does not show the plain text and decodes back under the same key.
 */
package com.dravaza.frmcommon.util;

import junit.framework.TestCase;

public class SymmetricCipherTest extends TestCase {

    private static final String KEY = "0123456789abcdefghijklmn";

    public void testRoundTripWithTheSameKeyOnly() {
        String text = "三重 DES 測試 text";
        String cipherText = SymmetricCipher.encoder(text, KEY);
        assertFalse(cipherText.contains("DES"));
        assertEquals(text, SymmetricCipher.decoder(cipherText, KEY));
        // Decoding with the reversed key must return a string, not throw, and that string must
        // differ from the original.
        assertFalse(text.equals(SymmetricCipher.decoder(cipherText, "nmlkjihgfedcba9876543210")));
    }
}
