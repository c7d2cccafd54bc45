/*
 * Times writing the same 700-character message through log4j, configured from an XML file, and
 * through java.util.logging writing to a file. The constructor builds the message and sets up both
 * loggers, so it must run before either timing method. Each timing method starts worker threads
 * that log a fixed count and then report their own rate through the same logger.
 */
package com.dravaza.frmcommon.log.ut;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessController;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

import junit.framework.TestCase;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import sun.security.action.GetPropertyAction;

public class TestLogRate  extends TestCase {

	static java.util.logging.Logger jdkLogger = LogManager.getLogManager().getLogger("");
	static Logger asyncLog4jLogger = Logger.getLogger("APP_LOG");

	static String msg;

	/**
	 * Stores the message in the static field that every worker thread reads, so it has to be built
	 * before any thread starts.
	 */
	public TestLogRate(){
		StringBuilder sb = new StringBuilder();
		int msgLen = 700;
		for(int i = 0; i < msgLen; i++){
			sb.append("A");
		}
		msg = sb.toString();
		
		initJDKLog();
		initAsyncLog4J();

	}

	private void initJDKLog(){
		try {
			// Clears the JUL root logger's handlers first, so records go only to the file handler
			// added below.
			Handler[] handlers = jdkLogger.getHandlers();
			for(int i=0; i< handlers.length; i++){
				jdkLogger.removeHandler(handlers[i]);
			}
			
			// Append flag false truncates the file on each run; only INFO and above is written,
			// each line formatted by LiteSimpleFormatter.
			FileHandler hand = new FileHandler("c:/jdk.log", false);
			hand.setLevel(Level.INFO);
			hand.setFormatter(new LiteSimpleFormatter());
			jdkLogger.addHandler(hand);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private static void initAsyncLog4J() {
		try {
			// Relative path resolved against the working directory, not the classpath; a failure
			// is only printed.
			String url = "src\\resources\\async.xml";
			DOMConfigurator.configure(url);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    public static void main(String[] args) {
    	new TestLogRate();
    	testAsyncLog4JLogTime_MT();
    	testJDKLogTime_MT();
    }

	
	public static void testAsyncLog4JLogTime_MT(){
		int logCnt = 10; //total (threadCnt*cnt)
		int threadCnt = 1;
		// 10 total over 1 thread gives 10 per thread; integer division drops any remainder, so 10
		// over 3 threads would log 9.
		int eachThreadCnt = logCnt/threadCnt;
		LoggerThread[] ts = new LoggerThread[threadCnt];
		for(int i=0; i< ts.length; i++){
			ts[i] = new LoggerThread(eachThreadCnt, i);
		}
		for(int i=0; i< ts.length; i++){
			ts[i].start();
		}
		
		try {
			// Waits a fixed 4000 ms instead of joining; the threads are non-daemon, so the JVM
			// stays alive until they finish anyway.
			Thread.sleep(4000);
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
	}
	

	static class LoggerThread extends Thread {
		int cnt = 0;
		int threadNo = 0;
		
		public LoggerThread(int cnt, int no) {
			this.cnt = cnt;
			this.threadNo = no;
			setDaemon(false);
		}
		
		public void run() {
			long startMs = System.currentTimeMillis();
			for (int i = 0; i < cnt; i++) {
				asyncLog4jLogger.info(msg);
			}
			long interval = System.currentTimeMillis() - startMs;
			// Rate is cnt*1000/interval in double, so 10 messages in 5 ms gives 2000.0/s, and an
			// interval of 0 ms gives Infinity.
			asyncLog4jLogger.info("[LogThread_" + threadNo + "]log " + cnt + " times use " + interval
					+ " ms==>" + ((double) (cnt * 1000) / interval) + "/s");
		}
	}
	

	public static void testJDKLogTime_MT(){
		int logCnt = 10; //total (threadCnt*cnt)
		int threadCnt = 1;
		int eachThreadCnt = logCnt/threadCnt;
		JDKLoggerThread[] ts = new JDKLoggerThread[threadCnt];
		for(int i=0; i< ts.length; i++){
			ts[i] = new JDKLoggerThread(eachThreadCnt, i);
		}
		for(int i=0; i< ts.length; i++){
			ts[i].start();
		}

		try {
			Thread.sleep(4000);
		}catch(InterruptedException ex){
			ex.printStackTrace();
		}
	}
	
	static class JDKLoggerThread extends Thread {
		int cnt = 0;
		int threadNo = 0;

		public JDKLoggerThread(int cnt, int no) {
			this.cnt = cnt;
			this.threadNo = no;
			setDaemon(false);
		}

		public void run() {
			long startMs = System.currentTimeMillis();
			for (int i = 0; i < cnt; i++) {
    			jdkLogger.info(msg);
			}
			long interval = System.currentTimeMillis() - startMs;
			jdkLogger.info("[LogThread_" + threadNo + "]log " + cnt + " times use " + interval
					+ " ms==>" + ((double) (cnt * 1000) / interval) + "/s");
		}
	}

	static class LiteSimpleFormatter extends Formatter {
		/**
		 * The Date and SimpleDateFormat are reused across calls, which is why format is
		 * synchronized: SimpleDateFormat holds mutable state.
		 */
		Date dat = new Date();

		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss,SSS");

		private String lineSeparator = AccessController.doPrivileged(new GetPropertyAction("line.separator"));

		/**
		 * Format the given LogRecord.
		 * @param record the log record to be formatted.
		 * @return a formatted log record
		 */
		public synchronized String format(LogRecord record) {
			StringBuilder sb = new StringBuilder();
			// Minimize memory allocations here.
			dat.setTime(record.getMillis());
			sb.append(sdf.format(dat));
			String message = formatMessage(record);
			// The level name follows the timestamp with no separator, then ': ', the message and
			// the line separator.
			sb.append(record.getLevel().getLocalizedName());
			sb.append(": ");
			sb.append(message);
			sb.append(lineSeparator);
			if (record.getThrown() != null) {
				// A stack trace that fails to print is dropped silently and the line is returned
				// without it.
				try {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					record.getThrown().printStackTrace(pw);
					pw.close();
					sb.append(sw.toString());
				} catch (Exception ex) {
				}
			}
			return sb.toString();
		}
	}

}
