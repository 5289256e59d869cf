/*
 * Reads an APK archive's first signature and returns its digest as lowercase hex, or null when the
 * archive can't be parsed, lists no signatures, or an exception or error is thrown.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Md5Utils {

    public static final String EMPTY = "";

    /**
     * 获取APK签名的摘要(小写十六进制)
     */
    public static String getApkSignatureMd5(Context context, String apkPath) {
        String signatureMd5 = null;
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
            try {
                if (packageInfo.signatures == null || packageInfo.signatures.length <= 0) {
                    return null;
                }
                // DigestHelper returns uppercase hex, which is lowered here; an empty digest
                // result gives an empty string, not null.
                signatureMd5 = DigestHelper.digestBytes(packageInfo.signatures[0].toByteArray()).toLowerCase();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        return signatureMd5;
    }

}
