/*
 * Holds one process-wide property set, loaded at class initialisation, and answers lookups that
 * try a prefixed key before the plain key. The base file /properties/config.properties must load
 * or initialisation fails. The server, client and unittest variants are then loaded into the same
 * set when present, each overriding keys from the files before it. The product locale is fixed
 * once from the language and country system properties, falling back to the loaded values. All
 * state is static, so setPrefix affects every later lookup by every caller.
 */
package com.dravaza.frmcommon.config;

import com.dravaza.frmcommon.exception.CommonRuntimeException;
import com.dravaza.frmcommon.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Configuration {

    private static Properties properties = new Properties();

    private static final Log log = LogFactory.getLog(Configuration.class);

    /**
     * Empty until setPrefix is called, so at first getKey returns the key unchanged.
     */
    private static String prefix = "";
    // product locale. shared by all module
    private static final Locale productLocale;

    private static final String[] otherCfgs = new String[]{"server", "client", "unittest"};
    static {
        try {
            properties.load(Configuration.class.getResourceAsStream("/properties/config.properties"));
        } catch (IOException ex) {
            log.fatal(ex.getMessage(), ex);
            JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), ex.getMessage(), "", JOptionPane.WARNING_MESSAGE);
            // Throwing from the static block makes class initialisation fail, so no lookup can run
            // without the base file.
            throw new CommonRuntimeException(ex.getMessage(), ex);
        }

        for (int i = 0; i < otherCfgs.length; i++) {
            try {
                // Missing or unreadable variant files are skipped silently; a key in a later file
                // replaces the same key from an earlier one.
                properties.load(Configuration.class.getResourceAsStream("/properties/config_" + otherCfgs[i] + ".properties"));
            } catch (Exception ex) {}
        }
        // Runs after every file is loaded and while the prefix is still empty, so the config
        // values read here are the plain language and country keys.
        productLocale = new Locale(System.getProperty("language", get("language")),
                                   System.getProperty("country", get("country")));
    }

    public static String get(String config) {
        // After setPrefix("srv") the prefix is "srv.", so get("port") tries "srv.port" first and
        // then "port".
        String value = properties.getProperty(getKey(config));
        if (value == null) {
            value = properties.getProperty(config);
        }
        return value;
    }

    /**
     * Uses the given prefix instead of the shared one; a null prefix looks up the bare key twice.
     */
    public static String getWithPrefix(String prefix, String config) {
        String value = properties.getProperty(getKey(prefix, config));
        if (value == null) {
            value = properties.getProperty(config);
        }
        return value;
    }

    public static String get(String config, String defaultValue) {
        String value = properties.getProperty(getKey(config));
        if (value == null) {
            value = properties.getProperty(config);
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static String getWithPrefix(String prefix, String config, String defaultValue) {
        String value = properties.getProperty(getKey(prefix, config));
        if (value == null) {
            value = properties.getProperty(config);
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static boolean isTrue(String config) {
        String v = Configuration.get(config);
        return StringUtil.isTrue(v);
    }

    /**
     * Returns the given default only when the key is absent under both forms; a present value is
     * judged by StringUtil.isTrue.
     */
    public static boolean isTrue(String config, boolean value) {
        String v = Configuration.get(config);
        if (v == null) {
            return value;
        }
        return StringUtil.isTrue(v);
    }

    public static void setPrefix(String prefix) {
        Configuration.prefix = prefix + ".";
    }

    private static String getKey(String config) {
        return prefix + config;
    }

    private static String getKey(String prefix, String config) {
        if (prefix == null) {
            return config;
        }
        return prefix + "." + config;
    }

    public static Locale getProductLocale() {
        return productLocale;
    }

    public static String getEnvironment(String key) {
        // A JVM system property of the same name takes precedence over the environment.
        String value = System.getProperty(key);
        if (value == null) {
            try {
                Runtime rt = Runtime.getRuntime();
                // Reads the variable through the Windows cmd shell and keeps only the first output
                // line. cmd echoes an unset variable as literal text, e.g. %KEY%, which gives null
                // here, as does an IOException.
                Process proc = rt.exec("cmd /c echo %" + key + "%");
                BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                value = br.readLine();
                br.close();
                proc.destroy();
                if (("%" + key + "%").equals(value)) {
                    value = null;
                }
            } catch (IOException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
        return value;
    }

}
