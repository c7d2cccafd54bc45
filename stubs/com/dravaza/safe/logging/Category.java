/*
 * Stand-in for the maker's com.dravaza.safe.logging library, which no registry serves: a named
 * logging category whose levels are those of the log4j 1.2 logger of the same name.
 */
package com.dravaza.safe.logging;

public class Category {

    private final org.apache.log4j.Logger log4jLogger;

    private Category(String name) {
        this.log4jLogger = org.apache.log4j.Logger.getLogger(name);
    }

    public static Category getInstance(String name) {
        return new Category(name);
    }

    org.apache.log4j.Logger getLog4jLogger() {
        return log4jLogger;
    }
}
