/*
 * Checks two log4j pieces: AutoDateFileAppender writing to a file named after the current day, and
 * JulToLog4jHandler forwarding java.util.logging records with their mapped level, logger name,
 * formatted message and thrown exception. The second test collects log4j events in memory through
 * an appender on the root logger.
 */
package com.dravaza.frmcommon.log;

import com.dravaza.frmcommon.log.appender.AutoDateFileAppender;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

import junit.framework.TestCase;

public class Log4jTest extends TestCase {

    public void testAutoDateFileAppenderWritesToTheDatedFile() throws Exception {
        File dir = Files.createTempDirectory("log4j").toFile();
        AutoDateFileAppender appender = new AutoDateFileAppender();
        appender.setFile(new File(dir, "app").getPath());
        appender.setLayout(new PatternLayout("%p %m%n"));
        // Options take effect on activation, so the file and layout are set first.
        appender.activateOptions();
        Logger logger = Logger.getLogger("dated");
        logger.addAppender(appender);
        logger.info("first");
        logger.warn("second");
        // Closing flushes the file before it is read.
        appender.close();

        // The expected name is the base path, the day as yyyy-MM-dd, and .log.
        File dated = new File(dir, "app" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        assertEquals(List.of("INFO first", "WARN second"), Files.readAllLines(dated.toPath()));
    }

    public void testJulRecordsReachLog4jAtTheMatchingLevels() {
        final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
        // Collects the raw events in call order, which is why requiresLayout answers false.
        Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                events.add(event);
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        Logger.getRootLogger().setLevel(org.apache.log4j.Level.ALL);
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger("bridge.test");
        // Keeps the records from also reaching the parent JUL handlers.
        jul.setUseParentHandlers(false);
        // FINE is below the INFO threshold JUL uses by default, so the logger must allow ALL for
        // the fourth record to reach the handler.
        jul.setLevel(Level.ALL);
        jul.addHandler(new JulToLog4jHandler());

        IllegalStateException thrown = new IllegalStateException("boom");
        jul.log(Level.SEVERE, "severe", thrown);
        jul.warning("warning");
        // The handler fills {0} and {1} from the parameters, giving the text checked at
        // events.get(2).
        jul.log(Level.INFO, "quote {0} at {1}", new Object[] { "EURUSD", "1.0842" });
        jul.fine("fine");

        // One event per JUL call, in the order of the calls.
        assertEquals(4, events.size());
        org.apache.log4j.Level[] levels = { org.apache.log4j.Level.ERROR, org.apache.log4j.Level.WARN,
            org.apache.log4j.Level.INFO, org.apache.log4j.Level.DEBUG };
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], events.get(i).getLevel());
            assertEquals("bridge.test", events.get(i).getLoggerName());
        }
        assertEquals("quote EURUSD at 1.0842", events.get(2).getMessage());
        assertEquals("fine", events.get(3).getMessage());
        assertSame(thrown, events.get(0).getThrowableInformation().getThrowable());
    }
}
