/*
 * Keeps a process-wide registry of hot-fix plugins, syncs it with the server's update list, and
 * downloads, verifies and installs new plugin versions. The singleton registers the shape and
 * getback plugins at construction. syncPluginList fills each plugin's server fields either from a
 * fresh server response or, once per instance, from the cached list. checkPluginUpdate and
 * updatePlugin both sync first and then compare server and local versions. updatePlugin then
 * downloads the file, checks its MD5, installs it and records the new local version.
 */
package logo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jd.sec.utils.LoadDoor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private static final String KEY_PLUGIN_NAME = "pluginName";
    private static final String KEY_URL = "url";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_FORCE_UPDATE = "forceUpdate";
    private static final String KEY_SIZE = "size";
    private static final String KEY_FORMAT_VERSION = "formatVersion";
    private static final String KEY_PLUGIN_VERSION = "pluginVersion";
    private static final String KEY_FORCE_RESET = "forceReset";

    /**
     * Eight hours: 28,800,000 ms divided by 3,600,000 ms per hour. A cached list older than this
     * is refreshed from the server.
     */
    private static final long CHECK_INTERVAL_MS = 28800000L;

    private static final boolean DEBUG = DebugConfig.DEBUG;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built manager.
     */
    private static volatile UpdateManager instance = null;
    private Context appContext;

    /**
     * Set by cancelDownload and read after the download call returns; the finally block in
     * downloadPlugin clears it.
     */
    private boolean cancelled;
    private NetUtils.DownloadTask downloadTask;

    /**
     * Static and initially true, so the first checkPluginUpdate in a process forces a server
     * request; a successful refresh clears it.
     */
    private static volatile boolean needsFullCheck = true;
    /**
     * Becomes true once server or cached data has been applied, so the cache is not parsed again.
     */
    private boolean localLoaded = false;
    /**
     * Registered plugins keyed by id; the same objects are updated in place with server data.
     */
    private final HashMap<String, HotfixPlugin> plugins = new HashMap<String, HotfixPlugin>();
    /**
     * Id of the plugin being downloaded; cancelDownload acts only when its argument matches this
     * id.
     */
    private String downloadingPluginId;

    private UpdateManager(Context context) {
        appContext = context.getApplicationContext();
        registerDefaultPlugins();
    }

    private void registerDefaultPlugins() {
        HotfixPlugin[] defaultPlugins = {ShapePlugin.getInstance(), GetbackPlugin.getInstance()};
        registerPlugins(defaultPlugins);
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless the id matches the running download and a task exists. Otherwise it
     * flags cancellation and stops the task, after which downloadPlugin returns false without
     * checking or installing the file.
     */
    public void cancelDownload(String pluginId) {
        if (pluginId == null || !pluginId.equals(downloadingPluginId) || downloadTask == null) {
            return;
        }
        this.cancelled = true;
        downloadTask.cancel();
        if (DEBUG) {
            Log.d(TAG, pluginId + " download has been canceled");
        }
    }

    /**
     * Keeps the first plugin registered for each id; a later one with the same id is ignored and
     * only logged in debug builds.
     */
    private void registerPlugins(HotfixPlugin[] newPlugins) {
        synchronized (plugins) {
            for (HotfixPlugin plugin : newPlugins) {
                if (!plugins.containsKey(plugin.id)) {
                    plugins.put(plugin.id, plugin);
                } else if (DEBUG) {
                    Log.e(TAG, "duplicate plugin register: " + plugin.id);
                }
            }
        }
    }

    HotfixPlugin checkPluginUpdate(String pluginId) throws IOException, PluginException, UpdateException {
        // Passing the static flag forces a server fetch on the first check in the process; later
        // checks reuse data up to eight hours old.
        syncPluginList(needsFullCheck);
        HotfixPlugin plugin = plugins.get(pluginId);
        if (plugin == null) {
            return null;
        }
        plugin.applyForceReset(appContext, plugin.forceReset);
        // When the server asks for a reset, the plugin's directory (for example
        // filesDir/.jdd/hotfix/shape) is deleted and null is returned, so no download is offered.
        if (plugin.forceReset) {
            String hotfixBaseDir = appContext.getFilesDir() + File.separator +
                    PathConstants.HOTFIX_DIR_SUFFIX + File.separator + "hotfix";
            File pluginDir = new File(hotfixBaseDir + File.separator + pluginId);
            if (pluginDir.exists()) {
                FileUtils.deleteDir(pluginDir);
            }
            return null;
        }
        if (DEBUG) {
            Log.d(TAG, plugin.id + " local version: " + plugin.getLocalVersion(appContext) + ", server version:" + plugin.serverVersion + ", size:" + plugin.size);
        }
        // An update needs a newer server version and a positive size. Local 3, server 4 and size
        // 1024 return the plugin; server 4 with size 0 returns null.
        boolean hasUpdate = plugin.serverVersion > plugin.getLocalVersion(appContext) && plugin.size > 0;
        plugin.setUpdating(appContext, hasUpdate);
        if (hasUpdate) {
            return plugin;
        }
        return null;
    }

    /**
     * Synchronized, so updatePlugin calls on one manager run one at a time; the shared
     * downloadTask and cancelled fields depend on this.
     */
    synchronized boolean updatePlugin(String pluginId, DownloadListener2 listener) throws IOException, PluginException, UpdateException {
        // Does not force a refresh, so data fetched within the last eight hours is reused.
        syncPluginList(false);
        boolean updated = false;
        HotfixPlugin plugin = plugins.get(pluginId);
        if (plugin != null && !plugin.forceReset) {
            int localVer = plugin.getLocalVersion(appContext);
            // Requires a non-negative local version and a positive server version greater than it.
            // Local 0 with server 2 starts a download, while server 0 never does. The result is
            // true only when downloadPlugin installed the plugin.
            if (localVer >= 0 && plugin.serverVersion > 0 && plugin.serverVersion > localVer && startDownload(plugin, listener)) {
                updated = true;
            }
        }
        return updated;
    }

    private boolean startDownload(HotfixPlugin plugin, DownloadListener2 listener) throws IOException, PluginException {
        return downloadPlugin(plugin, listener);
    }

    /**
     * Downloads into the private hotfix_download directory and verifies the MD5 against the server
     * value. It then installs the file, stores the server version as local and marks the plugin
     * ready. A failed check or install throws, and the finally block removes the file and clears
     * the per-download state on every exit.
     */
    private boolean downloadPlugin(HotfixPlugin plugin, DownloadListener2 listener) throws IOException, PluginException {
        boolean success = false;
        downloadingPluginId = plugin.id;
        File downloadDir = appContext.getDir("hotfix_download", Context.MODE_PRIVATE);
        File destFile = new File(downloadDir, "plugin_" + plugin.id);
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "start download plugin path = " + destFile.getAbsolutePath());
        }
        try {
            DownloadProgress progress = null;
            if (listener != null) {
                listener.onStart();
                progress = new DownloadProgress(listener);
            }
            downloadTask = new NetUtils.DownloadTask();
            NetUtils.download(plugin.url, destFile, progress, downloadTask);
            // A cancellation during the download skips verification; the partial file is removed
            // in the finally block.
            if (cancelled) {
                return false;
            }
            String md5 = HashUtils.md5Hex(FileUtils.readBytes(destFile));
            if (!md5.equalsIgnoreCase(plugin.md5)) {
                throw new PluginException(ErrorCode.MD5_ERROR.withDetail(plugin.id + ", md5: " + md5));
            }
            boolean installed = plugin.install(appContext, destFile);
            if (listener != null) {
                listener.onFinish(installed);
            }
            if (DEBUG) {
                Log.d(TAG, "update plugin successful = " + installed + "update plugin: " + plugin.id + ", from local version: " + plugin.getLocalVersion(appContext) + ", to server version: " + plugin.serverVersion);
            }
            // A failed install marks the plugin not ready before throwing, and the local version
            // is left unchanged.
            if (!installed) {
                plugin.setReady(appContext, false);
                throw new PluginException(ErrorCode.UNZIP_ERROR.withDetail("id=" + plugin.id + ",version=" + plugin.serverVersion));
            }
            // The local version is raised only after a successful install; until then, later
            // updatePlugin calls still see the server version as newer.
            plugin.setLocalVersion(appContext, plugin.serverVersion);
            plugin.setReady(appContext, true);
            success = true;
            if (destFile.exists()) {
                destFile.delete();
            }
            downloadingPluginId = null;
            downloadTask = null;
            return success;
        } finally {
            if (destFile.exists()) {
                destFile.delete();
            }
            downloadingPluginId = null;
            downloadTask = null;
            cancelled = false;
        }
    }

    // Fetches the plugin list from the server when forced or when the cached list is older
    // than the check interval; otherwise loads the cached list once.
    private void syncPluginList(boolean forceRefresh) throws IOException, PluginException, UpdateException {
        synchronized (plugins) {
            boolean needRefresh;
            // A missing timestamp reads as 0, which makes the interval test true and triggers a
            // fetch.
            long lastCheckTime = PluginCache.readLong(appContext, 0L);
            long now = System.currentTimeMillis();
            needRefresh = forceRefresh || (now - lastCheckTime > CHECK_INTERVAL_MS);
            try {
                if (needRefresh) {
                    // Refreshing without a network fails with NO_CONNECT_ERROR rather than falling
                    // back to the cache.
                    if (!NetUtils.isConnected(appContext)) {
                        throw new PluginException(ErrorCode.NO_CONNECT_ERROR.withAction("update"));
                    }
                    String requestJson = buildUpdateRequest(appContext, plugins);
                    if (DEBUG) {
                        Log.d(TAG, "checkUpdate content: " + requestJson);
                    }
                    String encrypted = LoadDoor.a().a(requestJson);
                    // The request body is the string returned by LoadDoor.a().a; an empty result
                    // aborts with COLLECT_ERROR.
                    if (TextUtils.isEmpty(encrypted)) {
                        throw new PluginException(ErrorCode.COLLECT_ERROR.withAction("update").withDetail("original info = " + requestJson));
                    }
                    String response = NetUtils.post(ApiConfig.UPDATE_URL, encrypted);
                    if (DEBUG) {
                        Log.d(TAG, "checkUpdate response: " + response);
                    }
                    JSONObject json = new JSONObject(response);
                    // The response must hold data.updates as an array; a missing part raises
                    // JSONException, which is rethrown as JSON_FORMAT_ERROR.
                    JSONArray updates = json.getJSONObject("data").getJSONArray("updates");
                    if (DEBUG) {
                        Log.d(TAG, "server plugin data: " + updates.toString());
                    }
                    applyUpdates(updates, plugins);
                    // The raw updates array and the fetch time are cached only after the array was
                    // applied, so a failed parse keeps the previous cache and timestamp.
                    PluginCache.writeString(appContext, updates.toString());
                    PluginCache.writeLong(appContext, now);
                    needsFullCheck = false;
                    localLoaded = true;
                } else if (!localLoaded) {
                    String cachedString = PluginCache.readString(appContext, null);
                    if (cachedString != null) {
                        if (DEBUG) {
                            Log.d(TAG, "local plugin data: " + cachedString);
                        }
                        JSONArray updates = new JSONArray(cachedString);
                        applyUpdates(updates, plugins);
                        localLoaded = true;
                    }
                }
            } catch (JSONException e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
                throw new UpdateException(ErrorCode.JSON_FORMAT_ERROR.withCause(e));
            }
        }
    }

    /**
     * Sends base device and app parameters plus a plugins array of {name, version} entries holding
     * each plugin's local version. The array is added only when the map has entries.
     */
    private static String buildUpdateRequest(Context context, HashMap<String, HotfixPlugin> pluginsMap) {
        JSONObject baseParams = RequestParamsBuilder.buildBaseParams(context);
        try {
            JSONArray array = new JSONArray();
            if (pluginsMap != null && !pluginsMap.isEmpty()) {
                for (HotfixPlugin plugin : pluginsMap.values()) {
                    if (plugin != null) {
                        JSONObject pluginJson = new JSONObject();
                        pluginJson.put("name", plugin.id);
                        pluginJson.put("version", plugin.getLocalVersion(context));
                        array.put(pluginJson);
                    }
                }
                baseParams.put("plugins", array);
            }
        } catch (JSONException e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return baseParams.toString();
    }

    static class RequestParamsBuilder {
        public static final String TAG = "RequestParamsBuilder";

        static JSONObject buildBaseParams(Context context) {
            JSONObject json = new JSONObject();
            putParams(json,
                    "appPackage", context.getPackageName(),
                    "appVersion", getAppVersionName(context),
                    "appVersionCode", getAppVersionCode(context),
                    "archType", Build.CPU_ABI,
                    "uniqueId", DeviceUtils.getUniqueId(context),
                    "dModel", Build.MODEL,
                    "dBrand", Build.BRAND,
                    "dVersion", Build.VERSION.SDK_INT);
            return json;
        }

        // Puts alternating key/value pairs; null values are skipped and errors ignored.
        static void putParams(JSONObject json, Object... args) {
            try {
                // An empty or odd-length argument list adds nothing, and a non-String key is
                // stored as "unknown".
                if (args.length > 0 && args.length % 2 == 0) {
                    for (int i = 0; i < args.length; i += 2) {
                        String key = (args[i] instanceof String) ? (String) args[i] : "unknown";
                        Object value = args[i + 1];
                        if (value != null) {
                            json.put(key, value);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        static String getAppVersionName(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (Exception e) {
                // A lookup failure yields "" for the name (and 0 for the code in
                // getAppVersionCode), so the request still builds.
                return "";
            }
        }

        static Integer getAppVersionCode(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionCode;
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Copies server fields onto registered plugins and skips entries for unknown names. At both
     * call sites the map passed in is the registry itself, so the put keeps the same object under
     * its name.
     */
    private void applyUpdates(JSONArray updatesArray, HashMap<String, HotfixPlugin> pluginsMap) throws JSONException {
        if (updatesArray == null) {
            return;
        }
        int length = updatesArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject pluginConfig = updatesArray.getJSONObject(i);
            String name = pluginConfig.getString(KEY_PLUGIN_NAME);
            HotfixPlugin plugin = plugins.get(name);
            if (plugin == null) {
                if (DEBUG) {
                    Log.d(TAG, "plugin " + name + " not registered!");
                }
            } else {
                // A reset flag skips the format check and leaves url, md5, version and size as
                // they were.
                plugin.forceReset = pluginConfig.optBoolean(KEY_FORCE_RESET);
                if (plugin.forceReset) {
                    pluginsMap.put(name, plugin);
                } else {
                    int serverFormatVer = pluginConfig.optInt(KEY_FORMAT_VERSION);
                    int localFormatVer = plugin.getFormatVersion(appContext);
                    // A format mismatch (for example server 2 against local 1) leaves the plugin's
                    // earlier server fields in place, so this entry offers no new update.
                    if (serverFormatVer != localFormatVer) {
                        if (DEBUG) {
                            Log.d(TAG, "skip because format version not matched: " + name + ", server formatVer: " + serverFormatVer + ", local formatVer: " + plugin.getFormatVersion(appContext));
                        }
                    } else {
                        plugin.forceUpdate = pluginConfig.optBoolean(KEY_FORCE_UPDATE);
                        plugin.url = pluginConfig.optString(KEY_URL);
                        plugin.md5 = pluginConfig.optString(KEY_MD5);
                        // Missing keys fall back to defaults of 0, false or "", so a missing size
                        // of 0 makes checkPluginUpdate report no update.
                        plugin.serverVersion = pluginConfig.optInt(KEY_PLUGIN_VERSION);
                        plugin.size = pluginConfig.optLong(KEY_SIZE);
                        pluginsMap.put(name, plugin);
                    }
                }
            }
        }
    }
}
