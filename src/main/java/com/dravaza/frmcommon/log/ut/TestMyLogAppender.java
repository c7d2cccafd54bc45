/*
 * Measures log4j throughput by having worker threads log a 700-character message many times, with
 * a JUL file-logging path set up alongside. Construction builds the shared message and configures
 * both loggers, and must come before any timing method. main runs only the log4j timing; the JUL
 * timing method is built the same way.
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

public class TestMyLogAppender  extends TestCase {

	static java.util.logging.Logger jdkLogger = LogManager.getLogManager().getLogger("");
	static Logger asyncLog4jLogger = Logger.getLogger("APP_LOG");

	static String msg;

	/**
	 * The message goes into a static field read by all worker threads, so construction must finish
	 * before they start.
	 */
	public TestMyLogAppender(){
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
			// Existing JUL root handlers are removed so the file handler below is the only output.
			Handler[] handlers = jdkLogger.getHandlers();
			for(int i=0; i< handlers.length; i++){
				jdkLogger.removeHandler(handlers[i]);
			}
			
			// false means the file is overwritten, not appended to; records below INFO are
			// filtered out.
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
			// Resolved against the working directory; any exception is printed and construction
			// carries on.
			String url = "src\\resources\\async.xml";
			DOMConfigurator.configure(url);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    public static void main(String[] args) {
    	new TestMyLogAppender();
    	testAsyncLog4JLogTime_MT();
    }

	
	public static void testAsyncLog4JLogTime_MT(){
		int logCnt = 10000; //total (threadCnt*cnt)
		int threadCnt = 1;
		// 10000 over 1 thread gives 10000 per thread; with more threads integer division drops the
		// remainder.
		int eachThreadCnt = logCnt/threadCnt;
		LoggerThread[] ts = new LoggerThread[threadCnt];
		for(int i=0; i< ts.length; i++){
			ts[i] = new LoggerThread(eachThreadCnt, i);
		}
		for(int i=0; i< ts.length; i++){
			ts[i].start();
		}
		
		try {
			// A fixed 5000 ms wait rather than a join; the non-daemon workers keep the JVM alive
			// past it if they run longer.
			Thread.sleep(5000);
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
			// cnt*1000 is int arithmetic before the double division, so 10000 messages in 250 ms
			// gives 40000.0/s.
			asyncLog4jLogger.info("[LogThread_" + threadNo + "]log " + cnt + " times use " + interval
					+ " ms==>" + ((double) (cnt * 1000) / interval) + "/s");
		}
	}
	

	public static void testJDKLogTime_MT(){
		// 10 records on 1 thread, with a 4000 ms wait below.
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
		 * Shared Date and SimpleDateFormat instances are reused per call, so format is
		 * synchronized to keep threads from corrupting them.
		 */
		Date dat = new Date();

		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss,SSS");

		/**
		 * The line separator is read once, through a privileged action.
		 */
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
			// No space separates the timestamp from the level name, so a line reads timestamp,
			// level, ': ', message.
			sb.append(record.getLevel().getLocalizedName());
			sb.append(": ");
			sb.append(message);
			sb.append(lineSeparator);
			if (record.getThrown() != null) {
				// Errors while printing the stack trace are swallowed, leaving only the message
				// line.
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
