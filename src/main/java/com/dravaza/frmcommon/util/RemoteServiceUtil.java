/*
 * Contract for logging in to and calling named remote services, with Properties for input and
 * output and failures raised as RemoteServiceInvokeException. The constants name a login status
 * key and its two boolean values.
 */
package com.dravaza.frmcommon.util;

import java.util.Properties;

public interface RemoteServiceUtil {
    
    public static final String LOGIN_STATUS = "loginStatus";
    public static final boolean LOGIN_SUCESS = true;
    public static final boolean LOGIN_FAILED = false;

    public Properties login(String userId, Properties loginData) throws RemoteServiceInvokeException;

    public Properties invokeService(String serviceName, Properties parameter) throws RemoteServiceInvokeException;    

}
