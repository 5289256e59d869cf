/*
 * Loads typefaces from app assets or from files and applies them to TextViews. applyFontByName
 * maps a fixed set of font names to asset paths under font/, and applyCachedTypeface treats its
 * key as a file path. Both store results in one shared static map keyed by the string passed in,
 * so later calls reuse the loaded Typeface. The applyXxx wrappers only forward a fixed name to
 * applyFontByName.
 */
package com.jd.jrapp.library.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体设置工具类
 */
public class TypefaceUtils {

    /**
     * These names are keys understood by applyFontByName, which maps each one to an asset file
     * under font/.
     */
    public static final String robotoBold = "Roboto-Bold";

    public static final String robotoLight = "Roboto-Light";

    public static final String robotoMedium = "Roboto-Medium";

    public static final String robotoThin = "Roboto-Thin";

    public static final String avenirHeavy = "Avenir-Heavy";

    public static final String openSansLight = "OpenSans-Light";

    public static final String dinAlternateBold = "DIN-Alternate-Bold";

    public static final String sfUiDisplayRegular = "SF-UI-Display-Regular";

    public static final String udcBold = "UDC-Bold";

    public static final String udcLight = "UDC-Light";

    public static final String udcMedium = "UDC-Medium";

    /**
     * Shared by both apply methods. A failed load stores null under its key, and because a null
     * lookup triggers loading again, failures are retried on each call.
     */
    private static Map<String, Typeface> typefaceCache = new HashMap<>();

    /**
     * Returns null for a null context, an empty name or any load failure; the name is a path
     * relative to the assets root.
     */
    public static Typeface loadAssetTypeface(Context context, String fontName) {

        Typeface typeface = null;

        if (context == null) {
            return typeface;
        }

        if (TextUtils.isEmpty(fontName)) {
            return typeface;
        }

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return typeface;
    }

    /**
     * The context is only null-checked and not used to load. fileName is passed to
     * Typeface.createFromFile as a filesystem path.
     */
    public static Typeface loadFileTypeface(Context context, String fileName) {

        Typeface typeface = null;

        if (context == null) {
            return typeface;
        }

        if (TextUtils.isEmpty(fileName)) {
            return typeface;
        }

        try {
            typeface = Typeface.createFromFile(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return typeface;
    }

    public static Typeface loadFileTypeface(Context context, File file) {

        if (context == null || file == null) {
            return null;
        }

        return loadFileTypeface(context, file.getAbsolutePath());
    }

    /**
     * Only reads the map; it never loads anything, so it returns null until an apply method has
     * loaded the key.
     */
    public static Typeface getCachedTypeface(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return typefaceCache.get(key);
    }

    public static void applyCachedTypeface(Context context, String key, TextView... textviews) {

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (textviews == null || textviews.length <= 0) {
            return;
        }


        // The key is used both as the cache key and as the file path to load.
        Typeface typeface = typefaceCache.get(key);

        if (typeface == null) {
            typeface = loadFileTypeface(context, key);
            typefaceCache.put(key, typeface);
        }

        setTypefaceOnViews(typeface, textviews);
    }

    public static void applyFontByName(Context context, String fontName, TextView... textviews) {

        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(fontName)) {
            return;
        }

        if (textviews == null || textviews.length <= 0) {
            return;
        }

        // Lookup and storage use fontName untrimmed, while matching uses the trimmed name. "
        // Roboto-Bold" and "Roboto-Bold" thus load the same asset but occupy separate cache
        // entries.
        Typeface typeface = typefaceCache.get(fontName);

        if (typeface == null) {
            if (robotoBold.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/Roboto-Bold.ttf");
            } else if (robotoLight.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/Roboto-Light.ttf");
            } else if (robotoMedium.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/Roboto-Medium.ttf");
            } else if (robotoThin.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/Roboto-Thin.ttf");
            } else if (avenirHeavy.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/Avenir-Heavy.otf");
            } else if (openSansLight.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/OpenSans-Light.ttf");
            } else if (dinAlternateBold.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/DIN-Alternate-Bold.ttf");
            } else if (sfUiDisplayRegular.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/SF-UI-Display-Regular.otf");
            } else if (udcBold.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/UDC1.04-Bold.otf");
            } else if (udcLight.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/UDC1.04-Light.otf");
            } else if (udcMedium.equals(fontName.trim())) {
                typeface = loadAssetTypeface(context, "font/UDC1.04-Mediun.otf");
            } else {
                // Names outside the known set are used directly as asset paths, untrimmed.
                typeface = loadAssetTypeface(context, fontName);
            }
            typefaceCache.put(fontName, typeface);
        }

        setTypefaceOnViews(typeface, textviews);
    }

    public static void setTypefaceOnViews(Typeface typeface, TextView... textviews) {
        // A null typeface leaves every view unchanged, so a failed load keeps each view's current
        // font.
        if (typeface == null) return;
        if (textviews != null && textviews.length > 0) {
            for (int index = 0; index < textviews.length; index++) {
                TextView view = textviews[index];
                view.setTypeface(typeface);
            }
        }
    }

    public static void applyRobotoBold(Context context, TextView... textviews) {
        // This and the following wrappers pass a fixed key, so they share cache entries with
        // direct applyFontByName calls using the same name.
        applyFontByName(context, robotoBold, textviews);
    }

    public static void applyRobotoLight(Context context, TextView... textviews) {
        applyFontByName(context, robotoLight, textviews);
    }

    public static void applyRobotoMedium(Context context, TextView... textviews) {
        applyFontByName(context, robotoMedium, textviews);
    }

    public static void applyRobotoThin(Context context, TextView... textviews) {
        applyFontByName(context, robotoThin, textviews);
    }

    public static void applyOpenSansLight(Context context, TextView... textviews) {
        applyFontByName(context, openSansLight, textviews);
    }

    public static void applyDinAlternateBold(Context context, TextView... textviews) {
        applyFontByName(context, dinAlternateBold, textviews);
    }

    public static void applySfUiDisplayRegular(Context context, TextView... textviews) {
        applyFontByName(context, sfUiDisplayRegular, textviews);
    }

    public static void applyUdcBold(Context context, TextView... textviews) {
        applyFontByName(context, udcBold, textviews);
    }

    public static void applyUdcLight(Context context, TextView... textviews) {
        applyFontByName(context, udcLight, textviews);
    }

    public static void applyUdcMedium(Context context, TextView... textviews) {
        applyFontByName(context, udcMedium, textviews);
    }
}
