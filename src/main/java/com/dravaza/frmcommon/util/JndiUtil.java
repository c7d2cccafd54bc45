/*
 * Routes JNDI lookups to adapters chosen by server name. The name "Default" goes to one fixed
 * adapter, and any other name goes to an adapter that config(String, Hashtable) creates and
 * registers. Each adapter builds an InitialContext from its Hashtable and caches the objects it
 * looks up by JNDI name. The default adapter works without any config, because its context is
 * created lazily on the first lookup. A non-default name must be configured before it is used:
 * until then, lookups and getContextConfig log a warning and return null, and the cache and reset
 * calls log a warning and do nothing.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.frmcommon.log.MainLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JndiUtil {

	
	private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
	
	public static final String DEFAULT_ADAPTER_NAME = "Default"; //預設的服務端名稱

	private JndiUtil() {
	}

	private static MainLogger logger = MainLogger.getInstance();

	//預設的JndiAdapter
	private static JndiAdapter defaultAdapter = new JndiAdapter(DEFAULT_ADAPTER_NAME);
	/**
	 * Adapters are added here only by config(String, Hashtable). No shown code removes them, so a
	 * name stays registered once configured. Every read and write holds the map's lock.
	 */
	private static Map<String, JndiAdapter> extraAdapterMap = Collections.synchronizedMap(new HashMap<String, JndiAdapter>()); //其它JndiAdapter集合

	/**
	 * 設定預設的服務端的JNDI參數
	 * @param newCtxConfig 服務端參數
	 */
	public static void config(Hashtable newCtxConfig) {
		defaultAdapter.config(newCtxConfig);
	}
	
	/**
	 * 依服務端名稱,設定JNDI參數
	 * @param serverName 服務端名稱
	 * @param newCtxConfig 服務端參數
	 */
	public static void config(String serverName, Hashtable newCtxConfig) {
		// Matching "Default" first means that name is never stored in extraAdapterMap, so
		// configuring it always reaches defaultAdapter.
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			config(newCtxConfig);
		} else {
			// The get-or-create runs under the map's lock, so two threads that configure the same
			// new name share one adapter. The adapter's own config call then runs outside that
			// lock.
			JndiAdapter adapter = null;
			//取得JndiAdapter
			synchronized(extraAdapterMap) {
				adapter = extraAdapterMap.get(serverName);
				if (adapter == null) {
					adapter = new JndiAdapter(serverName);
					//加入集合
					extraAdapterMap.put(serverName, adapter);
				}
			}
			// Reconfiguring an existing adapter replaces its settings and rebuilds its context,
			// but keeps its cache.
			adapter.config(newCtxConfig);
		}
	}

	/**
	 * 設定預設的服務端的是否使用Cache
	 * @param defaultUseCache 是否使用Cache
	 */
	public static void setDefaultUseCache(boolean defaultUseCache) {
		defaultAdapter.setDefaultUseCache(defaultUseCache);
	}
	
	/**
	 * 依服務端名稱,設定是否使用Cache
	 * @param serverName 服務端名稱
	 * @param defaultUseCache 是否使用Cache
	 */
	public static void setDefaultUseCache(String serverName, boolean defaultUseCache) {
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			defaultAdapter.setDefaultUseCache(defaultUseCache);
		} else {
			// A name that config(String, Hashtable) never registered only produces a warning here,
			// and no setting changes.
			JndiAdapter adapter = extraAdapterMap.get(serverName);
			if (adapter == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "JndiAdapter is null!!");
				}					
			} else {
				adapter.setDefaultUseCache(defaultUseCache);
			}
		}		
	}
	
	/**
	 * 利用預設的服務端,取得Jndi
	 * 
	 * @param jndiName
	 * @return the object
	 */
	public static Object lookup(String jndiName) {
		return defaultAdapter.lookup(jndiName);
	}

	/**
	 * 利用預設的服務端,取得Jndi
	 * 
	 * @param jndiName
	 * @param useCache
	 * @return the object
	 */
	public static Object lookup(String jndiName, boolean useCache) {
		return defaultAdapter.lookup(jndiName, useCache);
	}
	
	/**
	 * 利用服務端名稱,取得Jndi
	 * 
	 * @param serverName
	 * @param jndiName
	 * @return
	 */
	public static Object lookup(String serverName, String jndiName) {
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			return lookup(jndiName);
		} else {
			// An unregistered name gives null after a warning, while a lookup that fails on a
			// registered adapter throws SystemException.
			JndiAdapter adapter = extraAdapterMap.get(serverName);
			if (adapter == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "JndiAdapter is null!!");
				}
				return null;
			} else {
				return adapter.lookup(jndiName);
			}
		}
	}

	/**
	 * 利用服務端名稱,取得Jndi
	 * 
	 * @param serverName
	 * @param jndiName
	 * @param useCache
	 * @return
	 */
	public static Object lookup(String serverName, String jndiName, boolean useCache) {
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			return lookup(jndiName, useCache);
		} else {
			JndiAdapter adapter = extraAdapterMap.get(serverName);
			if (adapter == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "JndiAdapter is null!!");
				}
				return null;
			} else {
				return adapter.lookup(jndiName, useCache);
			}			
		}
	}

	/**
	 * reset jndi adapter of Default
	 */
	public static void reset() {
		defaultAdapter.reset();
	}

	/**
	 * reset jndi adapter of Default
	 * 
	 * @param jndiName
	 */
	public static void reset(String jndiName) {
		defaultAdapter.reset(jndiName);
	}

	/**
	 * reset jndi adapter by server name 
	 * 
	 * @param serverName
	 */
	public static void resetByServerName(String serverName) {
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			reset();
		} else {
			JndiAdapter adapter = extraAdapterMap.get(serverName);			
			if (adapter == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "JndiAdapter is null!!");
				}					
			} else {
				adapter.reset();
			}
		}		
	}

	/**
	 * reset jndi adapter by server name 
	 * 
	 * @param serverName
	 * @param jndiName
	 */
	public static void resetByServerName(String serverName, String jndiName) {
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			reset(jndiName);
		} else {
			JndiAdapter adapter = extraAdapterMap.get(serverName);			
			if (adapter == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "JndiAdapter is null!!");
				}					
			} else {
				adapter.reset(jndiName);
			}			
		}
	}
	
	/**
	 * 取得預設的服務端的JNDI參數
	 * @return 預設的服務端的Hashtable參數
	 */
	public static Hashtable getContextConfig() {
		return defaultAdapter.getContextConfig();
	}

	/**
	 * 取得服務端的JNDI參數
	 * @param serverName 服務端名稱
	 * @return 服務端的Hashtable參數
	 */
	public static Hashtable getContextConfig(String serverName) {
		if (DEFAULT_ADAPTER_NAME.equals(serverName)) {
			return getContextConfig();
		} else {
			JndiAdapter adapter = extraAdapterMap.get(serverName);
			if (adapter == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "JndiAdapter is null!!");
				}
				return null;
			} else {
				return adapter.getContextConfig();
			}			
		}
	}
	
	/**
	 * JNDI Adapter
	 * 
	 */
	private static class JndiAdapter {
		/**
		 * Used only as the tag in this adapter's config log lines, e.g. "[JndiUtil-Default]".
		 */
		private String name;
		/**
		 * Null until the first init. It is rebuilt by config, by reset and by the retry path in
		 * lookup.
		 */
		private Context ctx;
		private Hashtable ctxConfig;
		/**
		 * Maps a JNDI name to the object last looked up for it. Every successful lookup writes
		 * here, even when useCache is false.
		 */
		private Map cache = Collections.synchronizedMap(new HashMap());
		/**
		 * Lookups that pass no flag use this value, so by default they read the cache first.
		 */
		private boolean defaultUseCache = true;

		private JndiAdapter(String name) {
			this.name = name;
		}

		/**
		 * Dynamic config attribute
		 * 
		 * For JNDI setting
		 * @param newCtxConfig
		 */
		public void config(Hashtable newCtxConfig) {
			if (newCtxConfig != null) {
				Iterator iter = newCtxConfig.keySet().iterator();
				while (iter.hasNext()) {
					// Keys, and values other than the credentials, are cast to String. A
					// non-String entry therefore throws ClassCastException before the new table is
					// stored or the context rebuilt.
					String key = (String) iter.next();
					// never log the credentials in clear text
					String value = Context.SECURITY_CREDENTIALS.equals(key) ? "******" : (String) newCtxConfig.get(key);
					if (logger.isLoggable(Level.CONFIG)) {
						final StringBuilder sb = new StringBuilder();
						sb.append("[JndiUtil-").append(name).append("]").append(key).append("=").append(value);
						logger.config(sb.toString());
					}					
				}
			} else {
				if (logger.isLoggable(Level.CONFIG)) {
					final StringBuilder sb = new StringBuilder();
					sb.append("[JndiUtil-").append(name).append("]").append("null config");
					logger.config(sb.toString());
				}				
			}
			// The caller's table is kept, not copied, so later changes to it affect the next init.
			// The cache is not cleared, so objects cached from the old context remain until reset.
			ctxConfig = newCtxConfig;
			//Reset when change config 
			init();
		}

		public void setDefaultUseCache(boolean defaultUseCache) {
			this.defaultUseCache = defaultUseCache;
		}
		
		public Object lookup(String jndiName) {
			return lookup(jndiName, defaultUseCache);
		}

		public Object lookup(String jndiName, boolean useCache) {
			// A null name always fails with SystemException E00004, whether or not the cache is
			// used.
			if (jndiName == null) {
				throw new SystemException("E00004", SystemException.SEVERE);
			}
			Object result = null;
			if (useCache) {
				// With useCache false, result stays null, so the context is always asked. For
				// example, lookup("jdbc/ds", false) skips the cache but still overwrites the
				// cached entry.
				result = cache.get(jndiName);
			}

			if (result == null) {
				// cache miss
				if (ctx == null) {
					init();
				}
				try {
					// Storing the result on every successful lookup keeps the cache holding the
					// newest object, so a later cached lookup returns it.
					result = ctx.lookup(jndiName);
					synchronized(cache) {
						cache.put(jndiName, result);
					}
				} catch (NamingException ex) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, "W00001", new Object[]{jndiName}, ex);
					}
					// first lookup failed, init again and retry
					init();
				}
				// Reached either after a failed first attempt, once the context has been rebuilt,
				// or when the first lookup returned null. A second NamingException becomes
				// SystemException E00001.
				if (result == null) {
					try {
						result = ctx.lookup(jndiName);
						synchronized(cache) {
							cache.put(jndiName, result);
						}
					} catch (NamingException ex) {
						throw new SystemException("E00001", new Object[]{jndiName}, ex, SystemException.SEVERE);
					}
				}
			}
			return result;
		}

		// Initialize
		private synchronized void init() {
			try {
				// With a null or empty table, the no-argument InitialContext takes its environment
				// from system properties and jndi.properties. Because the method is synchronized
				// on the adapter, concurrent rebuilds do not interleave.
				if (ctxConfig == null || ctxConfig.size() == 0) {
					ctx = new InitialContext();
				} else {
					ctx = new InitialContext(ctxConfig);
				}
			} catch (NamingException ex) {
				// Clearing ctx makes the next lookup call init again instead of using the old
				// context.
				ctx = null;
				throw new SystemException(ex, SystemException.SEVERE);
			}
		}

		public void reset() {
			// The context is rebuilt before the cache is cleared. If init throws, the cached
			// objects are left in place.
			init();
			synchronized(cache) {
				cache.clear();
			}
		}

		public void reset(String jndiName) {
			synchronized(cache) {
				// Only this entry is dropped and the context is kept, so the next lookup of the
				// name goes to the current context.
				cache.remove(jndiName);
			}
		}

		public Hashtable getContextConfig() {
			// The result is a copy, so changing it does not alter the adapter's settings. With no
			// config it returns an empty table rather than null.
			final Hashtable ctxConfig  = new Hashtable();
			if (this.ctxConfig != null) {
				ctxConfig.putAll(this.ctxConfig);
			}
			return ctxConfig;
		}
		
	}
}
