package com.dravaza.frmcommon.util;

/**
 * This exception stands for the errors occurred
 * during certificate operations.
 */
public class CertException extends Exception {

  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

	/**
	 * Optional error code. It is null unless a constructor that takes a code is used.
	 */
	protected String code;

	/** Constructor for custom message */
	public CertException(String msg) {
		this(msg, null, null);
	}

	/** Constructor for embedded message */
	public CertException(Exception embed) {
		// The message is null here, because Throwable(String, Throwable) does not copy the cause's
		// text into the message.
		this(null, null, embed);
	}

	/** Constructor for custom message with code */
	public CertException(String msg, String code) {
		this(msg, code, null);
	}

	/** Constructor for both custom message with code and embedded message */
	public CertException(String msg, String code, Exception embed) {
		// Every constructor ends here, so code and cause are set in one place.
		super(msg, embed);
		this.code = code;
	}

	/** return error code */
	public String getCode() {
		return code;
	}
}
