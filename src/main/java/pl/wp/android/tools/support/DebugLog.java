/*
 * Gives each tag a logger that writes error messages to the Android log only when the global
 * switch, the instance switch and, if turned on, the allowed-tag filter all permit it. Loading the
 * class also swaps System.out for a stream whose print(String) sends the text to the Android log
 * as a warning instead.
 */
package pl.wp.android.tools.support;

import android.util.Log;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.HashSet;

public class DebugLog {

    static HashSet<String> allowedTags = new HashSet<String>();
    static boolean filterEnabled = false;

    private static boolean loggingEnabled = true;
    private static Boolean defaultEnabled = null;
    private static int level = 4;

    private String tag;
    private boolean enabled = true;

    static {
        // Runs once when the class loads and replaces System.out for the whole process.
        PrintStream stdout = new StdoutRedirector(System.out);
        System.setOut(stdout);
    }

    private DebugLog(String tag) {
        this.tag = tag;
    }

    public static DebugLog forTag(String tag) {
        DebugLog log = new DebugLog(tag);
        // While no default has been set (null), new loggers start enabled.
        log.setEnabled(defaultEnabled == null ? true : defaultEnabled);
        return log;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean shouldLog(String tag) {
        // The tag filter checks the tag passed to error, not the tag given to forTag.
        return loggingEnabled && enabled && (!filterEnabled ? true : allowedTags.contains(tag));
    }

    public void error(String tag, String message) {
        if (shouldLog(tag)) {
            Log.e(tag, message);
        }
    }

    private static class StdoutRedirector extends PrintStream {

        public StdoutRedirector(OutputStream out) {
            super(out);
        }

        @Override
        public synchronized void print(String s) {
            // The text is sent to the Android log with a suffix added, not written to the wrapped
            // stream.
            Log.w("XdLog", s + " - use Log for the logs dude!");
        }
    }
}
