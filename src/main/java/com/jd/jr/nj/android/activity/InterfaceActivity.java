/*
 * Handles a login callback delivered as a URI, saves the token it carries in an application-wide
 * field, and then closes itself immediately. onResume passes the launch intent to
 * handleLoginIntent, which accepts only URIs with the "virtual" host and a non-empty action.
 * handleLoginUri reads the "params" query value as JSON or as comma-separated key=value pairs. If
 * that yields nothing, it retries on the raw text after "params=". If parsing fails, it falls back
 * to plain "token" and "action" query parameters.
 */
package com.jd.jr.nj.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.jr.nj.android.NjApplication;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InterfaceActivity extends Activity {
    private static final String VIRTUAL_HOST = "virtual";
    private static final String THIRD_PARTY_LOGIN_ACTION = "thirdPartyLogin";

    public static final String THIRD_PARTY_LOGIN_URL = "jdLogin.openApp.jdMobile://" + VIRTUAL_HOST + "?" + "action=" + THIRD_PARTY_LOGIN_ACTION;

    public static final String LOGIN_RECEIVER_ACTION = "com.jd.wjloginclient.jdloginreceiver";

    public void handleLoginIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && !TextUtils.isEmpty(intent.getAction()) && VIRTUAL_HOST.equals(uri.getHost())) {
            handleLoginUri(uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        handleLoginIntent(this, getIntent());
        // The activity has no UI of its own and finishes once the intent is handled.
        finish();
    }

    private void handleLoginUri(Uri uri) {
        JSONObject params;
        final String stringParams = uri.getQueryParameter("params");
        try {
            // A missing "params" value makes parseLoginParams throw on the null string; the catch
            // below then sets params to null, and the token is read from the query instead.
            params = parseLoginParams(stringParams);

            if (params == null || params.length() < 1) {
                String url = uri.toString();
                // Takes everything after the first "params=" in the raw URI, which keeps text that
                // the query parser would split or decode. Text beginning with an encoded
                // brace-and-quote is URL-decoded first so it parses as JSON.
                String pairs = url.substring(url.indexOf("params=") + "params=".length(), url.length());

                params = parseLoginParams(pairs.startsWith("{%22") ? URLDecoder.decode(pairs, "utf-8") : pairs);
            }
        } catch (Exception e) {
            params = null;
        }

        String token = null;
        String action = null;
        if (params != null) {
            token = params.optString("token");
            action = params.optString("action");
        } else {
            token = uri.getQueryParameter("token");
            action = uri.getQueryParameter("action");
        }

        NjApplication.jdLoginToken = token;
    }

    private static JSONObject parseLoginParams(String pairs) {
        JSONObject params = new JSONObject();
        if (pairs.startsWith("{")) { // json style
            try {
                params = new JSONObject(pairs);
            } catch (JSONException e) {
                // ignore
            }
        } else { // query parameters style
            try {
                if (!TextUtils.isEmpty(pairs)) {
                    // Pairs are split on commas, then each on "="; "token=abc,action=x" becomes
                    // {"token":"abc","action":"x"}. Entries without "=" are skipped, and for
                    // "a=b=c" only "b" is kept as the value.
                    String[] pairArray = pairs.trim().split(",");
                    for (String pair : pairArray) {
                        String[] items = pair.trim().split("=");
                        if (items.length >= 2) {
                            try {
                                String key = items[0];
                                String value = items[1];
                                params.put(key, value);
                            } catch (JSONException e) {
                                //ignore
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Returns an empty object rather than null when nothing parses, which is why the caller
        // checks its length.
        return params;
    }
}
