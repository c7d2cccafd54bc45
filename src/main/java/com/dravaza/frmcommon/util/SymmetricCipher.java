/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as MIME Base64. Both methods derive the key from the key string's UTF-8 bytes and
 * build the same fixed eight-byte IV, so decoder reverses encoder only with the same key string.
 * Any failure, such as a short key string or malformed input, prints a stack trace and returns
 * null.
 */
package com.dravaza.frmcommon.util;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SymmetricCipher
{
  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
  private final static String algorithm = "DESede/CBC/PKCS5Padding"; //定义加密算法

  private static Key getSecretKey(String stringKey) throws Exception
  {
    byte[] desKeyData = stringKey.getBytes("UTF8");
    // DESedeKeySpec reads the first 24 bytes; extra bytes are ignored, and fewer throw an
    // exception that the callers turn into null.
    DESedeKeySpec desKeySpec = new DESedeKeySpec(desKeyData);
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
    return keyFactory.generateSecret(desKeySpec);
  }

  public static String encoder(String plaintext, String sKey)
  {
    String result = null;
    try
    {
      byte[] iv = new byte[8];
      Key key = getSecretKey(sKey);
      Cipher cipher = Cipher.getInstance(algorithm);
      IvParameterSpec spec = new IvParameterSpec(iv, 0, 8);
      cipher.init(Cipher.ENCRYPT_MODE, key, spec);
      byte[] stringBytes = plaintext.getBytes("UTF8");
      byte[] raw = cipher.doFinal(stringBytes);
      // The MIME encoder breaks output into 76-character lines, and decoder's MIME decoder skips
      // those line breaks.
      result = Base64.getMimeEncoder().encodeToString(raw);
    }
    catch (Exception e)
    {

      e.printStackTrace();

    }
    return result;
  }
  public static String decoder(String ciphertext, String sKey)
  {
    String result = null;
    try
    {
      byte[] iv = new byte[8];
      Key key = getSecretKey(sKey);
      Cipher cipher = Cipher.getInstance(algorithm);
      IvParameterSpec spec = new IvParameterSpec(iv, 0, 8);
      cipher.init(Cipher.DECRYPT_MODE, key, spec);
      byte[] raw = Base64.getMimeDecoder().decode(ciphertext);
      byte[] stringBytes = cipher.doFinal(raw);
      result = new String(stringBytes, "UTF8");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

}
