/*
 * Stand-in for the maker's com.dravaza.safe.logging library, which no registry serves: asks the
 * log4j 1.2 logger behind a Category whether it is enabled for a level.
 */
package com.dravaza.safe.logging;

public class Logger {

    private Logger() {
    }

    public static boolean isEnabledFor(Category category, Level level) {
        return category.getLog4jLogger().isEnabledFor(level.getLog4jLevel());
    }
}
