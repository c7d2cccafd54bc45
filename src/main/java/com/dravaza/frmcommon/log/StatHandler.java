/*
 * File handler for the stat logger that writes each record as a timestamp followed by the raw
 * message, one line per record, with no parsing or translation. The file comes from the handler's
 * path property, falling back to stat.log, and standard output is used when it cannot be opened.
 */
package com.dravaza.frmcommon.log;

import com.dravaza.frmcommon.util.DateTimeUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

public class StatHandler extends Handler // NO_I18N
{

    /**
     * The stream is static, so each new instance replaces it, and every instance writes to and
     * closes the most recently opened one.
     */
    private static OutputStream os;

    public StatHandler() // NO_I18N
    {
        LogManager manager = LogManager.getLogManager();
        String cname = getClass().getName();
        try {
            String path = manager.getProperty(cname + ".path"); // NO_I18N
            if (path == null) {
                path = "stat.log"; // NO_I18N
            }
            // With no append flag, an existing file is truncated.
            os = new FileOutputStream(path);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            os = null;
        }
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
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(record.getMillis());
        if (os != null) {
            try {
                // getBytes uses the platform default charset.
                os.write((DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME) + " " + record.getMessage() + "\n").getBytes()); // NO_I18N
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            System.out.println(DateTimeUtil.format(time, DateTimeUtil.PLAIN_COLON_TIME) + " " + record.getMessage()); // NO_I18N
        }
    }
}
