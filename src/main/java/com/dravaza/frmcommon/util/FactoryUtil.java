/*
 * Maps a template class to a factory object named in configuration: config stores the Properties,
 * and each getInstance call turns the template's name into a property key, loads the class that
 * key names and caches what its static no-argument getInstance returns. config must run before any
 * lookup that misses the cache, because misses read the stored Properties.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.frmcommon.log.MainLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * <h3>Factory 工具類</h3>
 */

public class FactoryUtil {

	private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

	// the main logger
	private static MainLogger logger = MainLogger.getInstance();

	// for debug 讓程式邏輯不影響 logging 方法中執行動態字串組建
	private static Logger debugger = Logger.getLogger(FactoryUtil.class.getName());

	private static HashMap instanceMap = new HashMap();

	private static Properties prop = null;

	/**
	 * Constructor for FactoryUtil.
	 */
	private FactoryUtil() {
		super();
	}

	public static void config(Properties p) {
		debugger.log(Level.FINE, FactoryUtil.class.getClassLoader().toString());

		// log each configured entry
		Iterator iter = p.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = (String) p.get(key);
			logger.config("FactoryUtil: " + key + "=" + value);
		}
		prop = p;

		init();
	}

	private static void init() {
	}

	public static void reload() {
		init();
	}

	/**
	 * The key is the template's name plus "$" and classTp; for template a.B and classTp "X" the
	 * key is "a.B$X".
	 */
	public static Object getInstance(Class template, String classTp) {
		return getInstance(template.getName() + "$" + classTp, template.getClassLoader());
	}

	public static Object getInstance(Class template) {
		return getInstance(template.getName(), template.getClassLoader());
	}

	private static Object getInstance(String templateName, ClassLoader classLoader) {
		// A cached factory is returned without reading the Properties, so a later config or reload
		// does not replace it.
		if (instanceMap.containsKey(templateName)) {
			return instanceMap.get(templateName);
		}
		if (!prop.containsKey(templateName)) {
			throw new IllegalArgumentException("Cannot find " + templateName + "'s configuration");
		}
		try {
			String className = prop.getProperty(templateName);
			Class aClass = Class.forName(className, true, classLoader);
			// Null target and arguments call a static, parameterless getInstance; any failure in
			// loading, lookup or invocation is wrapped in SystemException.
			Object factory = aClass.getMethod("getInstance", null).invoke(null, null);
			instanceMap.put(templateName, factory);
			return factory;
		} catch (Exception e) {
			throw new SystemException(e, SystemException.SEVERE);
		}
	}

}
