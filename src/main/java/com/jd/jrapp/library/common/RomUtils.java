/*
 * Detects the device's vendor ROM and offers status-bar and colour helpers. isRom identifies the
 * ROM on its first call and caches the name and version in static fields; every is* check and both
 * getters read that cache. Vendor system properties are read through readSystemProperty, which
 * runs getprop in a child process. The colour helpers validate hex strings and build state-list
 * backgrounds with a pressed shade and a fixed disabled colour.
 */
package com.jd.jrapp.library.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

/**
 * 各种ROM判断
 *
 */
public class RomUtils {

    public static final int defaultDuration = 300;
    /**
     * Used as the disabled-state colour by all three background helpers.
     */
    private static final String borderColor = "#CCCCCC";
    //小米
    public static final String MIUI = "MIUI";
    //华为
    public static final String EMUI = "EMUI";
    //魅族
    public static final String FLYME = "FLYME";
    //OPPO
    public static final String OPPO = "OPPO";
    //乐视
    public static final String LETV = "LETV";
    //锤子
    public static final String SMARTISAN = "SMARTISAN";
    //VIVO
    public static final String VIVO = "VIVO";
    //奇酷
    public static final String QIKU = "QIKU";

    //一加
    public static final String ONEPLUS = "ONEPLUS";
    private static final String romLabel = "Rom";
    // 小米版本属性
    private static final String miuiVersionProp =
            "ro.miui.ui.version.name";
    // 华为版本属性
    private static final String emuiVersionProp = "ro.build.version.emui";
    // OPPO版本属性
    private static final String oppoVersionProp = "ro.build.version.opporom";
    // 锤子版本属性
    private static final String smartisanVersionProp = "ro.smartisan.version";
    // VIVO版本属性
    private static final String vivoVersionProp = "ro.vivo.os.version";
    /**
     * Both fields start null and are filled together by the first isRom call. Later calls only
     * compare against romName, so detection runs once per process.
     */
    private static String romName;
    private static String romVersion;

    /**
     * 判断rom类型
     */
    public static boolean isRom(String rom) {
        // Properties are tried in a fixed order: MIUI, EMUI, OPPO, VIVO, Smartisan. The first
        // non-empty value wins, and its text is stored as the version.
        String newRom;
        if (romName != null) {
            return romName.equals(rom);
        }

        // MIUI
        newRom = readSystemProperty(miuiVersionProp);
        if (!TextUtils.isEmpty(newRom)) {
            romVersion = newRom;
            romName = MIUI;
            return romName.equals(rom);
        }

        // EMUI
        newRom = readSystemProperty(emuiVersionProp);
        if (!TextUtils.isEmpty(newRom)) {
            romVersion = newRom;
            romName = EMUI;
            return romName.equals(rom);
        }

        // OPPO
        newRom = readSystemProperty(oppoVersionProp);
        if (!TextUtils.isEmpty(newRom)) {
            romVersion = newRom;
            romName = OPPO;
            return romName.equals(rom);
        }

        // VIVO
        newRom = readSystemProperty(vivoVersionProp);
        if (!TextUtils.isEmpty(newRom)) {
            romVersion = newRom;
            romName = VIVO;
            return romName.equals(rom);
        }

        // SMARTISAN
        newRom = readSystemProperty(smartisanVersionProp);
        if (!TextUtils.isEmpty(newRom)) {
            romVersion = newRom;
            romName = SMARTISAN;
            return romName.equals(rom);
        }

        // FLYME
        newRom = Build.DISPLAY;
        // Flyme is recognised when the upper-cased build display string contains FLYME; the whole
        // string becomes the version.
        if (newRom.toUpperCase().contains(FLYME)) {
            romVersion = newRom;
            romName = FLYME;
            return romName.equals(rom);
        }

        // OTHER
        romVersion = "unknown";
        // With no match, the name becomes the upper-cased manufacturer and the version is
        // "unknown". LETV, QIKU and "360" can therefore only match through this fallback.
        romName = Build.MANUFACTURER.toUpperCase();
        return romName.equals(rom);
    }

    /**
     * 获取系统版本属性
     *
     * @param propName 属性名字
     * @return value of the system properties
     */
    public static String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Only the first output line is returned. It is null when there is no output, and
            // isRom treats null and empty alike as "not this ROM".
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The reader is closed and the child process destroyed on every path, including after
            // a successful return.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static String getRomVersion() {
        // isRom is called with an empty string only to fill the cache; its boolean result is
        // ignored.
        if (romVersion == null)
            isRom("");
        return romVersion;

    }

    public static String getRomName() {
        if (romName == null)
            isRom("");
        return romName;
    }

    public static void setStatusBarStyle(Window window, boolean statusBarTransparent, boolean darkStatusIcons) {
        // Does nothing below API 23, when the window is null, or when transparency is not
        // requested, so darkStatusIcons alone has no effect.
        if (window != null && statusBarTransparent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int flag = 0;
            // The layout flags let content extend under the now-transparent status bar. The
            // light-status-bar flag makes the system draw dark icons.
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkStatusIcons) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flag);
        }
    }

    public static boolean isMiui() {

        return isRom(MIUI);
    }

    public static boolean isEmui() {
        return isRom(EMUI);
    }

    public static boolean isFlyme() {
        return isRom(FLYME);
    }

    public static boolean isOppo() {
        return isRom(OPPO);
    }

    public static boolean isLetv() {
        return isRom(LETV);

    }

    public static boolean isQiku() {
        // Two comparisons against the cached name; the second matches a manufacturer reported as
        // "360".
        return isRom(QIKU) || isRom("360");
    }

    public static boolean isSmartisan() {
        return isRom(SMARTISAN);
    }

    public static boolean isVivo() {
        return isRom(VIVO);
    }

    public static boolean isOnePlus() {
        // Unlike the other checks, this skips the cache and matches any manufacturer string
        // containing ONEPLUS.
        return Build.MANUFACTURER.toUpperCase().contains(ONEPLUS);
    }

    public static void applyBackground(View view, String color) {
        if (view == null) {
            return;
        }

        // An invalid or non-hex string falls back to #999999.
        int col = parseColorOrDefault(color, "#999999");
        // 按下状态：颜色加深5%
        int focusedCol = ColorUtils.blendARGB(col, Color.BLACK, 0.05F);
        int disabledCol = Color.parseColor(borderColor);

        StateListDrawable stateListDrawable = createStateListDrawable(new int[]{col, focusedCol, disabledCol});

        view.setBackgroundDrawable(stateListDrawable);
    }

    public static void applyBackground(View view, int color) {
        if (view == null) {
            return;
        }

        int col = color;
        // Blending 5% toward black scales each colour channel by 0.95 and truncates. Opaque white
        // 0xFFFFFFFF gives 255 × 0.95 = 242.25, so 242, which yields 0xFFF2F2F2.
        int focusedCol = ColorUtils.blendARGB(col, Color.BLACK, 0.05F);
        int disabledCol = Color.parseColor(borderColor);

        StateListDrawable stateListDrawable = createStateListDrawable(new int[]{col, focusedCol, disabledCol});

        view.setBackgroundDrawable(stateListDrawable);
    }

    public static void applyDefaultBackground(View view) {
        if (view == null) {
            return;
        }
        try {
            int col = 0;
            Drawable background = view.getBackground();
            if (background == null) {
                return;
            }

            // Only a ColorDrawable background works. Any other drawable type throws
            // ClassCastException, which is caught and printed, leaving the background unchanged.
            col = ((ColorDrawable) background).getColor();

            int focusedCol = ColorUtils.blendARGB(col, Color.BLACK, 0.05F);
            int disabledCol = Color.parseColor(borderColor);

            StateListDrawable stateListDrawable = createStateListDrawable(new int[]{col, focusedCol, disabledCol});

            view.setBackgroundDrawable(stateListDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * colors[0] is the default, colors[1] the pressed colour and colors[2] the disabled colour.
     * StateListDrawable uses the first entry that matches, so pressed is checked before disabled.
     */
    public static StateListDrawable createStateListDrawable(int[] colors) {
        if (colors.length == 0) {
            return null;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        if (colors.length >= 2) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colors[1]));
        }

        if (colors.length >= 3) {
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(colors[2]));
        }

        if (colors.length >= 1) {
            // An empty state set matches every state, so it must be added last; added earlier, it
            // would hide the pressed and disabled entries.
            stateListDrawable.addState(new int[]{}, new ColorDrawable(colors[0]));
        }

        return stateListDrawable;
    }

    public static int parseColor(String color) {
        // Any failure, including a null or malformed string, yields 0, which is fully transparent.
        int col = 0;
        try {
            col = Color.parseColor(color);
        } catch (Exception e) {
        }

        return col;
    }

    public static boolean isHexColor(String hexColor) {
        if (TextUtils.isEmpty(hexColor)) {
            return false;
        }

        hexColor = hexColor.trim();

        if (!hexColor.startsWith("#")) {
            return false;
        }

        // Only #RRGGBB (7 characters) or #AARRGGBB (9 characters) pass, after trimming. For
        // example, " #ff0000 " passes, while "#f00" and named colours fail.
        if (hexColor.length() != 7 && hexColor.length() != 9) {
            return false;
        }

        return Pattern.matches("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$", hexColor);
    }

    public static int parseColorOrDefault(String hexColor, String defaultColor) {
        int col;

        if (isHexColor(hexColor)) {
            col = parseColor(hexColor.trim());
        } else {
            // The default also goes through parseColor, so an invalid default yields 0.
            col = parseColor(defaultColor);
        }
        return col;
    }

    public static int parseColorOrDefault(String hexColor, int defaultColor) {
        int col;

        if (isHexColor(hexColor)) {
            col = parseColor(hexColor.trim());
        } else {
            // The int overload returns the default as given, without parsing.
            col = defaultColor;
        }
        return col;
    }

    /**
     * 获取安全的颜色
     */
    public static int parseColorSafe(String color) {
        // Returns 0 unless the string is strict hex, so colour names that Color.parseColor would
        // accept are rejected here.
        int col = 0;
        if (isHexColor(color)) {
            col = parseColor(color.trim());
        }
        return col;
    }
}
