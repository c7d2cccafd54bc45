/*
 * Reads localized texts from ResourceBundles and fills their placeholders with MessageFormat. The
 * instance method getBundleText loads through a given class loader in the product locale and falls
 * back to the key itself when the bundle or key is missing. The static get methods pad their
 * arguments to six, accept an optional locale, return null when the text cannot be found, and
 * prefix texts from Resource.MESSAGE with the key in parentheses. Both paths double single quotes
 * before formatting, so an apostrophe in a text prints literally.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.config.Configuration;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>LocaleManager</code> is used to gets localized information.
 */
public class LocaleManager {
	private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
	private static final Log log = LogFactory.getLog(LocaleManager.class);
	private static final LocaleManager instance = new LocaleManager();

	/**
	 * The shared instance, through which the log handlers read their message bundle.
	 */
	public static LocaleManager getInstance() {
		return instance;
	}

	/**
	 * @param path the bundle's name in slash form, e.g. "/msg"
	 * @return the raw text of key, or key itself when the bundle or the key is missing
	 */
	public String getBundleText(String path, String key) {
		// No arguments are passed, so the text comes back unformatted, and quotes are not doubled.
		return getBundleText(path, LocaleManager.class.getClassLoader(), key, null);
	}

	/**
	 * @param args the values of the placeholders, or null for the raw text
	 * @return the formatted text of key, or key itself when the bundle or the key is missing
	 */
	public String getBundleText(String path, ClassLoader classLoader, String key, Object[] args) {
		try {
			// Bundle base names carry no leading slash, so "/msg" and "msg" both load bundle
			// "msg".
			String name = path.startsWith("/") ? path.substring(1) : path;
			String message = ResourceBundle.getBundle(name, Configuration.getProductLocale(), classLoader).getString(key);
			// Only the formatted path escapes quotes. With args null, "it's" is returned as
			// stored, and with args it also prints as "it's".
			return args == null ? message : MessageFormat.format(escape(message), args);
		} catch (MissingResourceException e) {
			log.warn(key + " is not in " + path);
			return key;
		}
	}

	public static String get(String resource, String key) {
		// Every overload fills slots up to six with empty strings, so unused placeholders among
		// {0} to {5} render as nothing instead of staying as literal "{3}".
		return get(resource, key, null, new Object[] { "", "", "", "", "", "" });
	}

	public static String get(String resource, String key, Object arg0) {
		return get(resource, key, null, new Object[] { arg0, "", "", "", "", "" });
	}

	public static String get(String resource, String key, Object arg0, Object arg1) {
		return get(resource, key, null, new Object[] { arg0, arg1, "", "", "", "" });
	}

	public static String get(String resource, String key, Object arg0, Object arg1, Object arg2) {
		return get(resource, key, null, new Object[] { arg0, arg1, arg2, "", "", "" });
	}

	public static String get(String resource, String key, Object arg0, Object arg1, Object arg2, Object arg3) {
		return get(resource, key, null, new Object[] { arg0, arg1, arg2, arg3, "", "" });
	}

	public static String get(String resource, String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		return get(resource, key, null, new Object[] { arg0, arg1, arg2, arg3, arg4, "" });
	}

	public static String get(String resource, String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		return get(resource, key, null, new Object[] { arg0, arg1, arg2, arg3, arg4, arg5 });
	}

	public static String get(String resource, String key, Object[] args) {
		// args must not be null, since its length is read. For example, {a, b} becomes {a, b, "",
		// "", "", ""}, while an array of six or more is passed on unchanged.
		if (args.length < 6) {
			Object[] tmp = new Object[] { "", "", "", "", "", "" };
			System.arraycopy(args, 0, tmp, 0, args.length);
			return get(resource, key, null, tmp);
		}
		return get(resource, key, null, args);
	}

	public static String get(String resource, String key, Locale locale, Object arg0) {
		return get(resource, key, locale, new Object[] { arg0, "", "", "", "", "" });
	}

	public static String get(String resource, String key, Locale locale, Object arg0, Object arg1) {
		return get(resource, key, locale, new Object[] { arg0, arg1, "", "", "", "" });
	}

	public static String get(String resource, String key, Locale locale, Object arg0, Object arg1, Object arg2) {
		return get(resource, key, locale, new Object[] { arg0, arg1, arg2, "", "", "" });
	}

	public static String get(String resource, String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3) {
		return get(resource, key, locale, new Object[] { arg0, arg1, arg2, arg3, "", "" });
	}

	public static String get(String resource, String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
		return get(resource, key, locale, new Object[] { arg0, arg1, arg2, arg3, arg4, "" });
	}

	public static String get(String resource, String key, Locale locale, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		return get(resource, key, locale, new Object[] { arg0, arg1, arg2, arg3, arg4, arg5 });
	}

	public static String get(String resource, String key, Locale locale, Object[] args) {
		ResourceBundle bundle = null;
		try {
			// A null locale falls back to the product locale. A missing bundle is logged as an
			// error, and msg stays null.
			bundle = ResourceBundle.getBundle(resource, locale == null ? Configuration.getProductLocale() : locale);
		} catch (MissingResourceException e) {
			log.error(e.getMessage(), e);
		}
		String msg = null;
		// 抓取 key 值的資料內容
		if (bundle != null) {
			try {
				String message = bundle.getString(key);
				if (args != null)
					msg = MessageFormat.format(escape(message), args);
				else
					msg = message;
			} catch (Exception e) {
				log.warn(key + " is not in i18n property file");
			}
		}
		// For example, key "E00001" with text "Lookup failed" becomes "(E00001) Lookup failed".
		if (resource.equals(Resource.MESSAGE)) {
			// 字串的前後數值改為()
			msg = "(" + key + ") " + msg;
		}
		return msg;
	}

	private static String escape(String string) {
		// Doubling each quote makes MessageFormat print it literally. For example, "Don't {0}"
		// becomes "Don''t {0}" and formats to "Don't x". As a result, quotes cannot be used to
		// quote braces in these texts.
		if (string == null || string.indexOf('\'') < 0) {
			return string;
		}
		return string.replaceAll("'", "''");
	}

}
