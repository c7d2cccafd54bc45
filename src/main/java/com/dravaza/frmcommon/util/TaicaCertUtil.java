/*
 * Provides the signing, verification and certificate-status operations of CertUtil as a single
 * eagerly built instance. verify sends text and signature to a VerifyProxy at the SSServlet init
 * parameter, and sign calls ICAPI. A nonzero result code from either one becomes a CertException
 * that carries the message and the code. checkCertStatus asks an RAFacade2 at the RAServlet
 * parameter and returns its code as is. The byte-array variants convert with the platform default
 * charset and delegate to the string versions. passwordHash gives an upper-case hex SHA digest.
 */
package com.dravaza.frmcommon.util;

import capi.ICAPI;

import com.formosoft.ra.taica2.RAFacade2;
import com.taica.VerifyProxy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TaicaCertUtil extends CertUtil
{
  private final static transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

  /**
   * The flag values are ORed into one int; those equal to 0x0000 add no bit, so each names the
   * option that applies when its group's other bits are absent.
   */
  private final static int TAICA_VERIFY_CONTENT_ONLY = 0x0000;
  private final static int TAICA_VERIFY_CERT_CHAIN = 0x0001;
  private final static int TAICA_VERIFY_FULL = 0x0002;
  private final static int TAICA_SELF_AUTO_SELECT_CERT = 0x0000;
  private final static int TAICA_MANUAL_SELECT_CERT = 0x0001;
  private final static int TAICA_AUTO_SELECT_CERT = 0x0002;
  private final static int TAICA_FULL_SUBJECT = 0x0000;
  private final static int TAICA_PARTIAL_SUBJECT = 0x0008;
  private final static int TAICA_ATTACH_CERT = 0x0000;
  private final static int TAICA_NO_ATTACH_CERT = 0x0100;
  private final static int TAICA_ATTACH_CERT_CHAIN = 0x0200;
  private final static int TAICA_SHA1 = 0x0000;
  private final static int TAICA_MD5 = 0x1000;
  private final static int TAICA_ATTACH_MSG = 0x0000;
  private final static int TAICA_NO_ATTACH_MSG = 0x4000;

  private static Logger debugger = Logger.getLogger(
      TaicaCertUtil.class.getName());
  private static TaicaCertUtil instance = new TaicaCertUtil();

  public static TaicaCertUtil getInstance()
  {
    return instance;
  }

  private TaicaCertUtil()
  {}

  public void verify(String plainText, String signature, String subjectName,
                     int verifyFlags) throws CertException
  {
    debugger.log(Level.INFO,
                 "CertUtil.initParams.get('SSServlet') = " +
                 this.initParams.get("SSServlet"));
    // The servlet address comes from initParams, which is inherited from CertUtil, so it must be
    // set before verify is called.
    VerifyProxy vp = new VerifyProxy( (String) this.initParams.get("SSServlet"));
    int iRtn = vp.Verify(plainText, signature, subjectName);
    debugger.log(Level.INFO, "iRtn = " + iRtn);
    debugger.log(Level.INFO, "vp.getMSG() = " + vp.getMSG());
    // Any nonzero code counts as failure; the proxy's message and the code as a string go into the
    // exception.
    if (iRtn != 0)
    {
      throw new CertException(vp.getMSG(),String.valueOf(iRtn));
    }
  }

  public void verify(byte[] plainText, byte[] signature, String subjectName,
                     int verifyFlags) throws CertException
  {
    // Both byte arrays are decoded with the default charset, so signature bytes must be text in
    // that charset.
    verify(new String(plainText), new String(signature), subjectName, verifyFlags);
  }

  public String verify(String signature, String subjectName, int verifyFlags)
  {
    // This signature-only form always throws.
    throw new UnsupportedOperationException();
  }

  public int checkCertStatus(String userId, String certType)
  {
    com.formosoft.ra.taica2.RAFacade2 ra = new com.formosoft.ra.taica2.
                                            RAFacade2( (String) this.
        initParams.get("RAServlet"));
    // The trailing empty string goes to the RA call unchanged, and the returned status code is
    // passed to the caller without being read.
    int rtn = ra.FSRA2_CheckCertStatus(userId, certType, "");
    return rtn;
  }

  public String sign(String plainText, String subjectName, int flags) throws
      CertException
  {
    ICAPI api = new ICAPI();
    // flags reach ICAPI unchanged, together with a fixed 0 argument, and the error code is read
    // after the call to decide between returning and throwing.
    String rtn = api.sign(plainText, subjectName, flags, 0);
    if(api.getErrorCode() == 0)
    {
      return rtn;
    }
    else
    {
      throw new CertException(api.getErrorMsg(),String.valueOf(api.getErrorCode()));
    }
  }

  public byte[] sign(byte[] plainText, String subjectName, int flags) throws
      CertException
  {
    String rtn = sign(new String(plainText), subjectName, flags);
    // The signature string is returned as default-charset bytes.
    return rtn.getBytes();
  }

  private int changeVerifyFlag(int flags)
  {
    int taicaFlags = 0;
    // An else-if chain: the first match in the order content-only, chain, full decides, and flags
    // matching none give 0.
    if ( (flags & CertFlag.VERIFY_CONTENT_ONLY) == CertFlag.VERIFY_CONTENT_ONLY)
    {
      taicaFlags |= TAICA_VERIFY_CONTENT_ONLY;
    }
    else
    if ( (flags & CertFlag.VERIFY_CERT_CHAIN) == CertFlag.VERIFY_CERT_CHAIN)
    {
      taicaFlags |= TAICA_VERIFY_CERT_CHAIN;
    }
    else
    if ( (flags & CertFlag.VERIFY_FULL) == CertFlag.VERIFY_FULL)
    {
      taicaFlags |= TAICA_VERIFY_FULL;
    }
    return taicaFlags;
  }

  private int changeSignFlag(int flags)
  {
    int taicaFlags = 0;
    if ( (flags & CertFlag.SELF_AUTO_SELECT_CERT) == CertFlag.SELF_AUTO_SELECT_CERT)
    {
      taicaFlags |= TAICA_SELF_AUTO_SELECT_CERT;
    }
    else
    if ( (flags & CertFlag.MANUAL_SELECT_CERT) == CertFlag.MANUAL_SELECT_CERT)
    {
      taicaFlags |= TAICA_MANUAL_SELECT_CERT;
    }
    else
    if ( (flags & CertFlag.AUTO_SELECT_CERT) == CertFlag.AUTO_SELECT_CERT)
    {
      taicaFlags |= TAICA_AUTO_SELECT_CERT;
    }
    // Each of the four groups is decided on its own by its first match. For example, when only
    // MANUAL_SELECT_CERT, NO_ATTACH_CERT and MD5 match, the result is 0x0001 | 0x0100 | 0x1000 =
    // 0x1101.
    if ( (flags & CertFlag.FULL_SUBJECT) == CertFlag.FULL_SUBJECT)
    {
      taicaFlags |= TAICA_FULL_SUBJECT;
    }
    else
    if ( (flags & CertFlag.PARTIAL_SUBJECT) == CertFlag.PARTIAL_SUBJECT)
    {
      taicaFlags |= TAICA_PARTIAL_SUBJECT;
    }
    if ( (flags & CertFlag.ATTACH_CERT) == CertFlag.ATTACH_CERT)
    {
      taicaFlags |= TAICA_ATTACH_CERT;
    }
    else
    if ( (flags & CertFlag.NO_ATTACH_CERT) == CertFlag.NO_ATTACH_CERT)
    {
      taicaFlags |= TAICA_NO_ATTACH_CERT;
    }
    else
    if ( (flags & CertFlag.ATTACH_CERT_CHAIN) == CertFlag.ATTACH_CERT_CHAIN)
    {
      taicaFlags |= TAICA_ATTACH_CERT_CHAIN;
    }
    if ( (flags & CertFlag.SHA1) == CertFlag.SHA1)
    {
      taicaFlags |= TAICA_SHA1;
    }
    else
    if ( (flags & CertFlag.MD5) == CertFlag.MD5)
    {
      taicaFlags |= TAICA_MD5;
    }

    return taicaFlags;
  }

  /**
   *
   * 用在密碼存放
   *
   * @param password String
   * @throws NoSuchAlgorithmException
   * @return String
   */
  public String passwordHash(String password) throws NoSuchAlgorithmException
  {
    MessageDigest md = MessageDigest.getInstance("SHA");
    // The password is read with the default charset; SHA yields 20 bytes, so the hash is 40
    // upper-case hex characters.
    return toHexString(md.digest(password.getBytes())).toUpperCase();
  }

  String toHexString(byte[] bytes)
  {
    String str = "";
    for (int i = 0; i < bytes.length; i++)
    {
      // The byte is sign-extended: 0x0A gives "a", which is padded to "0a", while -1 gives
      // "ffffffff", cut to its last two characters, "ff".
      int ch = bytes[i];
      String hex = Integer.toHexString(ch);
      int len = hex.length();
      String twoDigits;
      if (len == 1)
      {
        twoDigits = "0" + hex;
      }
      else
      if (len == 2)
      {
        twoDigits = hex;
      }
      else
      {
        twoDigits = hex.substring(len - 2, len);
      }
      str += twoDigits;
    }

    return str;
  }
}
