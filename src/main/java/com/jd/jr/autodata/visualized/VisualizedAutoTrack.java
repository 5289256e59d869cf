/*
 * Turns one view, or the list of views registered with VisualViewManger, into a JSON array of view
 * id, view path, class name and text. That array is wrapped in the sender's common parameters
 * together with the visual code and the page name, then posted to the visualized URL. Both a
 * failed post and a JSON error reach the caller as an IOException.
 */
package com.jd.jr.autodata.visualized;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.DataSenderManager;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.visual.VisualViewManger;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把控件信息（vid、控件路径、文本）连同可视化埋点码上传
 */
public class VisualizedAutoTrack {

    /**
     * @param rootView Activity 时上传其页面记录的全部可点击控件，View 时只上传该控件
     */
    public void sendSnapshot(Object rootView) throws IOException {
        List<View> views;
        String pageName;
        if (rootView instanceof Activity) {
            // This takes whatever views the manager holds for the page it last tracked, which is
            // not checked against the activity passed in.
            views = VisualViewManger.getInstance().getVisualViews();
            pageName = QiDianTrace.getPageName((Activity) rootView);
        } else if (rootView instanceof View) {
            views = Collections.singletonList((View) rootView);
            pageName = QiDianTrace.getPageName((View) rootView);
        } else {
            // Any other argument type returns without uploading and without an error.
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (View view : views) {
                JSONObject item = new JSONObject();
                item.put("vid", QidianAnalysis.getInstance(null).getViewId2020(view, view, "", 1));
                item.put("viewPathId", QiDianTrace.genViewKey(view));
                item.put("className", view.getClass().getName());
                if (view instanceof TextView) {
                    // A Button, being a TextView, reports its own label. A ViewGroup reports text
                    // gathered by QiDianTrace, and any other view gets no "text" key.
                    item.put("text", ((TextView) view).getText().toString());
                } else if (view instanceof ViewGroup) {
                    item.put("text", QiDianTrace.getViewText((ViewGroup) view));
                }
                array.put(item);
            }
            JSONObject body = DataSenderManager.getsInstance().commonParams();
            body.put("code", Configure.VISUALIZED_CODE);
            body.put("pageName", pageName);
            body.put("views", array);
            // A false result from the sender becomes an IOException, so callers see one failure
            // type.
            if (!DataSenderManager.getsInstance().post(Configure.getVisualizedUrl(), body.toString())) {
                throw new IOException("visualized upload failed");
            }
        } catch (JSONException e) {
            // JSON building errors are wrapped as well, keeping the thrown type to IOException.
            throw new IOException(e);
        }
    }
}
