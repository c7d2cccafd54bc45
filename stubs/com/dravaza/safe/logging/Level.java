/*
 * Stand-in for the maker's com.dravaza.safe.logging library, which no registry serves: the levels
 * of a Category, each backed by the log4j 1.2 level of the same name.
 */
package com.dravaza.safe.logging;

public class Level {

    public static final Level DEBUG = new Level(org.apache.log4j.Level.DEBUG);

    private final org.apache.log4j.Level log4jLevel;

    private Level(org.apache.log4j.Level log4jLevel) {
        this.log4jLevel = log4jLevel;
    }

    org.apache.log4j.Level getLog4jLevel() {
        return log4jLevel;
    }
}
