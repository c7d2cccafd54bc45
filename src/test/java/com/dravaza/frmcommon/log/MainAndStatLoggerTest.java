/*
 * Checks MainLogger and StatLogger output through files in a temporary directory. The static block
 * loads LogManager properties naming their handlers and file paths before any test runs. The first
 * test logs coded and plain messages and compares file and console lines; the second feeds
 * accumulated, maximum and minimum values, ends periods by calling run() itself, and checks that
 * logging from several threads loses no counts.
 */
package com.dravaza.frmcommon.log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;

import junit.framework.TestCase;

/**
 * Sets the LogManager properties a program sets, before MainLogger and StatLogger are first used
 * (each is built once per JVM).
 */
public class MainAndStatLoggerTest extends TestCase {

    /**
     * Matches the log time stamp: eight digits, a space, HH:mm:ss and a trailing space.
     */
    private static final String STAMP = "\\d{8} \\d\\d:\\d\\d:\\d\\d ";

    private static File dir;

    static {
        try {
            dir = Files.createTempDirectory("log").toFile();
            String config = "main._handlers=com.dravaza.frmcommon.log.MainDevHandler com.dravaza.frmcommon.log.MainGeneralHandler\n"
                + "com.dravaza.frmcommon.log.MainGeneralHandler.path=" + new File(dir, "main.log") + "\n"
                + "stat._handlers=com.dravaza.frmcommon.log.StatHandler\n"
                + "com.dravaza.frmcommon.log.StatHandler.path=" + new File(dir, "stat.log") + "\n"
                + "stat.period=3600\n";
            // LogManager reads the text as a properties file, whose byte form is ISO-8859-1, so
            // the bytes are encoded the same way.
            LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(config.getBytes("ISO-8859-1")));
        } catch (Exception ex) {
            // A static block cannot throw checked exceptions, so a failure surfaces as an
            // initializer error.
            throw new ExceptionInInitializerError(ex);
        }
    }

    private static List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(dir, name).toPath());
    }

    public void testCodedMessagesGoToTheConsoleAndTheFile() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Console text is captured as UTF-8 so the Chinese message text can be decoded and
        // compared.
        System.setOut(new PrintStream(console, true, "UTF-8"));
        try {
            MainLogger logger = MainLogger.getInstance();
            logger.log(Level.WARNING, "W00006", new Object[] { "priority", "12" }, "20051010123343123", "F01", null);
            logger.log(Level.SEVERE, "E00003");
            // The CONFIG line shows only on the console: the file gets two lines and the console
            // three.
            logger.config("DbUtil: ready");
        } finally {
            System.setOut(out);
        }
        String warning = "\\[WARNING\\] 參數 priority 的值 12 超出範圍 警示模組： F01 \\(20051010123343123\\)";
        // Level labels are padded to seven characters inside the brackets, as ERROR and CONFIG
        // show.
        String error = "\\[ERROR  \\] 無法取得資料庫連線";
        List<String> file = lines("main.log");
        assertEquals(2, file.size());
        assertTrue(file.get(0), file.get(0).matches(STAMP + warning));
        assertTrue(file.get(1), file.get(1).matches(STAMP + error));

        // \R splits on any line break the platform writes.
        String[] shown = console.toString("UTF-8").split("\\R");
        assertEquals(3, shown.length);
        assertTrue(shown[0], shown[0].matches(STAMP + warning));
        assertTrue(shown[1], shown[1].matches(STAMP + error));
        assertTrue(shown[2], shown[2].matches(STAMP + "\\[CONFIG \\] DbUtil: ready"));
    }

    public void testStatisticsOfEachPeriod() throws Exception {
        StatLogger stat = StatLogger.getInstance();
        // Per name: ACCUMULATED sums 2 + 3 = 5, MAXIMUM keeps 4.25 of 1.5, 4.25 and 2.0, and
        // MIMINUM keeps 3 of 7, 3 and 9.
        stat.log("count", StatLogger.ACCUMULATED, 2);
        stat.log("count", StatLogger.ACCUMULATED, 3);
        stat.log("max", StatLogger.MAXIMUM, 1.5);
        stat.log("max", StatLogger.MAXIMUM, 4.25);
        stat.log("max", StatLogger.MAXIMUM, 2.0);
        stat.log("min", StatLogger.MIMINUM, 7);
        stat.log("min", StatLogger.MIMINUM, 3);
        stat.log("min", StatLogger.MIMINUM, 9);
        // Start and stop with key k, 200 ms apart, record the wait in seconds, hence the lower
        // bound of 0.2.
        stat.logTime("wait", StatLogger.ACCUMULATED, "k", true);
        Thread.sleep(200);
        stat.logTime("wait", StatLogger.ACCUMULATED, "k", false);
        stat.run();
        stat.log("count", StatLogger.ACCUMULATED, 1);
        // The second run writes only count 1, so values are reset after each period and names with
        // no new value are not written again; five lines in all.
        stat.run();

        List<String> file = lines("stat.log");
        assertEquals(5, file.size());
        // Line order within a period is not checked, hence anyMatch.
        List<String> firstPeriod = file.subList(0, 4);
        assertTrue(firstPeriod.toString(), firstPeriod.stream().anyMatch(line -> line.matches(STAMP + "count 5")));
        assertTrue(firstPeriod.toString(), firstPeriod.stream().anyMatch(line -> line.matches(STAMP + "max 4.25")));
        assertTrue(firstPeriod.toString(), firstPeriod.stream().anyMatch(line -> line.matches(STAMP + "min 3")));
        String wait = firstPeriod.stream().filter(line -> line.matches(STAMP + "wait .*")).findFirst().get();
        double waited = Double.parseDouble(wait.substring(wait.lastIndexOf(' ') + 1));
        assertTrue("seconds: " + waited, waited >= 0.2 && waited < 5);
        assertTrue(file.get(4), file.get(4).matches(STAMP + "count 1"));

        // values logged from several threads while periods are written: none is lost
        Thread[] threads = new Thread[8];
        // Eight threads log 5000 hits each, 40000 in all, while run() writes 50 periods; the final
        // run after join writes what is left, and the sum over every hits line must be exact.
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 5000; i++) {
                    stat.log("hits", StatLogger.ACCUMULATED, 1);
                }
            });
            threads[t].start();
        }
        for (int i = 0; i < 50; i++) {
            stat.run();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        stat.run();
        int hits = lines("stat.log").stream().filter(line -> line.matches(STAMP + "hits \\d+"))
            .mapToInt(line -> Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1))).sum();
        assertEquals(40000, hits);
    }
}
