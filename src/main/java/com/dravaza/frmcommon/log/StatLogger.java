/*
 * Collects named statistics between periodic reports and writes each one through the "stat"
 * logger. Callers add values with log, or measure durations with paired logTime calls. Each name
 * keeps a running sum, maximum or minimum, depending on the type passed. A daemon timer calls run
 * once per period, which writes one "name value" message per name and clears the values. All
 * methods that touch the maps are synchronized on the single instance, so the timer thread and
 * callers do not interleave.
 */
package com.dravaza.frmcommon.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * StatLogger 继承自TimerTask类，定期输出统计值.
 */
public class StatLogger extends TimerTask {

    /**
     * 统计类型：累计值
     */
    public static int ACCUMULATED = 1;

    /**
     * 统计类型：最大值
     */
    public static int MAXIMUM = 2;

    /**
     * 统计类型：最小值
     */
    public static int MIMINUM = 3;

    /**
     * Built at class initialisation, so the timer starts on first use of the class.
     */
    private static StatLogger instance = new StatLogger();

    private Logger logger; // NO_I18N

    /**
     * 统计名称与统计值的对应
     */
    HashMap statMap;

    /**
     * 计时开始时间
     */
    HashMap timeMap;

    /**
     * 功能：获得StatLogger的实例。
     * 
     * @return StatLogger实例
     */
    public static StatLogger getInstance() {
        return instance;
    }

    private StatLogger() {
        logger = Logger.getLogger("stat");
        LogManager manager = LogManager.getLogManager();
        String handlers = manager.getProperty("stat._handlers");
        if (handlers != null) {
            logger.setUseParentHandlers(false); // disable default handlers
            String[] names = handlers.split(" ");
            for (int i = 0; i < names.length; i++) {
                try {
                    Class clazz = Class.forName(names[i]);
                    logger.addHandler((Handler) clazz.newInstance());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        long period;
        try {
            // A missing or non-numeric stat.period property makes parseInt throw, giving the
            // 60-second default.
            period = Integer.parseInt(manager.getProperty("stat.period"));
        } catch (Exception ex) {
            period = 60;
        }
        statMap = new HashMap();
        timeMap = new HashMap();
        // The period is in seconds: with stat.period=30, the first report comes after 30000 ms and
        // then every 30000 ms. The daemon timer does not keep the JVM alive.
        new Timer(true).schedule(this, period * 1000, period * 1000);
        logger.setLevel(Level.INFO);
    }

    public synchronized void run() {
        // Snapshot, then clear, so each period reports only values logged since the last run. The
        // methods that change the maps are synchronized with this one, so no value is lost.
        // Names with no value in a period are not written.
        HashMap copy = new HashMap(statMap);
        // clear the logger
        statMap.clear();

        Iterator iter = copy.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            Number value = (Number) copy.get(key);
            // Each name becomes one "name value" record, which StatHandler prints after a
            // timestamp.
            logger.log(Level.INFO, key + " " + value); // NO_I18N
        }
    }

    public synchronized void logTime(String statName, int type, Object key, boolean begin) {
        System.out.println("Stat LogTime: " + statName + "," + type + "," + key + "," + begin);
        // used key to identify same pair start time and stop time
        if (begin) {
            TimeKey k = new TimeKey(statName, type, key);
            // A second begin with the same triple replaces the earlier start time.
            timeMap.put(k, new Long(System.currentTimeMillis()));
        } else {
            TimeKey k = new TimeKey(statName, type, key);
            // Removing the start means each begin is matched by at most one end; an end with no
            // begin logs nothing.
            Long start = (Long) timeMap.remove(k);
            if (start != null) {
                long time = System.currentTimeMillis() - start.longValue();
                // Elapsed milliseconds become seconds, so 1500 ms is logged as 1.5 through the
                // double overload.
                log(statName, type, ((double) time) / 1000);
            }
        }

    }

    public synchronized void log(String statName, int type, double value) {
        // Type values other than the three constants are ignored. A name must always go through
        // the same overload, since the stored value is cast to Double here and to Integer in the
        // int version.
        if (type == ACCUMULATED) {
            Double total = (Double) statMap.get(statName);
            if (total == null) {
                statMap.put(statName, new Double(value));
            } else {
                statMap.put(statName, new Double(total.doubleValue() + value));
            }
        } else if (type == MAXIMUM) {
            Double max = (Double) statMap.get(statName);
            // The first value for a name in a period is always kept; after that, only a larger one
            // replaces it.
            if (max == null || max.doubleValue() < value) {
                statMap.put(statName, new Double(value));
            }

        } else if (type == MIMINUM) {
            Double min = (Double) statMap.get(statName);
            if (min == null || min.doubleValue() > value) {
                statMap.put(statName, new Double(value));
            }

        }
    }

    public synchronized void log(String statName, int type, int value) {
        if (type == ACCUMULATED) {
            Integer total = (Integer) statMap.get(statName);
            if (total == null) {
                statMap.put(statName, new Integer(value));
            } else {
                // The sum uses plain int arithmetic, so it wraps past Integer.MAX_VALUE.
                statMap.put(statName, new Integer(total.intValue() + value));
            }
        } else if (type == MAXIMUM) {
            Integer max = (Integer) statMap.get(statName);
            if (max == null || max.intValue() < value) {
                statMap.put(statName, new Integer(value));
            }
        } else if (type == MIMINUM) {
            Integer min = (Integer) statMap.get(statName);
            if (min == null || min.intValue() > value) {
                statMap.put(statName, new Integer(value));
            }
        }
    }

    /**
     * Map key joining statistic name, type and caller key; statName and key must be non-null
     * because equals and hashCode call methods on them.
     */
    private class TimeKey {

        String statName;

        int type;

        Object key;

        TimeKey(String statName, int type, Object key) {
            this.statName = statName;
            this.type = type;
            this.key = key;
        }

        public boolean equals(Object other) {
            if (other == null || !(other instanceof TimeKey)) {
                return false;
            }
            TimeKey key2 = (TimeKey) other;
            return statName.equals(key2.statName) && type == key2.type && key.equals(key2.key);
        }

        public int hashCode() {
            // Sums the three hashes, consistent with equals comparing all three fields.
            return statName.hashCode() + type + key.hashCode();
        }
    }

}
