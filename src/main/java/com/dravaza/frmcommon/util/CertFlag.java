/*
 * Int flags for certificate verify and sign calls. The signing groups after cert selection use
 * distinct powers of two, with zero as each default, so they combine by OR; for example,
 * PARTIAL_SUBJECT | NO_ATTACH_CERT | MD5 gives 4360.
 */
package com.dravaza.frmcommon.util;

/**
 * Flag constants for certificate signing and verification.
 */
public interface CertFlag  {
	// for verify()
	static final int VERIFY_CONTENT_ONLY = 0;
	static final int VERIFY_CERT_CHAIN = 1;
	static final int VERIFY_FULL = 2;

	// for sign()
	static final int SELF_AUTO_SELECT_CERT = 0;
	static final int MANUAL_SELECT_CERT = 1;
	static final int AUTO_SELECT_CERT = 2;

	static final int FULL_SUBJECT = 0;
	static final int PARTIAL_SUBJECT = 8;

	static final int ATTACH_CERT = 0;
	static final int NO_ATTACH_CERT = 256;
	static final int ATTACH_CERT_CHAIN = 512;

	static final int SHA1 = 0;
	static final int MD5 = 4096;

	static final int ATTACH_MSG = 0;
	static final int NO_ATTACH_MSG = 16384;
}
