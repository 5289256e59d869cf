/*
 * Acts as the single entry point for behavior tracking and reporting. One lazily created instance
 * keeps the application context, an environment proxy and an optional system-id source, and hands
 * page-view, click, list, DAU, H5 and image reports to the page reporter, trace logger and sender
 * managers. Almost every reporting call first checks the instance switch isOpenTrace and returns
 * when it is off, so setOpenTrace must run before startTrace. startTrace dereferences the static
 * context that only getInstance(Context) sets, then wires logging, the network receiver, the
 * upload timer, the page white list and the remote ex5 switch; destoryQiDian unregisters the
 * receiver and stops tracing. Event reports skip white-listed pages, stamp sequence and session
 * fields, and may fill ext_columns5 with a view id built by walking up the view hierarchy.
 */
package com.jd.jr.autodata.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.autodata.R;
import com.jd.jr.autodata.bridgeinteface.QidianBridgeInterfacePVTagImp;
import com.jd.jr.autodata.core.WatchMan;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.DataSenderManager;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.Contants;
import com.jd.jr.autodata.qidian.IReportCallback;
import com.jd.jr.autodata.qidian.QiDianH5PageTrace;
import com.jd.jr.autodata.qidian.QiDianImageDataTrace;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.WhiteListManger;
import com.jd.jr.autodata.qidian.report.NetworkChangeReceiver;
import com.jd.jr.autodata.qidian.report.ReportDataManger;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;
import com.jd.jrapp.library.libnetworkbase.ICall;
import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import app.network.request.NetworkWrapper;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为采集上报 核心类，１）　启动跟踪监控，
 * 使用前调用 {@link #startTrace(String,IRunningEnvironmentProxy)}
 *
 */
public class QidianAnalysis {
    /**
     * Static, yet assigned through an instance setter, so the last caller wins for the whole
     * process; getStystemId returns "" while it is null.
     */
    private static SystemInnerId sSytemInnerId;
    /**
     * Registered in startTrace and unregistered then cleared in destoryQiDian; null means no
     * receiver is currently registered.
     */
    private NetworkChangeReceiver mNetworkChangeReceiver;
    /**
     * Created fresh on each startTrace call; until then putQidianExtParam does nothing because
     * this is still null.
     */
    private static Map mQidianBridgeInteface;
    //是否开启归因模块
    private boolean isOpenTrace = true;
    /**
     * Holds the remote ex5 switch string that getEx5Switch replaces when the server answers with
     * code "0000"; ifOpenEx5 turns it into a per-event-type decision, and until the reply arrives
     * "0" keeps ext_columns5 filling off.
     */
    private String isOpenEx5 = "0";//默认全关

    /**
     * 系统内部id提供接口
     */
    public interface SystemInnerId {
        String getSystemId();
    }

    /**
     * Writes the static field, so the source is shared by every caller of getStystemId regardless
     * of which reference set it.
     */
    public void setSystemInnerId(SystemInnerId sysInnerId) {
        this.sSytemInnerId = sysInnerId;
    }

    /**
     * 数据转换器，实现针对不同Proxy的可以转换为QiDian所需要的数据
     */
    public interface QiDianDataConverter {
        /**
         * Called once per report call; a null result makes the caller skip the report entirely.
         */
        EventReportInfo converEventData( );

        PVReportInfo converPVData( );
    }

    /**
     * 数据信息提供类
     */
    public interface IRunningEnvironmentProxy {

        /**
         * Every matching getter of QidianAnalysis falls back to "" (or "-1" for the release
         * version) while no proxy has been set by startTrace.
         */
        String getDeviceId( );

        String getAndroidId( );

        String getPin( );

        String getToken( );

        String getOaId( );

        String getReleaseVersion( );

        String getChannel( );
    }

    /**
     * Set only by startTrace, and only when tracing is on; the identity getters read it on every
     * call rather than caching values.
     */
    private static IRunningEnvironmentProxy sProxy;

    /**
     * Holder idiom: the instance is built on first access to SingletonHolder, which the JVM's
     * class initialization makes lazy and thread-safe.
     */
    private static class SingletonHolder {
        private static final QidianAnalysis instance =
                new QidianAnalysis( );
    }

    /**
     * Stored for other components to read through getReportCallback; null until setReportCallback
     * is called.
     */
    private IReportCallback mIReportCallback;

    private QidianAnalysis( ) {
    }

    /**
     * Only the first non-null context is kept, and it is reduced to the application context so no
     * Activity is retained; later contexts are ignored and a null context still returns the shared
     * instance.
     */
    public static QidianAnalysis getInstance(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext( );
        }
        return SingletonHolder.instance;
    }

    public static void setActivityData(Activity activity, Object data) {
        // peekDecorView returns null before the window's decor exists, so data set before the
        // content view is created is not stored.
        View rootView = null != activity ? activity.getWindow( ).peekDecorView( ) : null;
        if (null != activity && null != data && rootView != null) {
            // The tag key comes from WatchMan.fakeGenId and is fixed for the process, so
            // getActivityData reads back exactly what this stored on the decor view.
            rootView.setTag(ACTIVITY_DATA_TAG_ID, data);
        }
    }

    public static Object getActivityData(Activity activity) {
        View rootView = null != activity ? activity.getWindow( ).peekDecorView( ) : null;
        if (null == activity || null == rootView) {
            return null;
        }
        return rootView.getTag(ACTIVITY_DATA_TAG_ID);
    }

    public static void setFragmentData(Fragment fragment, String data) {
        // Writes only into an existing arguments Bundle; a fragment without arguments silently
        // drops the data because no Bundle is created here.
        if (null != fragment && null != data && fragment.getArguments( ) != null) {
            Bundle bundle = fragment.getArguments( );
            bundle.putString(FRAGMENT_DATA_TAG_ID, data);
        }
    }

    public static Object getFragmentData(Fragment fragment) {
        if (null != fragment && fragment.getArguments( ) != null) {
            Bundle bundle = fragment.getArguments( );
            // Returns null when the key was never stored, the same as when the fragment or its
            // arguments are missing.
            return bundle.getString(FRAGMENT_DATA_TAG_ID);
        }
        return null;
    }

    /**
     * Pure pass-through; the upload pacing itself lives in ReportDataManger.
     */
    public static void setReportWaitingTime(int seconds, int maxPackets,
                                            int maxPackages) {
        ReportDataManger.setReportWaitingTime(seconds, maxPackets, maxPackages);
    }

    public static void setReportNums(int maxNums, int maxKProFile, int maxMFace) {
        ReportDataManger.setReportNums(maxNums, maxKProFile, maxMFace);
    }

    public void setReportCallback(IReportCallback callback) {
        this.mIReportCallback = callback;
    }

    public IReportCallback getReportCallback( ) {
        return mIReportCallback;
    }

    /**
     * Marker value placed under R.id.oclick_view_tag so tracking code can recognize views flagged
     * by setViewTag.
     */
    public static final String BIZ_MAIDIAN_TAG_VALUE = "BIZ_MAIDIAN_TAG_VALUE";

    /**
     * 设置view VIEW_TAG
     *
     * @param view 若 Tag 需要自定义，调用此接口，传入有性能问题
     */
    public void setViewTag(View view) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != view) {
            view.setTag(R.id.oclick_view_tag, BIZ_MAIDIAN_TAG_VALUE);
        }
    }

    /**
     * QIDIAN功能主入口，使用前必须要先调用此接口！！！
     *
     * @param qidianAppName 祈点平台分配应用名
     * @param proxy
     */
    public void startTrace(String qidianAppName,
                           IRunningEnvironmentProxy proxy) {
        // Logged before the switch check, so it appears even when tracing is off.
        Timber.e("startTrace:");
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        // Replaced on every call, which discards ext params put through putQidianExtParam before a
        // repeated start.
        mQidianBridgeInteface = new QidianBridgeInterfacePVTagImp( );
        Configure.QIDIANAPPNAME = qidianAppName;
        sProxy = proxy;
        // Planted before the rest of initialization so later steps can log through Timber.
        Timber.plant(new Timber.DebugTree( ));

        // mContext is dereferenced without a null check, so getInstance must have been called with
        // a non-null context before startTrace.
        QiDianPageReport.getInstance( ).init(mContext.getApplicationContext( ));
        // The tree passed in overrides log with an empty body, so messages routed through it are
        // dropped.
        QiDianMain.make( ).startTrace(new Timber.Tree( ) {
            @Override
            protected void log(int priority, String tag, String message,
                               Throwable t) {

            }
        });
        // Checks the current network state once before the receiver starts reporting changes.
        ReportDataManger.getsInstance( ).checkNetWork( );
        if (mContext != null && mContext.getApplicationContext( ) != null) {
            // Listens for both connectivity changes and airplane-mode toggles; registration is on
            // the application context so it outlives individual activities.
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            mNetworkChangeReceiver = new NetworkChangeReceiver( );
            mContext.getApplicationContext( )
                    .registerReceiver(mNetworkChangeReceiver, filter);
        }
        // The upload timer starts only after the network check and receiver are in place.
        ReportDataManger.getsInstance( ).startTimer( );
        // 加载页面白名单
        WhiteListManger.getsInstance( ).getPageWhiteList( );
        // Asynchronous request; until its reply arrives isOpenEx5 keeps its previous value,
        // initially "0".
        getInstance(mContext).getEx5Switch( );

        // Runs last, after the timer is started and the ex5 request is sent.
        ReportDataManger.getsInstance( ).initFailedFiles( );
    }

    /**
     * 关闭数读监控功能，使用时，应在Application
     * Oncreate中，startTrace之前设置!!!!!
     *
     * @param result true 开启，false 关闭
     */
    public void setOpenTrace(boolean result) {
        // Affects only calls made afterwards; when false, startTrace and nearly every reporting
        // method return immediately, so it has to be set before startTrace.
        isOpenTrace = result;
    }


    /**
     * 获取当前设备的deviceId
     *
     * @return
     */
    public String getDeviceId( ) {
        // Delegates straight to the proxy each time, so a proxy that changes its answers is
        // reflected immediately.
        if (sProxy != null) {
            return sProxy.getDeviceId( );
        }
        return "";
    }

    /**
     * 获取当前设备的androidId
     *
     * @return
     */
    public String getAndroidId( ) {
        if (sProxy != null) {
            return sProxy.getAndroidId( );
        }
        return "";
    }

    public String getPin( ) {
        if (sProxy != null) {
            return sProxy.getPin( );
        }
        return "";
    }

    public String getToken( ) {
        if (sProxy != null) {
            return sProxy.getToken( );
        }
        return "";
    }

    public String getStystemId( ) {
        if (sSytemInnerId != null) {
            return sSytemInnerId.getSystemId( );
        }
        return "";
    }

    public String getOaId( ) {
        if (sProxy != null) {
            return sProxy.getOaId( );
        }
        return "";
    }

    public String getReleaseVersion( ) {
        if (sProxy != null) {
            return sProxy.getReleaseVersion( );
        }
        // Unlike the other identity getters, the fallback here is "-1" rather than "".
        return "-1";
    }

    public String getChannel( ) {
        if (sProxy != null) {
            return sProxy.getChannel( );
        }
        return "";
    }

    /**
     * 针对有些页面布局是动态的，无法先得到ctp idpage的情况下，可以后面手动做ctp和idpage的替换
     */
    public void reportPVDataWithConverter(QiDianDataConverter converter) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != converter) {
            PVReportInfo info = converter.converPVData( );
            // A page on the white list is excluded from reporting; a null info passes this check
            // but then logs nothing.
            if (info != null && !TextUtils.isEmpty(info.pageName) && WhiteListManger.getsInstance( ).isPageWhiteList(info.pageName)) {
                return;
            }
            if (info != null) {
                QiDianTrace.getInstance( ).appendLog(info.toJson( ));
            }
        }

    }

    /**
     * 手动上报页面PV
     */
    public void reportSpecialPVData(PVReportInfo info) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.pageName) && WhiteListManger.getsInstance( ).isPageWhiteList(info.pageName)) {
            return;
        }
        if (info != null) {
            // Records the referring page for this PV before the JSON is appended to the trace log.
            QiDianPageReport.getInstance( ).setRefPage(info, "", info.pageName);
            QiDianTrace.getInstance( ).appendLog(info.toJson( ));
        }
    }

    /**
     * 手动上报页面PV
     */
    public void reportSpecialPVData(PVReportInfo info, Object object) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.pageName) && WhiteListManger.getsInstance( ).isPageWhiteList(info.pageName)) {
            return;
        }
        // Tags the page root with the page name under qidian_pv_ctp: a Fragment uses its own view,
        // an Activity the root of its decor view; any exception here is printed and the PV is
        // still logged below.
        if (object != null && info != null) {
            View view = null;
            try {
                if (object instanceof Fragment) {
                    view = ((Fragment) object).getView( );
                } else if (object instanceof Activity) {
                    view = ((Activity) object).getWindow( ).getDecorView( )
                            .getRootView( );
                }
                view.setTag(R.id.qidian_pv_ctp, info.pageName);
            } catch (Exception e) {
                e.printStackTrace( );
            }
        }

        if (info != null) {
            QiDianPageReport.getInstance( ).setRefPage(info, "", info.pageName);
            QiDianTrace.getInstance( ).appendLog(info.toJson( ));
        }
    }

    /**
     * 自动pv上报 start Acvtivity onStart的地方调用
     */
    public void reportAutoPVDataWithConverter(Activity activity,
                                              QiDianDataConverter converter) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != converter) {
            PVReportInfo info = converter.converPVData( );
            if (info != null) {
                // No white-list check is made here, unlike the manual PV methods; filtering is
                // left to reportAutoPV.
                QiDianPageReport.getInstance( ).reportAutoPV(activity, info);
            }
        }
    }

    /**
     * 手工上报fragment所在父页面 具有多个fragment嵌套的act可用此方法，在切换fragment显示的时候调用
     */
    public void reportPVDataFromFragment(Activity activity) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        QiDianPageReport.getInstance( ).reportFragmentPV(activity);
    }

    /**
     * 收集RN的pv数据
     * <p>
     * 数据格式是：页面路径至 页面id聚合后,字符串间加分割符 如未找到进页面数据则直接为页面路径,请把pv上报加到这个方法中,不要直接用appendPV方法
     *
     * @param pvData
     */
    public void reportRNPvData(String pvData) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        // pvData is handed over unparsed; its format is described in the method's Javadoc.
        QiDianPageReport.getInstance( ).reportRNPV(pvData);
    }

    /**
     * 上报DAU数据
     *
     * @param info
     */
    public void reportDAUData(DAUInfo info) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != info) {
            // DAU data skips the white list and the trace log and is sent directly through
            // DataSenderManager.
            DataSenderManager.getsInstance( ).sendReportData(info);
        }
    }

    /**
     * 手动上报fragment所在父页面
     */
    public void reportPVDataFromFragmentWithConverter(Activity activity,
                                                      QiDianDataConverter converter) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != converter) {
            PVReportInfo info = converter.converPVData( );
            if (info != null) {
                // Passes both the activity and the converted info so the parent page's PV can
                // carry the converter's fields.
                QiDianPageReport.getInstance( ).reportFragmentPV(activity, info);
            }
        }

    }

    /**
     * 手动上报H5 页面一些pv 页面信息.
     *
     * @param pageName 页面名称
     * @param paramUrl 页面路径
     */
    public void reportH5PVWithManual(Activity act, String pageName, String paramUrl) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        QiDianPageReport.getInstance( ).reportH5PV(act,pageName, paramUrl);
    }

    /**
     * Climbs parents until one has an id and returns "p#<page-name hash>#<id>"; for example a
     * container with id 2131 on page "Home" gives "p#" + "Home".hashCode() + "#2131". It returns
     * "id" for null input, when no ancestor has an id, or on any exception.
     */
    private String getID(ViewGroup viewGroup) {
        if (null == viewGroup) {
            return "id";
        }
        try {
            if (View.NO_ID != viewGroup.getId( )) {
                StringBuilder sb = new StringBuilder( );
                sb.append("p#").append(QiDianTrace.getPageName(viewGroup).hashCode( ))
                        .append("#").append(viewGroup.getId( ));
                return sb.toString( );
            }
            if (viewGroup.getParent( ) != null
                    && (viewGroup.getParent( ) instanceof ViewGroup)) {
                return getID((ViewGroup) viewGroup.getParent( ));
            }

        } catch (Exception e) {
        }
        return "id";
    }

    /**
     * appendPV 的vid拼法 按照定义好的新规则拼出vid
     *
     * @details 注意！！这里的view为点击的view
     */
    public String getPViewId2020(View view, String vd) {
        // A missing view or a view with no parent short-circuits to the "2020_PID" placeholder
        // without building a path.
        try {
            if (view == null || view.getParent( ) == null) {
                return "2020_PID";
            }

            if (view.getParent( ) != null
                    && (view.getParent( ) instanceof ViewGroup)) {
                ViewGroup vg = (ViewGroup) view.getParent( );
                // When the parent or grandparent is a TabLayout, the id is built by the tab
                // variant so the tab index is included.
                if (null != vg && (vg instanceof TabLayout)) {
                    return getViewId2020_TabView(vg, vg, "", 1, view);
                }
                View parentView = (View) vg.getParent( );
                if (null != parentView && (parentView instanceof TabLayout)) {
                    return getViewId2020_TabView(parentView, parentView, "", 1, view);
                }
                // Starts from the nearest identified ancestor's "p#" prefix, then appends the
                // clicked view's positions up the tree.
                vd = getID(vg);
                vd = getIdPosition(vd, view, vg, 0);
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
        if (TextUtils.isEmpty(vd)) {
            vd = "2020_PID";
        }
        return vd;
    }

    /**
     * Appends the child's index at each ancestor level, starting at count 0 and stopping at count
     * 5, so at most five indices are added; for example prefix "p#h#7", child at index 2 whose
     * parent is at index 0 gives "p#h#7#2#0".
     */
    private String getIdPosition(String vd, View child,
                                 ViewGroup viewGroup, int count) {
        if (null == viewGroup || null == child) {
            return vd;
        }
        if (count >= 5) {
            return vd;
        }
        for (int j = 0; j < viewGroup.getChildCount( ); j++) {
            View temp = viewGroup.getChildAt(j);
            // Matching uses equals on each child, so the index is appended only where the child is
            // found in this parent.
            if (child.equals(temp)) {
                vd = vd + "#" + j;

            }

        }
        if (viewGroup.getParent( ) != null
                && (viewGroup.getParent( ) instanceof ViewGroup)) {
            return getIdPosition(vd, viewGroup,
                    (ViewGroup) viewGroup.getParent( ), count + 1);
        }

        return vd;
    }

    /**
     * appendClick 的vid拼法 按照定义好的新规则拼出vid
     * @details 注意！！！ 此方法可能需要自动生成view的情况下会发生一些问题，因为是按照层级结构生成的，有可能会和后面生成的vid不对应
     * @return
     */
    public String getViewId2020(View firstView, View view, String viewId,
                                int count) {// view id c#[activity/fragmentname].hashcode#传入的ID#0#1
        // count is 1 on the first call; a null first view gives the "2020_VID" placeholder at
        // once.
        if (1 == count && firstView == null) {
            return "2020_VID";
        }

        try {
            // A first view without an id falls back to the "p#" path of getPViewId2020; otherwise
            // the prefix is "c#<page-name hash>#<id>".
            if (1 == count && firstView != null && View.NO_ID == firstView.getId( )) {
                return getPViewId2020(firstView, "");
            } else if (1 == count && firstView != null
                    && View.NO_ID != firstView.getId( )) {
                StringBuilder sb = new StringBuilder( );
                sb.append("c#").append(QiDianTrace.getPageName(firstView).hashCode( ))
                        .append("#").append(firstView.getId( ));
                viewId = sb.toString( );
            }
            // Appends the view's index in its parent and recurses one level up; counts 1 to 6 each
            // append, so up to six indices. For example view id 100 on page P, at index 3 in a
            // parent that is at index 0 of the root, gives "c#<hash of P>#100#3#0".
            if (null != view.getParent( ) && view.getParent( ) instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view.getParent( );

                int size = vg.getChildCount( );
                for (int i = 0; i < size; i++) {
                    View child = vg.getChildAt(i);
                    if (view.equals(child)) {
                        viewId = viewId + "#" + i;
                        if (count < 6) {
                            // Each successful recursion returns at once, so the TabLayout step
                            // below runs only in the deepest call, at the root or at count 6.
                            return getViewId2020(firstView, vg, viewId, count + 1);
                        }
                    }
                }
            }
            if (null != firstView && firstView instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) firstView;
                // A first view that is a TabLayout also gets its selected tab position appended at
                // the end.
                int index = tabLayout.getSelectedTabPosition( );
                viewId = viewId + "#" + index;
            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
        // Any empty result, including one from a caught exception before the prefix was set,
        // becomes "2020_VID".
        if (TextUtils.isEmpty(viewId)) {
            viewId = "2020_VID";
        }
        return viewId;
    }

    /**
     * appendClick 的vid拼法 按照定义好的新规则拼出vid
     *
     * @details 注意！！！ 此方法可能需要自动生成view的情况下会发生一些问题，因为是按照层级结构生成的，有可能会和后面生成的vid不对应 这里的view
     * 为TabLayout 不可用decor
     * @return
     */
    public String getViewId2020_TabView(View firstView, View view, String viewId,
                                        int count, View tabView) {// view
        // id
        // c#[activity/fragmentname].hashcode#传入的ID#0#1
        if (1 == count && firstView == null) {
            return "2020_tab";
        }

        // Builds the same "c#" path as getViewId2020, but with "2020_tab" as the placeholder and,
        // at the end, the index of the tab whose view equals tabView instead of the selected tab
        // position.
        try {
            if (1 == count && firstView != null && View.NO_ID == firstView.getId( )) {
                return getPViewId2020(firstView, "");
            } else if (1 == count && View.NO_ID != firstView.getId( )) {
                StringBuilder sb = new StringBuilder( );
                sb.append("c#").append(QiDianTrace.getPageName(firstView).hashCode( ))
                        .append("#").append(firstView.getId( ));
                viewId = sb.toString( );
            }
            if (null != view.getParent( ) && view.getParent( ) instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view.getParent( );

                int size = vg.getChildCount( );
                for (int i = 0; i < size; i++) {
                    View child = vg.getChildAt(i);
                    if (view.equals(child)) {
                        viewId = viewId + "#" + i;
                        if (count < 6) {
                            return getViewId2020_TabView(firstView, vg, viewId, count + 1, tabView);
                        }
                    }
                }
            }
            if (null != firstView && firstView instanceof TabLayout && null != tabView) {
                TabLayout tabLayout = (TabLayout) firstView;
                // Scans every tab and appends j for each tab whose view equals the clicked
                // tabView, so the clicked tab is recorded even if another tab is selected.
                for (int j = 0; j < tabLayout.getTabCount( ); j++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(j);
                    View tabviewchild = tab.view;
                    if (tabviewchild.equals(tabView)) {
                        viewId = viewId + "#" + j;

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace( );
        }
        if (TextUtils.isEmpty(viewId)) {
            viewId = "2020_tab";
        }
        return viewId;
    }

    /**
     * 一些view 埋点需要自动生成 jp的一般从p层即可。h5埋点可能需要手动调用一下
     *
     * @param view
     * @return
     */
    private String getViewId(View view) {
        // Starts the hierarchy walk with the view as both first and current view and count 1.
        return getViewId2020(view, view, "", 1);
    }

    // 非空且不为"null"字符串
    private boolean isValid(String key) {
        // Treats the literal string "null" as absent, since String.valueOf turns a null tag into
        // "null".
        return ((!TextUtils.isEmpty(key)) && (!"null".equals(key)));
    }

    /**
     * 上报点击事件
     *
     * @param view 事件对应的view
     */
    public void reportEventDataWithConverter(QiDianDataConverter converter, View view) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != converter) {
            // Overload with a view: besides the shared stamping it records the view id and may
            // derive a vid from the view or from the last recorded view.
            EventReportInfo info = converter.converEventData( );

            if (null != info) {
                if (!TextUtils.isEmpty(info.pageName) && WhiteListManger.getsInstance( ).isPageWhiteList(info.pageName)) {
                    return;
                }
                // Stamps the current page-access sequence number so the event can be ordered
                // against PVs.
                info.seq_num = QiDianPageReport.sCurrentAccessSequence;

                if (null != view) {
                    // Records the raw view id; a view without an id yields "-1", the value of
                    // View.NO_ID.
                    info.ext_columns2 = String.valueOf(view.getId( ));
                }
                if (info.eventType == Contants.EVENT_TYPE_ONCLICK) {
                    // Session info is attached only to click events.
                    info.cse = QiDianPageReport.getsCurrentCse( );
                }

                // ext_columns5 is filled only when the remote switch enables this event type and
                // the caller left it empty; with no view passed, the last view recorded by
                // QiDianTrace is used, then its tab view.
                if (ifOpenEx5(info.eventType) && TextUtils.isEmpty(info.ext_columns5)) {
                    if (null == view && null != QiDianTrace.getInstance( ).getView( )) {//如果view不为null直接用
                        view = QiDianTrace.getInstance( ).getView( );
                    } else if (null == view && null != QiDianTrace.getInstance( ).getTabView( )) {
                        view = QiDianTrace.getInstance( ).getTabView( );
                    }
                    info.ext_columns5 = getInstance(mContext).getQDVid("", info.param_json, view);
                }
                // Both recorded views are cleared after every event, even when ex5 is off, so a
                // stale view is not reused by the next event.
                QiDianTrace.getInstance( ).setView(null);//用完后设为null
                QiDianTrace.getInstance( ).setTabView(null);//用完后设为null
                // Exposure tracking later reads the page of a clicked view from this tag.
                if (null != view && !TextUtils.isEmpty(info.pageName)) {
                    //曝光需要通过view的Tag获取点击事件所在页面
                    view.setTag(R.id.qidian_view_ctp, info.pageName);
                }
                QiDianTrace.getInstance( ).appendLog(info.toJson( ));
            }
        }

    }

    /**
     * 需要手动跟踪的事件记录
     */
    public void reportEventDataWithConverter(QiDianDataConverter converter) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (null != converter) {
            EventReportInfo info = converter.converEventData( );
            if (null != info) {
                if (!TextUtils.isEmpty(info.pageName) && WhiteListManger.getsInstance( ).isPageWhiteList(info.pageName)) {
                    return;
                }
                info.seq_num = QiDianPageReport.sCurrentAccessSequence;
                if (info.eventType == Contants.EVENT_TYPE_ONCLICK) {
                    info.cse = QiDianPageReport.getsCurrentCse( );
                }
                // Without a view parameter, the vid comes only from the view last recorded by
                // QiDianTrace, and this overload leaves the recorded views in place.
                if (ifOpenEx5(info.eventType) && TextUtils.isEmpty(info.ext_columns5)) {
                    View view = QiDianTrace.getInstance( ).getView( );
                    info.ext_columns5 = getInstance(mContext).getQDVid("", info.param_json, view);
                }
                QiDianTrace.getInstance( ).appendLog(info.toJson( ));
            }
        }

    }

    /**
     * 收集列表控件数据
     *
     * @param json      列表数据，为空时不上报
     * @param eventType 事件类型
     */
    public void reportEventListData(String json, int eventType) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            // An empty or null json is dropped here, before it reaches the trace logger.
            QiDianTrace.getInstance( ).appendLogList(json, eventType);
        }

    }

    /**
     * Static and set only by getInstance(Context); startTrace, destoryQiDian and the network
     * helpers read it.
     */
    private static Context mContext;

    /**
     * 对webview进行跟踪
     *
     * @param webView webView实例
     */
    public void traceWebiew(View webView, Activity activity) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        // The activity is passed so H5 page views can be attributed to their hosting screen.
        QiDianH5PageTrace.getInstance( ).traceH5PageView(webView, activity);
    }

    /**
     * 初始化 WebView
     *
     * @param webView
     */
    public void initTraceWebview(View webView) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        QiDianH5PageTrace.getInstance( ).initWebView(webView);
    }

    /**
     * 销毁：注销网络监听，清理图片跟踪并停止监控
     */
    public void destoryQiDian( ) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        // Unregisters only when startTrace registered a receiver, and nulls the field so a second
        // destroy does not unregister again.
        if (null != mNetworkChangeReceiver && null != mContext
                && null != mContext.getApplicationContext( )) {
            mContext.getApplicationContext( )
                    .unregisterReceiver(mNetworkChangeReceiver);
            mNetworkChangeReceiver = null;
        }
        // Image tracking is cleared before the main tracer is destroyed.
        QiDianImageDataTrace.getInstance( ).clearImageTrace( );
        QiDianMain.make( ).destroy( );
    }

    /**
     * 上报图片，当统计图片上报，用此方法监测。
     *
     * @param view     需要监测的图片view
     * @param imageUrl 需要监测的url
     */
    public void traceImageView(ImageView view, String imageUrl) {
        if (!isOpenTrace) {//关闭归因模块
            return;
        }
        QiDianImageDataTrace.getInstance( ).traceImageUrl(view, imageUrl);
    }

    /**
     * Converts every non-null, non-empty-string extra through wrap; a key that fails to convert is
     * printed and skipped. A null bundle gives null and an empty bundle gives "{}".
     */
    public static String bundleToJson(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        JSONObject json_Root = new JSONObject( );
        Set<String> keys = bundle.keySet( );
        for (String key : keys) {
            Object obj = bundle.get(key);
            if (obj != null) {
                try {
                    if (!"".equals(obj)) {
                        json_Root.put(key, wrap(obj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace( );
                }
            }
        }
        return json_Root.toString( );
    }

    /**
     * Uses reflection so primitive arrays work too, for example int[]{1, 2} becomes [1,2]; each
     * element goes through wrap, so nested arrays are converted recursively.
     */
    private static JSONArray toJSONArray(Object array) throws JSONException {
        JSONArray result = new JSONArray( );
        if (!array.getClass( ).isArray( )) {
            throw new JSONException(
                    "Not a primitive array: " + array.getClass( ));
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            Object data = Array.get(array, i);
            result.put(wrap(data));
        }
        return result;
    }

    /**
     * Checks run in order: null becomes JSONObject.NULL, JSON types pass through, collections and
     * maps are converted, boxed primitives and strings are kept, other java.* objects become their
     * toString, and anything else or any exception gives null, which JSONObject.put treats as
     * removing the key.
     */
    private static Object wrap(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JSONArray || value instanceof JSONObject) {
            return value;
        }
        if (value.equals(JSONObject.NULL)) {
            return value;
        }
        try {
            if (value instanceof Collection) {
                return new JSONArray((Collection<?>) value);
            } else if (value.getClass( ).isArray( )) {
                return toJSONArray(value);
            } else if (value instanceof Map) {
                return new JSONObject((Map<?, ?>) value);
            } else if (value instanceof Boolean || value instanceof Byte
                    || value instanceof Character || value instanceof Double
                    || value instanceof Float || value instanceof Integer
                    || value instanceof Long || value instanceof Short
                    || value instanceof String) {
                return value;
            } else if (value.getClass( ).getPackage( ).getName( )
                    .startsWith("java.")) {
                return value.toString( );
            } else {
                return null;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 获取ApplicationContext
     *
     * @return
     */
    public static Context getContext( ) {
        // Returns null before getInstance has been given a context.
        if (null != mContext) {
            return mContext.getApplicationContext( );
        }
        return mContext;
    }

    /**
     * Only click events are reported; other event types from the converter are dropped. The click
     * is first wrapped with the current time and the view, then logged.
     */
    public void reportClickDataWithConverter(View view, QiDianDataConverter converter) {
        if (!isOpenTrace) {
            return;
        }
        if (null != converter) {
            EventReportInfo info = converter.converEventData( );
            if (null != info) {
                if (!TextUtils.isEmpty(info.pageName) && WhiteListManger.getsInstance( ).isPageWhiteList(info.pageName)) {
                    return;
                }
                if (info.eventType == Contants.EVENT_TYPE_ONCLICK) {
                    QiDianTrace.getInstance( ).wrappedClickEvent(System
                            .currentTimeMillis( ), view, info);
                    QiDianTrace.getInstance( ).appendLog(info.toJson( ));
                }
            }
        }
    }

    private final static String FRAGMENT_DATA_TAG_ID =
            "FRAGMENT_DATA_TAG_ID";

    /**
     * Generated once when the class loads, so the same key is used for setting and reading
     * activity data.
     */
    private final static int ACTIVITY_DATA_TAG_ID = WatchMan.fakeGenId( );

    /**
     * 扩展参数
     *
     * @param key    提供可判断拓展参数
     * @param params 拼接的参数用逗号区分
     */
    public static void putQidianExtParam(Object key, String params) {
        // The key and comma-separated params go into the bridge map created by startTrace.
        if (null != mQidianBridgeInteface) {
            mQidianBridgeInteface.put(key, params);
        }
    }

    /**
     * 获取qdvid
     *
     * @return
     */
    public String getQDVid(String qdvid, String tag, View tempView) {

        // Order of precedence: an existing valid vid tag on the view, then "cms" when the tag
        // string contains "cms", then a vid computed from the view if none was passed. A valid
        // result is cached on the view so later calls reuse it, and any exception gives
        // "exception".
        try {
            if (null != tempView && null != tempView.getTag(R.id.qidian_view_vid) && isValid(String.valueOf(tempView.getTag(R.id.qidian_view_vid)))) {
                qdvid = String.valueOf(tempView.getTag(R.id.qidian_view_vid));
            } else if (!TextUtils.isEmpty(tag) && tag.contains("cms")) {
                qdvid = "cms";
            } else if (TextUtils.isEmpty(qdvid)) {
                if (tempView != null) {
                    qdvid = getViewId(tempView);
                } else {
                    qdvid = "";
                }
            }
            if (null != tempView) {
                if (isValid(qdvid)) {
                    tempView.setTag(R.id.qidian_view_vid, qdvid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace( );
            qdvid = "exception";

        }
        return qdvid;
    }

    public void getVisualizedCode(String url, final String codeStr) {
        // Requests the given url; only a response whose JSON code is "0000" sets
        // Configure.VISUALIZED_CODE to codeStr, while a failure clears it and other responses
        // leave it unchanged.
        JRRequest.Builder builder = new JRRequest.Builder( );
        builder.url(url);
        IJRResponseCallback responseCallback = new IJRResponseCallback( ) {
            @Override
            public void onResponse(ICall call, JRResponse response) throws IOException {
                try {
                    String resultStr = response.body( ).getString( );
                    if (!TextUtils.isEmpty(resultStr)) {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String code = jsonObject.optString("code");
                        if ("0000".equals(code)) {
                            Configure.VISUALIZED_CODE = codeStr;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace( );
                }
            }

            @Override
            public void onFailure(ICall call, int statusCode, String errorMsg, Exception error) {
                Configure.VISUALIZED_CODE = "";
            }
        };

        NetworkWrapper networkWrapper = new NetworkWrapper(getContext( ));
        networkWrapper.sendRequest(builder.build( ), responseCallback);

    }

    /**
     * 获取ex5开关状态
     */
    public void getEx5Switch( ) {

        // Fetches the ex5 switch from Configure.getEx5SwitchUrl; a failure or non-"0000" reply
        // keeps the previous value, and errors while building or sending are printed.
        try {
            JRRequest.Builder builder = new JRRequest.Builder( );
            builder.url(Configure.getEx5SwitchUrl());
            IJRResponseCallback responseCallback = new IJRResponseCallback( ) {
                @Override
                public void onResponse(ICall call, JRResponse response) throws IOException {
                    try {
                        String resultStr = response.body( ).getString( );
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            String code = jsonObject.optString("code");
                            if ("0000".equals(code)) {
                                String data = jsonObject.optString("data");
                                // Stored exactly as received; optString yields "" when "data" is
                                // absent, which ifOpenEx5 treats as off.
                                isOpenEx5 = data;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace( );
                    }
                }

                @Override
                public void onFailure(ICall call, int statusCode, String errorMsg, Exception error) {
                }
            };

            NetworkWrapper networkWrapper = new NetworkWrapper(getContext( ));
            networkWrapper.sendRequest(builder.build( ), responseCallback);

        } catch (Exception e) {
            e.printStackTrace( );
        }

    }

    /**
     * Public view of the private decision, so other components apply the same ex5 rule.
     */
    public boolean getEx5SwitchValue(int eventType) {
        return ifOpenEx5(eventType);
    }

    /**
     * Only "1", "2" and "3" can return true: "1" enables click events, "2" event type 6, "3" both.
     * For example switch "3" with event type 6 gives true, while "2" with a click gives false.
     */
    private boolean ifOpenEx5(int eventType) {
        if (TextUtils.isEmpty(isOpenEx5) && "0".equals(isOpenEx5)) {
            return false;
        } else if ("1".equals(isOpenEx5) && Contants.EVENT_TYPE_ONCLICK == eventType) {
            return true;
        } else if ("2".equals(isOpenEx5) && 6 == eventType) {
            return true;
        } else if ("3".equals(isOpenEx5) && (Contants.EVENT_TYPE_ONCLICK == eventType || 6 == eventType)) {
            return true;
        }
        return false;
    }
}
