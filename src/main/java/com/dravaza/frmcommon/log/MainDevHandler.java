/*
 * Console handler that prints each record with a timestamp and a level tag. CONFIG records are
 * printed as they are. Other records must follow the space-separated layout MainLogger writes:
 * code, parameters, sequence number, then function code. The code is turned into text through
 * LocaleManager, using the bundle path from the logging configuration.
 */
package com.dravaza.frmcommon.log;

import com.dravaza.frmcommon.util.DateTimeUtil;
import com.dravaza.frmcommon.util.LocaleManager;

import java.util.Calendar;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

public class MainDevHandler extends Handler {

    private String i18nPath;

    public MainDevHandler() {
        String cname = getClass().getName();
        LogManager manager = LogManager.getLogManager();
        i18nPath = manager.getProperty(cname + ".i18n");
        if (i18nPath == null) {
            i18nPath = "";
        }
        // With no i18n property configured, the bundle path is just "/msg".
        i18nPath += "/msg";

        // CONFIG is the lowest level printed, so MainLogger.config output reaches this handler.
        this.setLevel(Level.CONFIG);
    }

    public void close() throws SecurityException {
    }

    public void flush() {
    }

    public void publish(LogRecord record) {
        if (!this.isLoggable(record)) {
            return;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(record.getMillis());

        if (record.getLevel() == Level.CONFIG) {
            System.out.println(DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME) + " [CONFIG ] " +
                               record.getMessage());
        } else {
            // A parameter holding a space is split into several parameters here.
            String[] msg = record.getMessage().split(" ");
            String text = "";
            if (msg.length < 3) {
                return; // invalid format
            } else if (msg.length == 3) { // without format parameter
                text = LocaleManager.getInstance().getBundleText(i18nPath, msg[0]);
            } else {
                // For "E1 a b 7 -" the array gets {a, b}, the entries between the code and the
                // last two fields.
                Object[] obj = new Object[msg.length - 3];
                System.arraycopy(msg, 1, obj, 0, obj.length);
                text = LocaleManager.getInstance().getBundleText(i18nPath, getClass().getClassLoader(), msg[0], obj);
            }
            // As in MainGeneralHandler, "-" and "0" mark an absent function code and an absent
            // sequence number.
            String funcCd = msg[msg.length - 1];
            if (!funcCd.equals("-")) {
                text += " 警示模組： " + funcCd;
            }
            String seqNo = msg[msg.length - 2];
            if (!seqNo.equals("0")) {
                text += " (" + seqNo + ")";
            }

            String level = "[UNKNOWN]";
            if (record.getLevel() == Level.SEVERE) {
                level = "[ERROR  ]";
            } else if (record.getLevel() == Level.WARNING) {
                level = "[WARNING]";
            } else if (record.getLevel() == Level.INFO) {
                level = "[INFO   ]";
            }

            System.out.println(DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME) + " " + level +
                               " " + text);
            // The stack trace goes to standard error, apart from the line printed above.
            if (record.getThrown() != null) {
                record.getThrown().printStackTrace();
            }
        }
    }
}
