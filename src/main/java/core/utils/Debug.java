/*
 * Joins its arguments as StringBuilder.append does, so null becomes "null": elog("a", 1) logs "a |
 * 1", and a call with no arguments logs an empty line.
 */
package core.utils;

import android.util.Log;

/**
 * Debug logging to Logcat.
 */
public class Debug {
    private static final String TAG = "Debug";

    /**
     * Logs all arguments on one error-level line, separated by " | ".
     */
    public static void elog(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            if (line.length() > 0) line.append(" | ");
            line.append(arg);
        }
        Log.e(TAG, line.toString());
    }
}
