/*
 * Keeps two name sets fetched from the collection service, pages and custom view class names, and
 * answers exact-match queries on them. getPageWhiteList fetches on the SDK work thread. After a
 * reply with code "0000" it replaces both sets. Until then, or after a failed fetch, queries
 * answer from the previous contents, which start empty.
 */
package com.jd.jr.autodata.qidian;

import android.text.TextUtils;

import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.network.DataSenderManager;
import com.jd.jr.autodata.network.http.Configure;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 白名单：pages 中的页面不上报；customViews 中的控件类用反射写入包装监听
 */
public class WhiteListManger {

    private static final WhiteListManger sInstance = new WhiteListManger();

    /**
     * Synchronized sets because the work thread writes while other threads read. fill clears and
     * then adds, so a reader in between may briefly see a partly filled set.
     */
    private final Set<String> mPages = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> mCustomViews = Collections.synchronizedSet(new HashSet<String>());

    public static WhiteListManger getsInstance() {
        return sInstance;
    }

    /**
     * 在工作线程拉取白名单：{"code":"0000","data":{"pages":[...],"customViews":[...]}}
     */
    public void getPageWhiteList() {
        QiDianMain.make().getMWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String result = DataSenderManager.getsInstance().get(Configure.getWhiteListUrl());
                // A null or empty reply keeps the current sets.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply with any other code leaves both sets unchanged.
                    if (!"0000".equals(json.optString("code"))) {
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // A missing array clears that set, e.g. data with only pages empties
                        // customViews.
                        fill(mPages, data.optJSONArray("pages"));
                        fill(mCustomViews, data.optJSONArray("customViews"));
                    }
                } catch (Exception e) {
                    Timber.e(e, "white list");
                }
            }
        });
    }

    private static void fill(Set<String> set, JSONArray array) {
        set.clear();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Non-string elements such as numbers are stored as their text, and duplicates
            // collapse into one entry.
            set.add(array.optString(i));
        }
    }

    public boolean isPageWhiteList(String pageName) {
        return pageName != null && mPages.contains(pageName);
    }

    public boolean isCustomView(String className) {
        return className != null && mCustomViews.contains(className);
    }
}
