/*
 * File handler that turns MainLogger's space-separated messages into localized lines and appends
 * them to a log file. The constructor opens the file named by the handler's path property, falling
 * back to main.log, and builds the bundle path from its i18n property. publish parses the message
 * and looks up the text, appends the function code and sequence number when present, adds a level
 * tag and writes the line. When the file cannot be opened, every line goes to standard output
 * instead. Records below INFO, including CONFIG, are dropped.
 */
package com.dravaza.frmcommon.log;

import com.dravaza.frmcommon.util.DateTimeUtil;
import com.dravaza.frmcommon.util.LocaleManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

public class MainGeneralHandler extends Handler {

    private OutputStream os;

    private String i18nPath;

    public MainGeneralHandler() {
        LogManager manager = LogManager.getLogManager();

        String cname = getClass().getName();
        try {
            String path = manager.getProperty(cname + ".path");
            if (path == null) {
                path = "main.log";
            }
            // FileOutputStream with no append flag truncates an existing file, so each start
            // begins a new log.
            os = new FileOutputStream(path);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            os = null;
        }
        i18nPath = manager.getProperty(cname + ".i18n");
        if (i18nPath == null) {
            i18nPath = "";
        }
        i18nPath += "/msg";

        this.setLevel(Level.INFO);
    }

    public void close() throws SecurityException {
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void flush() {
        if (os != null) {
            try {
                os.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void publish(LogRecord record) {
        if (!this.isLoggable(record)) {
            return;
        }
        String[] msg = record.getMessage().split(" ");
        String text = "";
        // Fewer than three words means the code, sequence number or function code is missing, and
        // the record is dropped with no output.
        if (msg.length < 3) {
            return; // invalid format
        } else if (msg.length == 3) { // without format parameter
            text = LocaleManager.getInstance().getBundleText(i18nPath, msg[0]);
        } else {
            // Example: "W1 x 0 -" gives parameters {x}; then "0" adds no sequence number and "-"
            // adds no function code.
            Object[] obj = new Object[msg.length - 3];
            System.arraycopy(msg, 1, obj, 0, obj.length);
            text = LocaleManager.getInstance().getBundleText(i18nPath, getClass().getClassLoader(), msg[0], obj);
        }
        // A missing bundle text gives a line holding only the appended parts.
        if (text == null) {
            text = "";
        }

        String funcCd = msg[msg.length - 1];
        // "-" marks no function code; MainLogger writes it when funcCd is null.
        if (!funcCd.equals("-")) {
            text += " 警示模組： " + funcCd;
        }
        String seqNo = msg[msg.length - 2];
        if (!seqNo.equals("0")) {
            text += " (" + seqNo + ")";
        }

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(record.getMillis());

        String level = "[UNKNOWN]";
        if (record.getLevel() == Level.SEVERE) {
            level = "[ERROR  ]";
        } else if (record.getLevel() == Level.WARNING) {
            level = "[WARNING]";
        } else if (record.getLevel() == Level.INFO) {
            level = "[INFO   ]";
        }

        if (os != null) {
            try {
                // String.getBytes uses the platform default charset, so the file's encoding
                // follows the JVM.
                os.write((DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME) + " " + level + " " + text +
                          "\n").getBytes());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            System.out.println(DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME) + " " + level + " " +
                               text);
        }
    }
}
