/*
 * A shared singleton whose report method only writes the throwable to the Android error log under
 * the tag CrashReporter.
 */
package logo;

import android.util.Log;

public class CrashReporter {

    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void report(Throwable throwable) {
        Log.e("CrashReporter", "logo error", throwable);
    }
}
