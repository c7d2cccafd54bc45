/*
 * Unchecked exception whose message is a message id, translated only when the localized message is
 * requested.
 */
package com.dravaza.frmcommon.exception;

import com.dravaza.frmcommon.util.LocaleManager;
import com.dravaza.frmcommon.util.Resource;

public class CommonRuntimeException extends RuntimeException {

    public CommonRuntimeException(String msgId) {
        super(msgId);
    }

    public CommonRuntimeException(String msgId, Throwable cause) {
        super(msgId, cause);
    }

    public String getLocalizedMessage() {
        // Looks the id up in the MESSAGE resource through LocaleManager.
        return LocaleManager.get(Resource.MESSAGE, getMessage());
    }
}
