/*
 * Logging stubs: both methods ignore their arguments and always return true.
 */
package pl.wp.programtv.logging;

public class Logger {
    public static boolean logException(String message, Throwable throwable) {
        return true;
    }

    public static boolean log(String message) {
        return true;
    }
}
