/*
 * Keeps per-user search history lists in SharedPreferences as JSON arrays of strings. The
 * preferences file is named after the login pin, or "unknown" when there is none, and historyKey
 * picks the list inside it. Each change reads the whole list, edits it, re-serializes it with Gson
 * and commits synchronously. New entries go to the front and any earlier copy is removed.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 搜索历史记录类
 * </pre>
 */

public class SearchHistoryStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String historyKey;

    public SearchHistoryStore(Context context, String historyKey) {
        String pin = LoginWebUtils.getLoginHelper().getPin();
        // The pin is read once, when the store is created. A store created before login keeps
        // using the "unknown" file even after the user logs in.
        prefs = context.getSharedPreferences("search_history_" +
                (TextUtils.isEmpty(pin) ? "unknown" : pin), Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.historyKey = historyKey;
    }

    /**
     * 添加一条搜索历史记录
     */
    public void addHistory(String history) {

        if (TextUtils.isEmpty(history)) {
            return;
        }

        List<String> histories = getHistory();
        // Moves a repeated term to the front instead of duplicating it. For example, ["b","a"]
        // plus "a" becomes ["a","b"].
        histories.remove(history);
        histories.add(0, history);

        Gson gson = new Gson();
        String historyJson = gson.toJson(histories);

        editor.putString(historyKey, historyJson);
        editor.commit();
    }

    /**
     * 删除一条历史记录
     */
    public void removeHistory(String history) {
        List<String> histories = getHistory();
        // Removing a term that is not in the list still rewrites the same list.
        histories.remove(history);

        Gson gson = new Gson();
        String historyJson = gson.toJson(histories);

        editor.putString(historyKey, historyJson);
        editor.commit();
    }

    /**
     * 获取历史记录
     *
     * @return 历史记录
     */
    public List<String> getHistory() {
        String historyJson = prefs.getString(historyKey, "");

        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        // Gson returns null for the empty default string, so a missing key gives a new empty list.
        List<String> historyList = gson.fromJson(historyJson, type);

        if (historyList == null) {
            return new ArrayList<>();
        }

        return historyList;
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        editor.remove(historyKey);
        editor.commit();
    }
}
