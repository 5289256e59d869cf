/*
 * Keeps two values in one preferences file: the cached plugin list as a string and the time of the
 * last check as a long. readLong and writeLong touch only the check time, and readString and
 * writeString touch only the list. Writes commit synchronously, so the value is stored before the
 * call returns.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 服务端插件列表的本地缓存及上次检查时间
 */
public class PluginCache {

    private static final String KEY_LIST = "plugin_list";
    private static final String KEY_CHECK_TIME = "check_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jdlogo_plugins", Context.MODE_PRIVATE);
    }

    public static long readLong(Context context, long defaultValue) {
        return prefs(context).getLong(KEY_CHECK_TIME, defaultValue);
    }

    public static void writeLong(Context context, long value) {
        prefs(context).edit().putLong(KEY_CHECK_TIME, value).commit();
    }

    public static String readString(Context context, String defaultValue) {
        return prefs(context).getString(KEY_LIST, defaultValue);
    }

    public static void writeString(Context context, String value) {
        prefs(context).edit().putString(KEY_LIST, value).commit();
    }
}
