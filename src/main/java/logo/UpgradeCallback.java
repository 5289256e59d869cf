/*
 * Queries and an update trigger for one plugin at a time, each keyed by the plugin id string.
 */
package logo;

public interface UpgradeCallback {

    boolean updatePlugin(String pluginId);

    HotfixUpgrade.UpgradeStatus getUpgradeStatus(String pluginId);

    int getPluginVersion(String pluginId);

    boolean isForceReset(String pluginId);
}
