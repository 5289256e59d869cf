/*
 * Logging is enabled exactly when DebugConfig.DEBUG is true.
 */
package logo;

public class LogUtils {

    public static boolean isEnabled() {
        return DebugConfig.DEBUG;
    }
}
