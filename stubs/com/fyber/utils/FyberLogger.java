// Stand-in for the Fyber SDK, which no registry serves.
package com.fyber.utils;

public class FyberLogger {
    /**
     * Does nothing; in the Fyber SDK this switches SDK logging.
     */
    public static void enableLogging(boolean enabled) {
    }
}
