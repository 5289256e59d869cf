/*
 * Adapts plugin update handling to an upgrade callback bound to one context. Update and status
 * requests go through the UpdateManager singleton. Any exception from them is printed in debug
 * builds, reported to CrashReporter and turned into a negative answer. Version and reset queries
 * go straight to the plugin singletons for the ids "shape" and "getback".
 */
package logo;

import android.content.Context;

public class HotfixUpgrade implements UpgradeCallback {

    private static final String TAG = "HotfixUpgrade";

    private static final boolean DEBUG = DebugConfig.DEBUG;

    private Context appContext;

    public HotfixUpgrade(Context context) {
        appContext = context;
    }

    @Override
    public boolean updatePlugin(String pluginId) {
        try {
            return UpdateManager.getInstance(appContext).updatePlugin(pluginId, null);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
            CrashReporter.getInstance().report(e);
            return false;
        }
    }

    @Override
    public UpgradeStatus getUpgradeStatus(String pluginId) {
        try {
            // A null plugin or any exception falls through to NOT_FORCE_UPDATE.
            HotfixPlugin plugin = UpdateManager.getInstance(appContext).checkPluginUpdate(pluginId);
            if (plugin != null) {
                // Reset is checked before the force-update flag, so a plugin that is both reset
                // and forced reports FORCE_RESET.
                if (plugin.isReset(appContext)) {
                    return UpgradeStatus.FORCE_RESET;
                }
                if (plugin.forceUpdate) {
                    return UpgradeStatus.FORCE_UPDATE;
                }
                return UpgradeStatus.NOT_FORCE_UPDATE;
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
            CrashReporter.getInstance().report(e);
        }
        return UpgradeStatus.NOT_FORCE_UPDATE;
    }

    /**
     * Follows getCause links until it reaches a throwable with no cause, or one that is its own
     * cause, and returns that innermost throwable.
     */
    Throwable rootCause(Throwable throwable) {
        while (true) {
            Throwable cause = throwable.getCause();
            if (cause == null || throwable == cause) {
                return throwable;
            }
            throwable = cause;
        }
    }

    @Override
    public int getPluginVersion(String pluginId) {
        // Ids other than the two known ones report version 0.
        if ("shape".equals(pluginId)) {
            return ShapePlugin.getInstance().getLocalVersion(appContext);
        }
        if ("getback".equals(pluginId)) {
            return GetbackPlugin.getInstance().getLocalVersion(appContext);
        }
        return 0;
    }

    @Override
    public boolean isForceReset(String pluginId) {
        if ("shape".equals(pluginId)) {
            return ShapePlugin.getInstance().isReset(appContext);
        }
        if ("getback".equals(pluginId)) {
            return GetbackPlugin.getInstance().isReset(appContext);
        }
        return false;
    }

    public enum UpgradeStatus {
        FORCE_UPDATE,
        NOT_FORCE_UPDATE,
        FORCE_RESET
    }
}
