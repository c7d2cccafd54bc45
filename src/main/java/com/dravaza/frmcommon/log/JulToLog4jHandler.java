package com.dravaza.frmcommon.log;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.apache.log4j.Logger;

/**
 * Passes java.util.logging records on to the log4j logger of the same name (the root logger for
 * ""): SEVERE to ERROR, WARNING to WARN, INFO and CONFIG to INFO, FINE to DEBUG and FINER and
 * FINEST to TRACE, with the record's message formatted as Formatter.formatMessage does it and the
 * record's thrown exception.
 */
public class JulToLog4jHandler extends Handler {

    private static final Formatter MESSAGE_FORMATTER = new SimpleFormatter();

    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String name = record.getLoggerName();
        Logger logger = (name == null || name.length() == 0) ? Logger.getRootLogger() : Logger.getLogger(name);
        logger.log(toLog4jLevel(record.getLevel()), MESSAGE_FORMATTER.formatMessage(record), record.getThrown());
    }

    private static org.apache.log4j.Level toLog4jLevel(Level level) {
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return org.apache.log4j.Level.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return org.apache.log4j.Level.WARN;
        } else if (value >= Level.CONFIG.intValue()) {
            return org.apache.log4j.Level.INFO;
        } else if (value >= Level.FINE.intValue()) {
            return org.apache.log4j.Level.DEBUG;
        }
        return org.apache.log4j.Level.TRACE;
    }

    public void flush() {
    }

    public void close() throws SecurityException {
    }
}
