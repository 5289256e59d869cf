/*
 * Activity lifecycle callbacks that give each activity a page id and pass page events to reporting
 * helpers. The id comes from saved state, or else from the creation time in milliseconds. A
 * main-thread post stores it as a tag on the decor view, and onActivitySaveInstanceState writes it
 * back to the Bundle so a recreated activity keeps it. Resume binds the activity in the worker
 * and, after a post, records the current page and calls enterPage. Stop calls backgroundPage, and
 * destroy calls exitPage and unbinds the worker. Creation also folds jump-related intent extras
 * into one static string shared by all instances.
 */
package com.jd.jr.autodata.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.core.worker.EasyWorker;
import com.jd.jr.autodata.core.worker.IViewBinder;
import com.jd.jr.autodata.core.worker.IWatchWork;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.visual.VisualViewManger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WatchMan implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = WatchMan.class.getSimpleName();
    /**
     * Counter shared across threads; it starts at 1 and is updated only through compare-and-set.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Fixed once at class load; the counter is declared above, so the first call returns 1 and the
     * key is 0x10000001.
     */
    public static final int KEY_PAGE_ID = WatchMan.fakeGenId();
    protected static final String PAGE_ID = "_page_id_";

    protected Handler myHandler;
    public IWatchWork mWork;
    public Handler mWorkHandler;
    /**
     * Static, so the last created activity with extras sets it for every instance and for getPar.
     */
    protected static String par;

    protected String currentActivityName;
    protected String currnetPageId;
    protected String currnetPageName;

    public static final String QIDIAN_PRODUCT_ID = "qidian_product_id";
    public static final String QIDIAN_PARAM = "qidian_param";
    public static final String QIDIAN_JUMPTYPE = "qidian_jumptype";
    public static final String QIDIAN_JUMPURL = "qidian_jumpurl";
    public static final String QIDIAN_JUMPURL_RN = "qidian_jumpurl_rn";
    
    /**
     * The work handler is kept and also handed to the worker that receives bind and destroy calls.
     */
    public WatchMan(Handler workHandler, IViewBinder mViewBinder) {
        mWork = new EasyWorker(workHandler, mViewBinder);
        mWorkHandler = workHandler;
    }

    /**
     * 伪造 view id，置高位以避开 aapt 生成的 id
     */
    public static int fakeGenId() {
        // Generated values stay within 1..0x00FFFFFF, so setting bit 28 gives ids from 0x10000001
        // to 0x10FFFFFF.
        return 0x10000000 | generateViewId();
    }

    /**
     * 生成 generateViewId，防止被系统id占用
     */
    public static int generateViewId() {
        // The loop retries when another thread moves the counter between the read and the
        // compare-and-set.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // For example, when the counter holds 0x00FFFFFF, that value is returned and 1 is
            // stored for the next call.
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * 通过Bundle保存页面id，记得重写 onActivitySaveInstanceState
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Timber.d(TAG, "onActivityCreated," + activity.getClass().getSimpleName());
        Long startTime = System.currentTimeMillis();
        final String pageId;
        // A restored id keeps the page identity across activity recreation; otherwise the creation
        // time becomes the id.
        if (bundle != null && bundle.containsKey(PAGE_ID)) {
            pageId = bundle.getString(PAGE_ID);
        } else {
            pageId = String.valueOf(startTime);
        }
        //初始化handler
        if (myHandler == null) {
            // Created lazily on the first callback and reused by resume; it runs on the main
            // looper.
            myHandler = new Handler(Looper.getMainLooper());
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // Sets the loader used when the extras are unparcelled into custom types.
            extras.setClassLoader(activity.getClassLoader());
            String productId = "";
            String param = "";
            String jumpurl = "";
            String jumpurl_rn = "";
            int jumptype = -1;
            // If reading throws, values read before the failure are kept and the rest keep their
            // defaults.
            try {
                productId = extras.getString(QIDIAN_PRODUCT_ID, "");
                param = extras.getString(QIDIAN_PARAM, "");
                jumpurl_rn = extras.getString(QIDIAN_JUMPURL_RN, "");
                jumpurl = extras.getString(QIDIAN_JUMPURL, "");
                jumptype = extras.getInt(QIDIAN_JUMPTYPE, -1);
            } catch (Throwable e) {
                Timber.e("接收参数异常！" + e);
            }
            try {
                // rn数据不为空，不在处理之前的数据
                if (!TextUtils.isEmpty(jumpurl_rn)) {
                    // A non-empty RN jump URL replaces the whole value, and the other extras are
                    // ignored.
                    par = jumpurl_rn;
                } else {
                    JSONObject mJSONObject = new JSONObject();
                    if (!TextUtils.isEmpty(productId)) {
                        mJSONObject.put("productId", productId);
                    }
                    if (!TextUtils.isEmpty(param)) {
                        mJSONObject.put("param", param);
                    }
                    if (!TextUtils.isEmpty(jumpurl)) {
                        mJSONObject.put("jumpurl", jumpurl);
                    }
                    // -1 marks a missing jump type, so only real values are added.
                    if (-1 != jumptype) {
                        mJSONObject.put("jumptype", jumptype);
                    }
                    // For example, extras holding only a jump type of 2 give {"jumptype":2}. When
                    // no field is present par becomes "", clearing an earlier activity's value.
                    // Without extras, par is left unchanged.
                    if (!TextUtils.isEmpty(productId) || !TextUtils.isEmpty(param)
                            || !TextUtils.isEmpty(jumpurl) || -1 != jumptype) {
                        // Keeps JSONObject's quote escaping inside values. For example, a param
                        // of a"b serializes as "param":"a\"b", which stays valid JSON.
                        par = mJSONObject.toString();
                    } else {
                        par = "";
                    }
                }
            } catch (JSONException e) {
                Timber.e("接收参数异常！" + e);
            }
        }
        // The post runs the tagging after onCreate returns; if the decor view still does not exist
        // then, the id is not stored.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                View rootView = activity.getWindow().peekDecorView();
                Timber.d(TAG, activity.getClass().getName() +", handler post run,rootView = "+ rootView);
                if (rootView != null) {
                    rootView.setTag(KEY_PAGE_ID, pageId);
                }

            }
        });
    }

    /**
     * 释放资源
     */
    @Override
    public void onActivityDestroyed(final Activity activity) {
    	QiDianPageReport.getInstance().exitPage(activity);
        long now = System.currentTimeMillis();
        // The worker gets only a weak reference, so that handle alone does not keep the activity
        // reachable.
        WeakReference<Activity> mWeakReference = new WeakReference<Activity>(activity);
        mWork.onDestroy(mWeakReference);
        // The logged time covers only the worker's onDestroy call.
        Timber.d("activity(%s) onDestroy waste %d ms ", activity.getClass().getSimpleName(),
                (System.currentTimeMillis() - now));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.d(TAG, "onActivityPaused," + activity.getClass().getSimpleName());
    }

    /**
     * 获取pageId
     */
    @Override
    public void onActivityResumed(final Activity activity) {
        long now = System.currentTimeMillis();
        WeakReference<Activity> mWeakReference = new WeakReference<Activity>(activity);
        // Binding runs at once on the callback thread, before the posted page bookkeeping.
        mWork.onBind(mWeakReference);
        Timber.d("activity(%s) onBind waste %d ms ", activity.getClass().getSimpleName(),
                (System.currentTimeMillis() - now));
        final String activityName = activity.getClass().getSimpleName();
        // The page name is read now, while the posted runnable only stores it.
        final String pageName = QiDianTrace.getPageName(activity);
        // 初始化handler
        if (myHandler == null) {
            myHandler = new Handler(Looper.getMainLooper());
        }
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                View rootView = activity.getWindow().peekDecorView();
                if (rootView != null) {
                    // This is null if the tag was never set, for example when the decor view was
                    // missing after creation.
                    String pageId = (String) rootView.getTag(KEY_PAGE_ID);
                    //可视化埋点，在切换到前台时记录activity&fragment上报所需信息，activity有可能会切换多次，所以放这里记录信息比初始化要好一点
                    QiDianPageReport.getInstance().enterPage(activity);
                    currentActivityName = activityName;
                    currnetPageName = pageName;
                  //可视化埋点，纪录当前activity的名称，便于在dialog切换page的时候获取所在activity的page name
                    VisualViewManger.getInstance().setCurrentPageName(activity);
                    // The current-page fields change only when a decor view exists, so otherwise
                    // they keep the previous page.
                    currnetPageId = pageId;
                }

            }
        });

    }

    /**
     * 存储页面id到Bundle
     **/
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.d(TAG, "onActivitySaveInstanceState," + activity.getClass().getSimpleName());
        // The stored tag may be null, and in that case the next onActivityCreated sees the key and
        // restores null as the id.
        if (outState != null && activity.getWindow().peekDecorView() != null) {
            outState.putString(PAGE_ID,
                    (String) activity.getWindow().peekDecorView().getTag(KEY_PAGE_ID));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.d(TAG, "onActivityStarted," + activity.getClass().getSimpleName());

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.d(TAG, "onActivityStopped," + activity.getClass().getSimpleName());
    	// Stop is the point where the page is reported as backgrounded; pause only logs.
    	QiDianPageReport.getInstance().backgroundPage(activity);
    }

    /**
     * Returns the last value set by activity creation or setPar; it is null before either runs.
     */
    public static String getPar() {
        return par;
    }

    
    /**
     * Overwrites the same shared value that onActivityCreated sets.
     */
    public static void setPar(String par) {
        WatchMan.par = par;
    }

}
