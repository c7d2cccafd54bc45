/*
 * Checked exception for remote service calls that carries an optional code string alongside the
 * message and cause. Every constructor passes its arguments on to the three-argument one, which
 * stores the code.
 */
package com.dravaza.frmcommon.util;

public class RemoteServiceInvokeException extends Exception {
    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
    protected String code;
    
    public RemoteServiceInvokeException(String msg) {
        this(msg,null);
    }

    public RemoteServiceInvokeException(Exception embed) {
        this(null, null, embed);
    }
    public RemoteServiceInvokeException(String msg, String code) {
        this(msg, code,null);
    }

    /**
     * msg and embed go to Exception; either may be null.
     */
    public RemoteServiceInvokeException(String msg, String code,Exception embed) {
            super(msg, embed);
            this.code = code;
    }

	/**
	 * Returns null when the exception was built without a code.
	 */
	public String getCode() {
	    return code;
	}

    }
