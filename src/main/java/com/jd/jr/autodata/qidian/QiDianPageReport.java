/*
 * Builds page-view records for native activities and fragments, H5 pages and RN pages, and appends
 * each record's JSON through QiDianTrace. Every record takes the next value of a static sequence
 * counter, which also resets the per-view counter read by getsCurrentCse. Every record also
 * carries the stored visit count that accessCountPlus (via init) loads and increments. Page ids
 * reported as the current page are kept in mPageIdMap so that a repeat visit is flagged as a back
 * page, and exitPage removes them. setRefPage moves a current/previous page pair in mPageNameMap
 * to fill each record's referrer, and the getters read that same map.
 */
package com.jd.jr.autodata.qidian;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.jd.jr.autodata.Utils.ReportTools;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.WatchMan;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.storage.Storage;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * pv页面上报
 */
public class QiDianPageReport {
    private final String TAG = "QiDianPageReport";
    private static QiDianPageReport sInstance;
    private long startTime = 0;
    private long endTime = 0;
    private QiDianTrace mLog;

    /**
     * Visit count copied into every record; it stays 0 until accessCountPlus has run.
     */
    public static long mAccessCount;

    private static HashSet<String> hasTabsFragmentActivitys;

    static {
        if (hasTabsFragmentActivitys == null) {
            hasTabsFragmentActivitys = new HashSet<String>();
        }
        hasTabsFragmentActivitys.add("MainRadioActivity");
        hasTabsFragmentActivitys.add("BaseContainerActivity");
    }

    private boolean isFirst = true;

    /**
     * Maps a page id to the access sequence at which it was recorded as the current page; a key's
     * presence is what makes isBackPage return true.
     */
    private Map<String, String> mPageIdMap = new TreeMap<>();
    private String mCurrentPageId;
    //当前页面，前置页面维护
    private Map<String, String> mPageNameMap = new HashMap<>();

    /**
     * 获取一个实例
     */
    public static QiDianPageReport getInstance() {
        // Created lazily on the first call; construction also runs the mHandler field initializer,
        // so that first call needs a thread with a looper.
        if (sInstance == null) {
            sInstance = new QiDianPageReport();
        }
        return sInstance;
    }

    private QiDianPageReport() {

    }

    /**
     * Counts within the current page view. getsCurrentCse pre-increments, so the first call after
     * a page view returns 1, then 2, and so on.
     */
    private static int sCurrentCse;
    public static int sCurrentAccessSequence;

    public static int getsCurrentCse() {
        return ++sCurrentCse;
    }

    public void enterPage(final Activity activity) {
        if (mHandler == null) {
            // new Handler() binds to the calling thread's looper, so the Runnable below runs on
            // that thread after 200 ms.
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pageName = QiDianTrace.getPageName(activity, true);
                // The home tab and MainRadioActivity itself are never reported from here.
                if ("MainRadioActivity.HomeFragment".equals(pageName) || "MainRadioActivity".equals(pageName)) {//特殊处理
                    return;
                }
                Timber.v("Delay has fragment page name:" + pageName + "," + Thread.currentThread().getName());
                // checkIgnore also drops any name containing WebFragment, so web fragments are
                // never reported from here.
                if (checkIgnore(pageName)) {
                    return;
                }

                // peekDecorView gives null when the window has no decor yet, and then no record is
                // written.
                View view = activity.getWindow().peekDecorView();
                if (view == null) {
                    return;
                }

                String pageId = (String) view.getTag(WatchMan.KEY_PAGE_ID);

                if (TextUtils.isEmpty(pageId)) {
                    // A page without a tagged id gets the current time as its id. Such an id is
                    // new on every call, so isBackPage never matches it.
                    pageId = String.valueOf(System.currentTimeMillis());
                }

                PVReportInfo info = new PVReportInfo(activity, Contants.EVENT_TYPE_PV);
                // Passing true stores the id for back detection and advances the referrer chain.
                // The same JSON is then handed to the report callback if one is set.
                String json = addParamAndSaveWithPVInfo(activity, pageId, pageName, info, true);
                IReportCallback callback = QidianAnalysis.getInstance(null).getReportCallback();
                if (callback != null) {
                    callback.callback(json);
                }
            }
        }, 200);

    }

    public void exitPage(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        if (view == null) {
            return;
        }
        String pageId = (String) view.getTag(WatchMan.KEY_PAGE_ID);
        if (mPageIdMap != null && !TextUtils.isEmpty(pageId)) {
            mPageIdMap.remove(pageId);
        }
    }


    /**
     * 若存在忽略列表，直接返回
     *
     * @param pageName
     * @return
     */
    private boolean checkIgnore(String pageName) {
        if (WhiteListManger.getsInstance().isPageWhiteList(pageName)) {
            return true;
        } else {
            // lastIndexOf returning anything other than -1 means the name contains the text
            // anywhere.
            if (pageName.lastIndexOf("WebFragment") != -1) {
                return true;
            }
        }
        return false;
    }

    private boolean hasFragment(String name) {
        return hasTabsFragmentActivitys != null && hasTabsFragmentActivitys.contains(name);
    }

    private Handler mHandler = new Handler();

    /**
     * 一进入页面就进行上报操作
     *
     * @param activity
     */
    public void reportFragmentPV(final Activity activity) {
        if (activity == null)
            return;
        final String pageName = QiDianTrace.getPageName(activity, true);
        if ("MainRadioActivity.HomeFragment".equals(pageName) || "MainRadioActivity".equals(pageName)) {//特殊处理
            return;
        }
        if (checkIgnore(pageName)) {
            return;
        }
        if (pageName.lastIndexOf("WebFragment") != -1) {
            return;
        }
        PVReportInfo info = new PVReportInfo(activity, Contants.EVENT_TYPE_PV);
        addPVParamAndSave(activity, pageName, info, true);
    }

    /**
     * A pageName already set on the caller's info takes precedence over the resolved name. Passing
     * false leaves the referrer chain unchanged, and a non-empty isBack from the caller is kept.
     */
    public void reportFragmentPV(final Activity activity, final PVReportInfo info) {
        if (activity == null)
            return;
        final String pageName = QiDianTrace.getPageName(activity, true);
        if ("MainRadioActivity.HomeFragment".equals(pageName) || "MainRadioActivity".equals(pageName)) {//特殊处理
            return;
        }
        if (checkIgnore(pageName)) {
            return;
        }
        if (pageName.lastIndexOf("WebFragment") != -1) {
            return;
        }
        addPVParamAndSave(activity, (info.pageName != null ? info.pageName : pageName), info, false);
    }

    /**
     * Example: entering A (id a) with an empty map gives isBack "0" and stores a with its
     * sequence. Entering B and then A again while a is still stored gives isBack "1".
     */
    private String addParamAndSaveWithPVInfo(Activity activity, String pageId, String pageName,PVReportInfo info, boolean isCurrentPage){
        info.pageId = pageId;
        info.pageName = pageName;
        info.createTime = ReportTools.getCurrentTime();
        if (isBackPage(pageId))
            info.isBack = "1";
        else
            info.isBack = "0";

        int accessSequence;
        info.accessSequence = accessSequence = pvAccessSequencePlus();
        info.accessCount = mAccessCount;
        // The new sequence is also published in the static sCurrentAccessSequence so it can be
        // read without a record.
        sCurrentAccessSequence = accessSequence;
        getBusinessId(activity.getApplicationContext(), info);
        if (isCurrentPage) {
            mPageIdMap.put(pageId, String.valueOf(info.accessSequence));
            mCurrentPageId = pageId;
            setRefPage(info, pageName);
        }
        // toJson runs once, and the same string is appended, logged and returned.
        String json = info.toJson();
        QiDianTrace.getInstance().appendLog(json);
        Timber.d(this.TAG, json);
        return json;
    }

    /**
     * Writes no pageId and does not touch mPageIdMap. Only the referrer chain depends on
     * isCurrentPage.
     */
    private void addPVParamAndSave(Activity activity, String pageName, PVReportInfo info, boolean isCurrentPage) {
        info.pageName = pageName;
        info.createTime = ReportTools.getCurrentTime();
        info.accessSequence = pvAccessSequencePlus();
        info.accessCount = mAccessCount;
        if (TextUtils.isEmpty(info.isBack))
            info.isBack = "0";
        sCurrentAccessSequence = info.accessSequence;
        getBusinessId(activity.getApplicationContext(), info);
        if (isCurrentPage) {
            setRefPage(info, pageName);
        }
        QiDianTrace.getInstance().appendLog(info.toJson());
        Timber.v("reportFragmentPV page name:" + info.pageName);
    }

    public void backgroundPage(final Activity activity) {

    }

    public void init(Context ctx) {
        accessCountPlus(ctx);
    }

    private boolean isBackPage(String pageId) {
        if (mPageIdMap == null) {
            mPageIdMap = new TreeMap<>();
        }
        // An empty id is never treated as a back page.
        if (!TextUtils.isEmpty(pageId) && mPageIdMap.containsKey(pageId))
            return true;
        return false;
    }

    /**
     * Performs the same delayed lookup as enterPage but passes false, so the id is not stored, the
     * referrer chain is not moved and the callback is not invoked. isBack is still computed
     * against the stored ids.
     */
    public void reportAutoPV(final Activity activity, final PVReportInfo info) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String pageName = QiDianTrace.getPageName(activity, true);
                if ("MainRadioActivity.HomeFragment".equals(pageName) || "MainRadioActivity".equals(pageName)) {//特殊处理
                    return;
                }
                Timber.v("Delay has fragment page name:" + pageName + "," + Thread.currentThread().getName());
                if (checkIgnore(pageName)) {
                    return;
                }

                View view = activity.getWindow().peekDecorView();
                if (view == null) {
                    return;
                }
                String pageId = (String) view.getTag(WatchMan.KEY_PAGE_ID);
                if (TextUtils.isEmpty(pageId)) {
                    pageId = String.valueOf(System.currentTimeMillis());
                }

                addParamAndSaveWithPVInfo(activity, pageId, (info.pageName != null ? info.pageName : pageName), info, false);
            }
        }, 200);
    }

    public void reportH5PV(Activity activity, String webViewTitle, String webViewURL) {
        // This activity name feeds only setRefPage; the record itself always carries
        // "WebActivity".
        String pageName = QiDianTrace.getPageName(activity);
        String pageId = (String) activity.getWindow().peekDecorView().getTag(WatchMan.KEY_PAGE_ID);

        PVReportInfo info = new PVReportInfo(activity, Contants.EVENT_TYPE_PV_H5);
        info.pageId = pageId;
        info.pageName = "WebActivity";
        info.webViewURL = webViewURL;
        info.webViewTitle = webViewTitle;
        info.accessSequence = pvAccessSequencePlus();
        info.accessCount = mAccessCount;
        info.createTime = ReportTools.getCurrentTime();
        sCurrentAccessSequence = info.accessSequence;
        // Runs before setRefPage, which reads WatchMan.getPar when storing currentPar for a new
        // page.
        WatchMan.setPar(webViewURL);
        setRefPage(info, pageName);
        QiDianTrace.getInstance().appendLog(info.toJson());
        Timber.d(this.TAG, info.toJson());
    }

    /**
     * Same as the three-argument overload, with jdu also set on the record.
     */
    public void reportH5PV(Activity activity, String webViewTitle, String webViewURL, String jdu) {

        String pageName = QiDianTrace.getPageName(activity);
        String pageId = (String) activity.getWindow().peekDecorView().getTag(WatchMan.KEY_PAGE_ID);
        PVReportInfo info = new PVReportInfo(activity, Contants.EVENT_TYPE_PV_H5);
        info.pageId = pageId;
        info.pageName = "WebActivity";
        info.webViewURL = webViewURL;
        info.webViewTitle = webViewTitle;
        info.accessSequence = pvAccessSequencePlus();
        info.accessCount = mAccessCount;
        info.jdu = jdu;
        info.createTime = ReportTools.getCurrentTime();
        sCurrentAccessSequence = info.accessSequence;
        WatchMan.setPar(webViewURL);
        setRefPage(info, pageName);
        QiDianTrace.getInstance().appendLog(info.toJson());
        Timber.d("reportH5PV ----" + info.toJson());
    }

    private static int sPvAccessSequence;

    /**
     * Example: with the counter at 4 and sCurrentCse at 3, it returns 5 and sets sCurrentCse to 0,
     * so the next getsCurrentCse returns 1.
     */
    public static int pvAccessSequencePlus() {
        sCurrentCse = 0;
        return ++sPvAccessSequence;
    }

    /**
     * 重置pvAc索引
     */
    public static void initPvAccessSequence() {
        sPvAccessSequence = 0;
    }

    /**
     * Uses QidianAnalysis's stored context instead of an activity. It sets no page id or back
     * flag, but the RN page name does advance the referrer chain.
     */
    public void reportRNPV(String pageName) {
        if (checkIgnore(pageName)) {
            return;
        }

        PVReportInfo info = new PVReportInfo(QidianAnalysis.getContext(), Contants.EVENT_TYPE_PV_RN);
        info.pageName = pageName;
        info.accessSequence = pvAccessSequencePlus();
        info.accessCount = mAccessCount;
        info.createTime = ReportTools.getCurrentTime();
        sCurrentAccessSequence = info.accessSequence;
        getBusinessId(QidianAnalysis.getContext().getApplicationContext(), info);
        setRefPage(info, pageName);
        QiDianTrace.getInstance().appendLog(info.toJson());
    }

    private void getBusinessId(Context ctx, PVReportInfo info) {

    }

    /**
     * Each call counts one more visit and persists it: a stored value of 0, or none, becomes 1.
     * The storage is opened lazily with the first ctx passed in.
     */
    public void accessCountPlus(Context ctx) {
        if (mStorge == null) {
            mStorge = Storage.newStorage(ctx, "jdjr_accessCount");
        }
        mAccessCount = mStorge.getLong("access_count", 0);
        mAccessCount += 1;
        mStorge.putLong("access_count", mAccessCount);
        Timber.v("----访次 +1------：" + mAccessCount + "时间：" + ReportTools.getCurrentTime());
    }

    private Storage mStorge;

    public void setRefPage(PVReportInfo info, String pageName) {
        // Passing "" means each call through this overload clears the stored reportName.
        setRefPage(info, pageName, "");

    }

    /**
     * Trace: the first call stores A as currentPage and leaves refPage unset. A call for B then
     * sets ref and prePage to A and makes B current. A repeat call for B reuses prePage A as ref.
     * Nothing moves while currentPage is stored empty.
     */
    public void setRefPage(PVReportInfo info, String pageName, String reportName) {
        if (mPageNameMap == null) {//通常不为空
            mPageNameMap = new HashMap<>();
        }

        if (!TextUtils.isEmpty(reportName) && TextUtils.isEmpty(pageName)) {
            // Falls back to reportName only when no page name was given.
            pageName = reportName;
        }
        mPageNameMap.put("reportName", reportName);
        if (!mPageNameMap.containsKey("currentPage")) {
            mPageNameMap.put("currentPage", pageName);
            mPageNameMap.put("currentPar", WatchMan.getPar());
        } else {
            if (mPageNameMap.containsKey("currentPage") && !TextUtils.isEmpty(mPageNameMap.get("currentPage"))) {
                if (pageName.equals(mPageNameMap.get("currentPage"))) {//原页面
                    if (mPageNameMap.containsKey("prePage") && !TextUtils.isEmpty(mPageNameMap.get("prePage"))) {
                        info.refPage = mPageNameMap.get("prePage");
                        info.refpar = mPageNameMap.get("prePar");
                    }
                } else {//新页面
                    info.refPage = mPageNameMap.get("currentPage");
                    info.refpar = mPageNameMap.get("currentPar");
                    mPageNameMap.put("prePage", info.refPage);
                    mPageNameMap.put("prePar", info.refpar);

                    mPageNameMap.put("currentPage", pageName);
                    mPageNameMap.put("currentPar", WatchMan.getPar());
                }
            }
        }
    }

    /**
     * Unlike getCurrentPage, the previous page is returned after passing through Gson().toJson, not as
     * stored; missing or empty gives "".
     */
    public String getRefPage() {
        if(mPageNameMap == null){
            return "";
        }else if (mPageNameMap.containsKey("prePage")){
            if (!TextUtils.isEmpty(mPageNameMap.get("prePage"))){
                return new Gson().toJson(mPageNameMap.get("prePage"));
            }

        }
        return "";
    }

    /**
     * Returns the stored value as is, with no JSON encoding.
     */
    public String getCurrentPage() {
        if(mPageNameMap == null){
            return "";
        }else if (mPageNameMap.containsKey("currentPage")){
            return mPageNameMap.get("currentPage");

        }
        return "";
    }


    /**
     * Gson encodes the string as a JSON string literal, so a stored abc comes back as "abc" with
     * the quotes included. A missing or empty value gives "".
     */
    public String getRefPar() {
        if(mPageNameMap == null){
            return "";
        }else if (mPageNameMap.containsKey("prePar")){
            if (!TextUtils.isEmpty(mPageNameMap.get("prePar"))){
                return new Gson().toJson(mPageNameMap.get("prePar"));
            }

        }
        return "";
    }

    public String getCurrentPar() {
        if(mPageNameMap == null){
            return "";
        }else if (mPageNameMap.containsKey("currentPar")){
            return mPageNameMap.get("currentPar");

        }
        return "";
    }

    /**
     * Returns the reportName passed to the last setRefPage call, which is "" after the
     * two-argument overload.
     */
    public String getReportPage(){
        if(mPageNameMap == null){
            return "";
        }else if (mPageNameMap.containsKey("reportName")){
            return mPageNameMap.get("reportName");

        }
        return "";
    }
}
