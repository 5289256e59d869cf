/*
 * Thin wrappers that write info and warning messages to the Android log.
 */
package logo;

import android.util.Log;

public class StatsLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
