/*
 * Persists device identifiers, feature switches and per-item status flags in the private
 * SharedPreferences file "jdlogo". Every accessor opens that file through getPrefs and writes with
 * commit, so each write is done synchronously; only string writes pass the commit result back.
 * Identifier lists (IMEIs, MACs, serial numbers, Android ids) are each stored as one string joined
 * with ":::" and read back by splitting. The add methods extend these lists while skipping empty
 * and repeated values. Switches are stored as ints, and status flags as booleans under keys built
 * from the caller's arguments.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LogoPrefs {

    private static String realRootKey = "r_f_real_r";

    private static String flagKey = "r_f_fl";

    private static String uaKey = "r_f_ua";

    private static final String SEPARATOR = ":::";

    public static final String LESS_CREATE_TIME_KEY = "less_create_time";
    public static final String CREATE_FLAG_KEY = "c_f_c";
    public static final String NEW_CREATE_KEY = "n_f_c";
    public static final String CREATE_LOCAL_KEY = "c_l";
    public static final String REPORT_CT_KEY = "report_ct";

    private static final String DEVICE_ID_KEY = "device_id";
    private static final String SWITCH_GLOBAL_KEY = "switch_global";
    private static final String SWITCH_DYNAMIC_KEY = "switch_dynamic";
    private static final String SWITCH_VERIFY_KEY = "switch_verify";
    private static final String SWITCH_REPORT_KEY = "switch_report";
    private static final String VERIFY_KEY = "verify";
    private static final String EXEC_SUCCESS_KEY = "exec_success";
    private static final String HAS_REPORT_KEY = "has_report";
    private static final String SWITCH_GRAY_KEY = "switch_gray";
    private static final String SWITCH_REPAIR_KEY = "switch_repair";
    private static final String RELATE_EID_KEY = "relate_eid";

    private static String macKey = "r_f_mac";
    private static String androidIdKey = "r_f_a_i";
    private static String imeiKey = "r_f_imei";

    private static String snKey = "r_f_sn";
    private static String wifiKey = "r_f_w";

    private static String fsKey = "r_f_fs";

    private static String romsKey = "r_f_roms";

    private static String alKey = "r_f_al";

    private static String fpKey = "r_f_fp";

    /**
     * Returns commit's result, which is false when the write could not be stored; the add methods
     * hand this back to their callers.
     */
    private static boolean saveString(Context context, String key, String value) {
        return getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * A missing key reads as the empty string rather than null, which the list getters rely on to
     * detect an empty list.
     */
    private static String readString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    /**
     * Package-visible, and unlike saveString it discards commit's result.
     */
    static void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    private static void saveFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    private static float readFloat(Context context, String key) {
        return getPrefs(context).getFloat(key, 0.0f);
    }

    private static void saveInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    private static int readInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * All keys share this one file, so stored values are only found under this name.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("jdlogo", Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return readString(context, DEVICE_ID_KEY);
    }

    public static void setDeviceId(Context context, String deviceId) {
        saveString(context, DEVICE_ID_KEY, deviceId);
    }

    /**
     * Defaults to on: with nothing stored, the default 1 compares equal, and only a stored value
     * other than 1 turns it off.
     */
    public static boolean isGlobalSwitchOn(Context context) {
        return readInt(context, SWITCH_GLOBAL_KEY, 1) == 1;
    }

    public static void setGlobalSwitch(Context context, int switchValue) {
        saveInt(context, SWITCH_GLOBAL_KEY, switchValue);
    }

    /**
     * Unlike the other switches, any non-zero value counts as on. A stored 2 enables this switch,
     * while the same 2 would leave the verify switch off; a missing value means off.
     */
    public static boolean isDynamicSwitchOn(Context context) {
        return readInt(context, SWITCH_DYNAMIC_KEY, 0) != 0;
    }

    public static void setDynamicSwitch(Context context, int switchValue) {
        saveInt(context, SWITCH_DYNAMIC_KEY, switchValue);
    }

    /**
     * On only for a stored 1; a missing value or any other value is off. The report, repair and
     * gray switches follow the same rule.
     */
    public static boolean isVerifySwitchOn(Context context) {
        return readInt(context, SWITCH_VERIFY_KEY, 0) == 1;
    }

    public static void setVerifySwitch(Context context, int switchValue) {
        saveInt(context, SWITCH_VERIFY_KEY, switchValue);
    }

    public static boolean isReportSwitchOn(Context context) {
        return readInt(context, SWITCH_REPORT_KEY, 0) == 1;
    }

    public static void setReportSwitch(Context context, int switchValue) {
        saveInt(context, SWITCH_REPORT_KEY, switchValue);
    }

    public static boolean isRepairSwitchOn(Context context) {
        return readInt(context, SWITCH_REPAIR_KEY, 0) == 1;
    }

    public static void setRepairSwitch(Context context, int switchValue) {
        saveInt(context, SWITCH_REPAIR_KEY, switchValue);
    }

    public static boolean isGraySwitchOn(Context context) {
        return readInt(context, SWITCH_GRAY_KEY, 0) == 1;
    }

    public static void setGraySwitch(Context context, int switchValue) {
        saveInt(context, SWITCH_GRAY_KEY, switchValue);
    }

    /**
     * Appends the IMEI and returns the commit result; a null, empty or already present value
     * changes nothing and returns false. For example, stored "a:::b" plus "c" saves "a:::b:::c".
     */
    public static boolean addImei(Context context, String imei) {
        if (imei != null && imei.length() > 0) {
            // Arrays.asList has a fixed size, so it is copied into an ArrayList before adding.
            List<String> list = new ArrayList<String>(Arrays.asList(getImeis(context)));
            if (!list.contains(imei)) {
                list.add(imei);
                return saveString(context, imeiKey, join(list, SEPARATOR));
            }
        }
        return false;
    }

    /**
     * Same add-if-absent rule as addImei, applied to the Android id list.
     */
    public static boolean addAndroidId(Context context, String androidId) {
        if (androidId != null && androidId.length() > 0) {
            List<String> list = new ArrayList<String>(Arrays.asList(getAndroidIds(context)));
            if (!list.contains(androidId)) {
                list.add(androidId);
                return saveString(context, androidIdKey, join(list, SEPARATOR));
            }
        }
        return false;
    }

    /**
     * Same add-if-absent rule, applied to MAC addresses.
     */
    public static boolean addMac(Context context, String mac) {
        if (mac != null && mac.length() > 0) {
            List<String> list = new ArrayList<String>(Arrays.asList(getMacs(context)));
            if (!list.contains(mac)) {
                list.add(mac);
                return saveString(context, macKey, join(list, SEPARATOR));
            }
        }
        return false;
    }

    /**
     * Same add-if-absent rule, applied to serial numbers.
     */
    public static boolean addSn(Context context, String sn) {
        if (sn != null && sn.length() > 0) {
            List<String> list = new ArrayList<String>(Arrays.asList(getSns(context)));
            if (!list.contains(sn)) {
                list.add(sn);
                return saveString(context, snKey, join(list, SEPARATOR));
            }
        }
        return false;
    }

    public static String[] getImeis(Context context) {
        String imeis = readString(context, imeiKey);
        // Without this guard, splitting "" yields one empty element, and a following add would
        // save ":::c" instead of "c".
        if (imeis.length() == 0) {
            return new String[0];
        }
        // split takes a regex, but ":::" holds no special characters, so it matches literally;
        // trailing empty pieces are dropped.
        return imeis.split(SEPARATOR);
    }

    public static String[] getMacs(Context context) {
        String macs = readString(context, macKey);
        if (macs.length() == 0) {
            return new String[0];
        }
        return macs.split(SEPARATOR);
    }

    public static String[] getSns(Context context) {
        String sns = readString(context, snKey);
        if (sns.length() == 0) {
            return new String[0];
        }
        return sns.split(SEPARATOR);
    }

    public static String[] getAndroidIds(Context context) {
        String androids = readString(context, androidIdKey);
        if (androids.length() == 0) {
            return new String[0];
        }
        return androids.split(SEPARATOR);
    }

    /**
     * Stores the eid as given and returns commit's result; reading it back while unset gives "".
     */
    public static boolean setRelateEid(Context context, String eid) {
        return saveString(context, RELATE_EID_KEY, eid);
    }

    public static String getRelateEid(Context context) {
        return readString(context, RELATE_EID_KEY);
    }

    /**
     * Each id gets its own key: id "42" is stored under "verify_42".
     */
    public static void markVerified(Context context, String id) {
        saveInt(context, VERIFY_KEY + "_" + id, 1);
    }

    public static boolean isVerified(Context context, String id) {
        return readInt(context, VERIFY_KEY + "_" + id, 0) == 1;
    }

    /**
     * The key combines type, status and id, so type "a", status 2 and id "7" give
     * "exec_success_a_2_7"; a combination never written reads as successful.
     */
    public static boolean isExecSuccess(Context context, String type, int status, String id) {
        return readBoolean(context, EXEC_SUCCESS_KEY + "_" + type + "_" + status + "_" + id, true);
    }

    public static void setExecSuccess(Context context, String type, int status, String id, boolean success) {
        saveBoolean(context, EXEC_SUCCESS_KEY + "_" + type + "_" + status + "_" + id, success);
    }

    /**
     * Uses the same key layout with the has_report prefix, but a combination never written reads
     * as not reported.
     */
    public static boolean hasReported(Context context, String type, int status, String id) {
        return readBoolean(context, HAS_REPORT_KEY + "_" + type + "_" + status + "_" + id, false);
    }

    public static void setReported(Context context, String type, int status, String id, boolean reported) {
        saveBoolean(context, HAS_REPORT_KEY + "_" + type + "_" + status + "_" + id, reported);
    }

    // Joins the items with the separator between them (no trailing separator).
    private static String join(Collection<String> items, String separator) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = items.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            count++;
            // Comparing count with the size places the separator only between items: ["a","b"]
            // gives "a:::b", and an empty collection gives "".
            if (count < items.size()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
