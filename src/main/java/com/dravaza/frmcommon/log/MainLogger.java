/*
 * Process-wide logger named "main" that flattens a code, its parameters, a sequence number and a
 * function code into one space-separated message for the handlers to parse. Its handlers are the
 * classes listed in the main._handlers logging property, each built with its no-argument
 * constructor. When that property is set, parent handlers are turned off so records are not also
 * sent to the root logger. The shorter log overloads all pass nulls down to the six-argument form.
 */
package com.dravaza.frmcommon.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class MainLogger {

    /**
     * Created when the class is initialised, so the handlers are built on first use.
     */
    private static MainLogger instance = new MainLogger();

    private Logger logger;

    public static MainLogger getInstance() {
        return instance;
    }

    private MainLogger() {
        logger = Logger.getLogger("main");
        LogManager manager = LogManager.getLogManager();
        String handlers = manager.getProperty("main._handlers");
        if (handlers != null) {
            logger.setUseParentHandlers(false); // disable default handlers
            String[] names = handlers.split(" ");
            for (int i = 0; i < names.length; i++) {
                try {
                    Class clazz = Class.forName(names[i]);
                    logger.addHandler((Handler) clazz.newInstance());
                } catch (Exception ex) {
                    // A handler class that fails to load or construct is skipped, and the rest are
                    // still added.
                    ex.printStackTrace();
                }
            }
        }
        logger.setLevel(Level.CONFIG);
    }

    public void log(Level level, String code) {
        log(level, code, null);
    }

    public void log(Level level, String code, Throwable ex) {
        log(level, code, null, null, ex);
    }

    public void log(Level level, String code, Object[] data, Throwable ex) {
        log(level, code, data, null, ex);
    }

    public void log(Level level, String code, Object[] data, String seqNo, Throwable ex) {
        log(level, code, data, seqNo, null, ex);
    }

    public void log(Level level, String code, Object[] data, String seqNo, String funcCd, Throwable ex) {
        // Example: code "E1", data {a}, no seqNo and no funcCd give "E1 a 0 -"; handlers read the
        // last two words back as sequence number and function code.
        StringBuilder buf = new StringBuilder(code == null ? "" : code);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                buf.append(" ").append(data[i]);
            }
        }
        if (seqNo != null) {
            buf.append(" ").append(seqNo);
        } else {
            buf.append(" 0");
        }
        if (funcCd != null) {
            buf.append(" ").append(funcCd);
        } else {
            buf.append(" -");
        }
        if (ex != null) {
            logger.log(level, buf.toString(), ex);
        } else {
            logger.log(level, buf.toString());
        }
    }

    public void config(String msg) {
        logger.log(Level.CONFIG, msg);
    }

    public boolean isLoggable(Level level) {
        return logger.isLoggable(level);
    }
}
