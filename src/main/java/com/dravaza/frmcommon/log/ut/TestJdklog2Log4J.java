/*
 * Sends java.util.logging records to JulToLog4jHandler: log4j is configured from a classpath
 * properties file, the JUL root logger's handlers are replaced by that handler, and main logs
 * three INFO messages.
 */
package com.dravaza.frmcommon.log.ut;

import com.dravaza.frmcommon.log.JulToLog4jHandler;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import junit.framework.TestCase;

import org.apache.log4j.PropertyConfigurator;

public class TestJdklog2Log4J  extends TestCase {

	/**
	 * A JUL logger named root, distinct from the real root named by the empty string; its records
	 * still reach the real root's handlers through parent propagation.
	 */
	Logger debugger = Logger.getLogger("root");
	static Handler hand = new JulToLog4jHandler();
	
	public TestJdklog2Log4J(){
		initLog4J();
	}
	

    public static void main(String[] args) {
    	TestJdklog2Log4J t = new TestJdklog2Log4J();
    	t.test();
    }

    private void test(){
    	debugger.log(Level.INFO,"TESTTEST");
    	debugger.log(Level.INFO,"TESTTEST1");
    	debugger.log(Level.INFO,"TESTTEST2");
    }

	private static void initLog4J() {
		Logger rootLogger = LogManager.getLogManager().getLogger("");
		
		Properties prop = new Properties();
		try {
			InputStream in = TestJdklog2Log4J.class.getResourceAsStream("/resources/log4j.properties");
			prop.load(in);
			in.close();
			PropertyConfigurator.configure(prop);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// Removing the handlers already on the root keeps records from also going to them.
		Handler[] handlers = rootLogger.getHandlers();
		for(int i=0; i< handlers.length; i++){
			rootLogger.removeHandler(handlers[i]);
		}
		rootLogger.addHandler(hand);
	}
	
}
