/*
 * Keeps the clickable views of the page currently being tracked and the current page name, for
 * visual tracking. Registered views are held by weak references, and the list is reset whenever
 * views arrive for a different activity. In visual mode a click uploads a snapshot of the clicked
 * view through VisualizedAutoTrack, on the QiDianMain work handler. The two synchronized methods
 * guard the view list only; the page name is read and written without locking.
 */
package com.jd.jr.autodata.qidian.visual;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.autodata.visualized.VisualizedAutoTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 可视化埋点：记录当前页面可点击的控件；可视化模式下点击只上传控件信息
 */
public class VisualViewManger {

    private static final VisualViewManger sInstance = new VisualViewManger();

    private String mCurrentPageName;
    private WeakReference<Activity> mActivity;
    private final List<WeakReference<View>> mViews = new ArrayList<>();

    public static VisualViewManger getInstance() {
        return sInstance;
    }

    /**
     * 已从服务端确认可视化埋点码时为可视化模式
     */
    public boolean isOpenVisual() {
        // Mode depends only on whether Configure.VISUALIZED_CODE is non-empty at the moment of the
        // call.
        return !TextUtils.isEmpty(Configure.VISUALIZED_CODE);
    }

    public void setCurrentPageName(Activity activity) {
        mCurrentPageName = QiDianTrace.getPageName(activity);
    }

    public String getCurrentPageName() {
        return mCurrentPageName;
    }

    /**
     * 换页面时清空上一页的控件
     */
    public synchronized void addVisualView(WeakReference<Activity> activity, View view) {
        // A null reference and a collected activity both count as no activity.
        Activity current = activity == null ? null : activity.get();
        // The activity is compared by identity. When a different activity registers a view, the
        // earlier views are dropped, so the list only ever holds views from one page.
        if (mActivity == null || mActivity.get() != current) {
            mViews.clear();
            mActivity = new WeakReference<>(current);
        }
        // Views are matched by identity, so registering the same view twice keeps a single entry.
        for (WeakReference<View> ref : mViews) {
            if (ref.get() == view) {
                return;
            }
        }
        mViews.add(new WeakReference<>(view));
    }

    /**
     * Returns a new list containing only views still reachable. Collected entries are skipped here
     * but stay in mViews until the next page change clears them.
     */
    public synchronized List<View> getVisualViews() {
        List<View> views = new ArrayList<>();
        for (WeakReference<View> ref : mViews) {
            if (ref.get() != null) {
                views.add(ref.get());
            }
        }
        return views;
    }

    /**
     * 可视化模式下的点击：在工作线程上传被点控件的信息
     */
    public void handleVisualBurry(final View view) {
        // The upload runs off the calling thread. sendSnapshot throws IOException on a failed
        // post; this and any other exception are logged instead of escaping the handler.
        QiDianMain.make().getMWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    new VisualizedAutoTrack().sendSnapshot(view);
                } catch (Exception e) {
                    Timber.e(e, "visual snapshot");
                }
            }
        });
    }
}
