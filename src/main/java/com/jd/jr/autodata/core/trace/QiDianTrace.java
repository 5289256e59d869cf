/*
 * Records user-behaviour events (clicks, page jumps, custom records) as text in a Storage named
 * "qidian_sp", and asks ReportDataManger to report once the stored count reaches
 * QiDianMain.UELOG_UPLOAD_COUNT. Click tracing builds three things from the clicked view: a page
 * name from its Activity and the Fragment whose root holds it, a view key from resource entry
 * names with a "#position" suffix, and display text or image links from its tree. appendLog and
 * pop share one lock, so each record either lands in the text pop returns or is appended after pop
 * clears the storage. While the threshold is zero or below, no record is stored.
 */
package com.jd.jr.autodata.core.trace;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.Utils.ReportTools;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.WatchMan;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.qidian.IReportCallback;
import com.jd.jr.autodata.qidian.QiDianImageDataTrace;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.autodata.qidian.QiDianPageReport;
import com.jd.jr.autodata.qidian.WhiteListManger;
import com.jd.jr.autodata.qidian.report.ReportDataManger;
import com.jd.jr.autodata.storage.Storage;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.visualized.VisualizedAutoTrack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class QiDianTrace {

    private static QiDianTrace sInstance;
    private static final Object lock = new Object();
    /**
     * Eager singleton whose constructor creates the shared static storage. Because storage has no
     * initializer, the value set during this construction is not reset when the later static
     * fields are initialised.
     */
    private static final QiDianTrace ourInstance = new QiDianTrace();
    /**
     * View tag key used by setViewTag; genViewKey appends the String stored under it as a "_tag"
     * suffix.
     */
    private static final int ue_log_tag = WatchMan.fakeGenId();
    private static final String TAG = "NewUELog1";
    private static Storage storage;
    /**
     * Click timestamp as text, written by both trace(long, ...) and wrappedClickEvent and read
     * through getRequestId.
     */
    private static String requestId;
    /**
     * Last non-empty toID passed to logIntent, after replace.
     */
    private static String pageId;
    /**
     * 记录 滑动的 tableLayout 对象
     **/
    private static WeakReference<View> mTabLayoutView;
    /**
     * 记录上次点击的View  对象
     */
    private static WeakReference<View> mClickView;

    /**
     * Runs once, from the ourInstance initializer, so QidianAnalysis.getContext() is read when the
     * class is first loaded.
     */
    private QiDianTrace() {
        if (storage == null) {
            storage = Storage.newStorage(QidianAnalysis.getContext(), "qidian_sp");
        }
    }

    public static String getRequestId() {
        return requestId;
    }

    /**
     * For example, genAction("click", button) gives "click:Button"; replace keeps the joining ':'
     * the only ASCII colon.
     */
    public static String genAction(String type, View v) {
        return replace(type) + ":" + replace(v.getClass().getSimpleName());
    }

    /**
     * Builds "page:viewId[_tag]". For a Button with id btn_ok in MainActivity, tagged "buy", this
     * gives "MainActivity:btn_ok#0_buy". The 0 passed here only shows when the view itself has a
     * resource entry name.
     */
    public static String genViewKey(View v) {
        StringBuilder builder = new StringBuilder();
        builder.append(replace(getPageName(v)));
        builder.append(":");
        builder.append(replace(getViewId(v,0)));
        // Only a non-empty String tag is appended; other tag types are ignored.
        Object numM = v.getTag(ue_log_tag);
        if (numM != null && numM instanceof String) {
            String num = (String) numM;
            if (!TextUtils.isEmpty(num)) {
                builder.append("_");
                builder.append(replace(num));
            }
        }
        return builder.toString();
    }

    /**
     * 在SDK中获取并拼接当前类名称的时候，调用此方法获取Fragment名称并且输出到同一行日志中
     *
     * @param activity 需要检索Fragment的Activity
     * @hide
     */
    private static String getFragment(Activity activity) {
        // Takes the first visible fragment of the support manager in list order, named by simple
        // class name plus "_" and the fragment data when that is non-empty. It returns "" for a
        // non-FragmentActivity or when no fragment is visible, and child fragments are not
        // searched.
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager == null) {
                return "";
            }
            List<Fragment> fragmentList = manager.getFragments();
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment oneFragment = fragmentList.get(i);
                    if (oneFragment != null) {
                        if (oneFragment.isVisible()) {
                            String name = oneFragment.getClass().getSimpleName();
                            // The cast requires getFragmentData to yield a String or null;
                            // anything else throws ClassCastException.
                            String fragmentData = (String) QidianAnalysis.getFragmentData(oneFragment);
                            if (!TextUtils.isEmpty(fragmentData)) {
                                name = name + "_" + fragmentData;
                            }
                            Timber.v("getFragment:" + name);
                            return name;
                        }
                    }
                }
            }
        }
        return "";
    }

    public static QiDianTrace getInstance() {
        return ourInstance;
    }

    public static String getPageName(View view) {
        return getPageName(view.getContext(), view);
    }

    public static long getSecond(Calendar calendar) {
        return System.currentTimeMillis();
    }


    /**
     * 获取每个控件下所有子控价的文本，返回一个排列好的拼接字段串
     *
     * @param viewGroup
     * @param textList  存储文本信息
     */
    private static void getTextView(ViewGroup viewGroup, LinkedList<TextView> textList) {
        // Walks depth-first in child order. Only visible TextViews with non-empty text are
        // collected, each through insertSort. Only the TextView's own visibility is tested, so
        // children of a hidden group are still visited.
        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            View childView = viewGroup.getChildAt(childIndex);
            if (childView instanceof TextView && !TextUtils.isEmpty(((TextView) childView).getText())) {
                if (childView.getVisibility() == View.VISIBLE) {
                    insertSort((TextView) childView, textList);
                }
            } else if (childView instanceof ViewGroup) {
                getTextView((ViewGroup) childView, textList);
            }
        }
    }

    /**
     * Uses the id's resource entry name. When there is none (for example with no id set), it falls
     * back to the simple class name and, for a group, to the first child in order whose own result
     * is non-empty. Unlike getViewId(View,int), it adds no position.
     */
    private static String getViewId(View v) {
        String viewId;
        try {
            viewId = v.getContext().getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            viewId = v.getClass().getSimpleName();
            if (v instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) v;
                int cc = parent.getChildCount();
                if (cc > 0) {
                    for (int i = 0; i < cc; i++) {
                        viewId = getViewId(parent.getChildAt(i));
                        if (!TextUtils.isEmpty(viewId)) {
                            break;
                        }
                    }
                }
            }
        }
        return viewId;
    }

    /**
     * 去掉控件 key 中 # 之后的 position 标识
     */
    private static String getViewPathKey(View v) {
        // Drops the "#position" part of the view id, e.g. "MainActivity:btn_ok#0" becomes
        // "MainActivity:btn_ok" and "MainActivity:btn_ok#0_tag" becomes "MainActivity:btn_ok_tag".
        String key = genViewKey(v);
        // The search starts after the first ':', which is the separator genViewKey writes; replace
        // has already turned any ':' in the page name into a full-width colon, so a '#' in the
        // page part is never cut. Only the first '#' and the digits right after it are removed.
        int cut = key.indexOf("#", key.indexOf(":"));
        if (cut >= 0) {
            int end = cut + 1;
            while (end < key.length() && Character.isDigit(key.charAt(end))) {
                end++;
            }
            key = key.substring(0, cut) + key.substring(end);
        }
        return key;
    }

    /**
     * 添加局部索引
     * @param report
     * @param v
     * @return
     */
    private static String getViewPathPositionKey(EventReportInfo report,View v){
        // Moves the text after the last '#' into report.position and turns every '#' into '_'. For
        // example, "Main:btn_ok#3" gives position "3" and key "Main:btn_ok_3". A key without '#'
        // leaves position as it was.
        String key = genViewKey(v);
        if (key.contains("#") && key.length() > key.lastIndexOf("#")) {
            report.position = key.substring(key.lastIndexOf("#") + 1, key.length());
        }
        key = key.replace("#", "_");
        return key;
    }

    /**
     * 获取每个控件下所有子控价的文本，返回一个排列好的拼接字段串
     *
     * @param viewGroup
     */
    public static String getViewText(ViewGroup viewGroup) {
        // Joins the texts, largest font first, with "^qd^". A title "Buy" at size 18 and a caption
        // "Now" at size 12 give "Buy^qd^Now"; a group without visible text gives an empty string.
        LinkedList<TextView> viewList = new LinkedList<>();
        getTextView(viewGroup, viewList);
        StringBuilder btnText = new StringBuilder();
        for (int i = 0; i < viewList.size(); i++) {
            TextView btnTextView = viewList.get(i);
            btnText.append(btnTextView.getText());
            if (i != viewList.size() - 1) {
                btnText.append("^qd^");
            }
        }
        return btnText.toString();
    }

    /**
     * 快捷插入方法
     *
     * @param tv
     * @param textList
     */
    public static void insertSort(TextView tv, LinkedList<TextView> textList) {
        // Inserts before the first element whose text size is strictly smaller. This keeps the
        // list in descending size, with equal sizes in arrival order: sizes [20,14] plus 16 become
        // [20,16,14], and plus 14 become [20,14,14].
        int oldSize = textList.size();
        if (textList.size() == 0) {
            textList.add(tv);
            return;//如果没有元素，直接插入，返回
        }
        //如果有元素，进行排序存储
        for (int i = 0; i < textList.size(); i++) {
            if (tv.getTextSize() > textList.get(i).getTextSize()) {
                textList.add(i, tv);
                break;
            }
        }
        //防止若比重集合里元素最小值小，那么直接插入到末尾。
        if (oldSize == textList.size()) {
            textList.add(tv);
        }
    }

    /**
     * Matches by identity against each fragment's root view; fragments with no view never match,
     * and null means no match.
     */
    public static Fragment matchFragments(ArrayList<Fragment> fragments, View v) {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && v == fragment.getView()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 特殊符号处理
     *
     * @param s
     * @return
     */
    public static String replace(String s) {
        // Swaps '|', '*', ':' and '&' for full-width forms, so a value cannot add the '*' and ':'
        // separators the records here use. A newline becomes "、Ｎ" before trimming, so "a\nb "
        // becomes "a、Ｎb". Null and empty input come back unchanged.
        if (!TextUtils.isEmpty(s)) {
            return s.replace("|", "｜").replace("*", "＊").replace(":", "：").replace("&", "＆").replace("\n", "、Ｎ").trim();
        }
        return s;
    }

    private void setViewID(View v, String bid) {
        // A null view or an empty business id leaves any tag already under R.id.qidian_view_bid in
        // place.
        if (v == null) return;
        if (TextUtils.isEmpty(bid)) return;
        v.setTag(R.id.qidian_view_bid, bid);
    }

    private static CharSequence subText(CharSequence text) {
        if (text.length() > 20) {
            return text.subSequence(0, 20);
        }
        return text;
    }

    /**
     * Adds one record under the lock. It raises the stored count "cc" by one and appends the text
     * to "ue" behind a "$:$" marker, so pop returns the records joined by "$:$". checkUploadNum
     * runs before the threshold is read. With the threshold at zero or below, the record is
     * dropped.
     */
    public void appendLog(CharSequence c) {
        Timber.v("----缓存一条：" + Thread.currentThread().getName());
        synchronized (lock) {
            Timber.v("----缓存一条：" + c.toString());
            ReportDataManger.getsInstance().checkUploadNum();
            if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
                int count = storage.getInt("cc", 0);
                ++count;
                storage.putInt("cc", count);
                storage.append("ue", "$:$" + c.toString());
                // Uses >=, so a count that jumps past the threshold (see appendLogList) still
                // triggers a report; for example, cc going from 9 to 10 with a threshold of 10
                // reports.
                if (count >= QiDianMain.UELOG_UPLOAD_COUNT) {
                    Timber.v("-----点击条件满足上报：" + count);
                    ReportDataManger.getsInstance().reportData(false);
                }
            }
        }
    }

    /**
     * Works like appendLog, but one stored text counts as num records. For example, cc 8 plus num
     * 3 gives 11, which reaches a threshold of 10.
     */
    public void appendLogList(CharSequence c, int num) {
        Timber.v("----缓存一条：" + Thread.currentThread().getName());
        synchronized (lock) {
            Timber.v("----缓存一条：" + c.toString());
            ReportDataManger.getsInstance().checkUploadNum();
            if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
                int count = storage.getInt("cc", 0);
                count += num;
                storage.putInt("cc", count);
                storage.append("ue", "$:$" + c.toString());
                if (count >= QiDianMain.UELOG_UPLOAD_COUNT) {
                    Timber.v("-----点击条件满足上报：" + count);
                    ReportDataManger.getsInstance().reportData(false);
                }
            }
        }
    }

    public void getBusinessId(View v, EventReportInfo eventReportInfo,Boolean isConstruction) {
        getBusinessId2020(v,eventReportInfo,isConstruction);
    }

    /**
     * Always overwrites viewPathId with the position-free view key and sets position to "0";
     * wrappedBusinessId2020, by contrast, keeps values already set.
     */
    public void getBusinessId2020(View v, EventReportInfo eventReportInfo,Boolean isConstruction) {
        eventReportInfo.viewPathId = getViewPathKey(v);
        eventReportInfo.position = "0";
    }

    /**
     * Returns the count stored under "cc" by appendLog and appendLogList, or 0 when absent.
     */
    public int getCount() {
        return storage.getInt("cc", 0);
    }

    /**
     * 获取当前的Fragment 对象
     * @param activity
     * @return
     */
    public Fragment getCurrentFragment(Activity activity) {
        // Runs the same search as getFragment: the first visible fragment of the support manager
        // in list order. It returns null for a non-FragmentActivity or when no fragment is
        // visible.
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager == null) {
                return null;
            }
            List<Fragment> fragmentList = manager.getFragments();
            if (fragmentList != null) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    Fragment oneFragment = fragmentList.get(i);
                    if (oneFragment != null) {
                        if (oneFragment.isVisible()) {
                            return oneFragment;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取 tableLayout 对象
     * @return
     */
    public View getTabView() {
        // Reads the static field once so the null check and get() use the same reference. The
        // result is null when the view was never set or has been collected.
        WeakReference<View> tabLayoutRef = mTabLayoutView;
        if (tabLayoutRef != null) {
            return tabLayoutRef.get();
        }
        return null;
    }

    /**
     * 获取上次点击View 对象
     * @return
     */
    public View getView() {
        // As with getTabView, the result is null when the view was never set or has been
        // collected.
        WeakReference<View> clickViewRef = mClickView;
        if (clickViewRef != null) {
            return clickViewRef.get();
        }
        return null;
    }

    /**
     * 获取View的全量信息
     * @param rootView 传入Activity或者View
     * @throws IOException
     */
    public void getViewInfos (Object rootView) throws IOException {
        // A new VisualizedAutoTrack is made for each call, and any IOException goes to the caller.
        new VisualizedAutoTrack().sendSnapshot(rootView);
    }

    public void logIntent(String from, String to) {
        // Both id fields of the record come out empty.
        logIntent(from, to, null, null);
    }

    public String pop() {
        // Reads every stored record under the same lock as appendLog, then clears the storage, so
        // an append from another thread cannot fall between the read and the clear. Returns ""
        // when nothing is stored.
        Timber.v("----读取 SP：" + Thread.currentThread().getName());
        synchronized (lock) {
            String res = storage.getString("ue", "");
            storage.clean();
            return res;
        }
    }

    public void setTabView(View tabLayout) {
        // Held weakly, so the tracker does not keep the view, or the context it holds, reachable.
        mTabLayoutView = new WeakReference<>(tabLayout);
    }

    public void setView(View view) {
        // Held weakly, like the tab view.
        mClickView = new WeakReference<>(view);
    }

    public void setViewTag(View v, String tag) {
        // The tag is stored only while uploading is enabled. Failures are logged, not thrown.
        if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
            try {
                v.setTag(ue_log_tag, tag);
            } catch (Exception e) {
                Timber.e(e, "NewUELog");
            }
        }
    }

    public void trace(String type, int eventId, View v) {
        // Views whose app package is on the page white list are not traced. The int becomes the
        // event's action and the current time its event id; a null view skips the white-list
        // check.
        if (v != null && WhiteListManger.getsInstance().isPageWhiteList(v.getContext().getPackageName())){
            return;
        }
        trace(System.currentTimeMillis(), type, eventId, v);
    }

    public void wrappedBusinessId(View v, EventReportInfo eventReportInfo,Boolean isConstruction) {
        wrappedBusinessId2020(v,eventReportInfo);
    }

    public void wrappedBusinessId2020(View v, EventReportInfo eventReportInfo) {
        // When viewPathId is already set, nothing is filled, not even a missing position.
        // Otherwise position defaults to "0" only when absent.
        if(eventReportInfo.viewPathId != null) return;
        eventReportInfo.viewPathId = getViewPathKey(v);
        if(eventReportInfo.position == null) eventReportInfo.position = "0";
    }

    /**
     * 封装 eventReportInfo 埋点对象
     * @param eventId 点击时间戳
     * @param v 点击View 对象
     * @param eventReportInfo 埋点对象
     */
    public void wrappedClickEvent(long eventId, View v, EventReportInfo eventReportInfo) {
        // Fills in a caller-built event without storing it. clickTime, pageName, interf_param,
        // viewText and imageUrl are set only when still null; seq_num, visitTimes and cse are
        // always taken from QiDianPageReport. It also updates requestId and tags the view with
        // business_id. An exception is logged and leaves the event partly filled.
        if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
            requestId = String.valueOf(eventId);
            try {
                if (eventReportInfo.clickTime == null){
                    eventReportInfo.clickTime = ReportTools.getCurrentTime();
                }
                if (eventReportInfo.pageName == null){
                    // 优先使用 setPageName 设置的页面名称，否则按 View 计算
                    String reportPageName = QiDianPageReport.getInstance().getReportPage();
                    if (!TextUtils.isEmpty(reportPageName)) {
                        eventReportInfo.pageName = reportPageName;
                    } else {
                        eventReportInfo.pageName = getPageName(v);
                    }
                }
                eventReportInfo.seq_num = QiDianPageReport.sCurrentAccessSequence;
                eventReportInfo.visitTimes = QiDianPageReport.mAccessCount;
                eventReportInfo.cse = QiDianPageReport.getsCurrentCse();
                if (eventReportInfo.interf_param==null){
                    eventReportInfo.interf_param = WatchMan.getPar();
                }
                // TextView is tested first, so a Button reports its own text. Only other groups
                // gather text and image links from their whole tree.
                if (v instanceof TextView) {
                    CharSequence charSequence = ((TextView) v).getText();
                    if (charSequence != null) {
                        String text = charSequence.toString().trim();
                        // Blank text leaves viewText null.
                        if (text.length() > 0 && eventReportInfo.viewText == null) {
                            eventReportInfo.viewText = replace(text);
                        }
                    }
                } else if (v instanceof ImageView) {
                    //获取图片资源名称
                    if (eventReportInfo.imageUrl == null) {
                        eventReportInfo.imageUrl = QiDianImageDataTrace.getInstance().getImageResourceUrl((ImageView) v);
                    }
                } else if (v instanceof ViewGroup) {
                    //布局存在点击情况，获取控件树TextView的文本信息
                    if (eventReportInfo.viewText == null) {
                        eventReportInfo.viewText = getViewText((ViewGroup) v);
                    }
                    //布局存在点击情况，获取控件树ImageView的链接信息
                    if (eventReportInfo.imageUrl == null) {
                        eventReportInfo.imageUrl = QiDianImageDataTrace.getInstance().traceImageInLayout((ViewGroup) v);
                    }
                }
                if (v != null) {
                    setViewID(v, eventReportInfo.business_id);
                }
            } catch (Exception e) {
                Timber.e(e, "NewUELog");
            }
        }
    }

    /**
     * 获取页面名称，并拼接点击 View 所属的 Fragment 名称
     * @param context
     * @param view 点击的 View
     * @return
     */
    public static String getPageName(Context context, View view) {
        // Builds "Activity[_activityData][.Fragment]". The fragment part is the simple name of the
        // fragment whose root is the view or one of its ancestors, for example
        // "MainActivity_home.HomeFragment". Unlike getFragment, no fragment data is appended.
        String className = context.getClass().getSimpleName();
        if (!TextUtils.isEmpty(className) && context instanceof Activity) {
            String activityName = (String) QidianAnalysis.getActivityData((Activity) context);
            if (!TextUtils.isEmpty(activityName)) {
                className = className + "_" + activityName;
            }
        }
        String targetName = null;
        if (context instanceof FragmentActivity) {
            // Only fragments added directly to the activity's support manager are checked, so a
            // view inside a child fragment matches its parent fragment's root.
            ArrayList<Fragment> fragments = new ArrayList<>(
                    ((FragmentActivity) context).getSupportFragmentManager().getFragments());
            Fragment targetFragment = null;
            if (fragments != null && fragments.size() > 0) {
                // 从点击的 View 逐级向上查找所属的 Fragment
                while (view != null) {
                    Fragment findObj = matchFragments(fragments, view);
                    if (findObj != null) {
                        targetFragment = findObj;
                        break;
                    } else {//还没遍历到顶层，继续往上找
                        ViewParent temp = view.getParent();
                        // The walk stops once the parent is not a View, at the top of the window's
                        // hierarchy.
                        if (temp instanceof View) {
                            view = (View) temp;
                        } else {
                            view = null;
                        }
                    }
                }
            }
            if (targetFragment != null) {
                targetName = targetFragment.getClass().getSimpleName();
            }
        }
        return className + (targetName != null ? "." + targetName : "");
    }

    public void setViewTag(View v, int tagId) {
        if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
            try {
                v.setTag(ue_log_tag, v.getContext().getResources().getResourceEntryName(tagId));
            } catch (Exception e) {
                Timber.e(e, "NewUELog");
            }
        }
    }

    public void trace(long eventId, String type, int action, View v) {
        // Builds a fresh event: view key with position "0", current click time, and page name,
        // where the name set through QiDianPageReport wins over the one derived from the view. It
        // then adds sequence and visit data, and text or image links by view type. The JSON goes
        // to the report callback, if any, before appendLog stores it.
        if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
            requestId = String.valueOf(eventId);
            try {
                EventReportInfo info = new EventReportInfo(QidianAnalysis.getContext(),action);
                getBusinessId(v,info,false);
                info.clickTime = ReportTools.getCurrentTime();
                String reportPageName = QiDianPageReport.getInstance().getReportPage();
                if (!TextUtils.isEmpty(reportPageName)) {
                    info.pageName = reportPageName;
                } else {
                    info.pageName = getPageName(v);
                }
                info.seq_num = QiDianPageReport.sCurrentAccessSequence;
                info.visitTimes = QiDianPageReport.mAccessCount;
                info.cse = QiDianPageReport.getsCurrentCse();
                info.interf_param = WatchMan.getPar();
                if (v instanceof TextView) {
                    if (((TextView) v).getText() != null) {
                        String text = ((TextView) v).getText().toString().trim();
                        if (text.length() > 0) {
                            info.viewText = replace(text);
                        }
                    }
                } else if (v instanceof ImageView) {
                    info.imageUrl = QiDianImageDataTrace.getInstance().getImageResourceUrl((ImageView) v);
                } else if (v instanceof ViewGroup) {
                    info.viewText = getViewText((ViewGroup) v);
                    info.imageUrl = QiDianImageDataTrace.getInstance().traceImageInLayout((ViewGroup) v);
                }
                String reportJson = info.toJson();
                IReportCallback callback = QidianAnalysis.getInstance(null).getReportCallback();
                if(callback != null){
                    callback.callback(reportJson);
                }
                appendLog(reportJson);
            } catch (Exception e) {
                Timber.e(e, "NewUELog");
            }
        }
    }

    /**
     * 取ViewId值
     * List 中根据position位置，定位viewId
     * @param v
     * @param position
     * @return
     */
    public static String getViewId(View v, int position) {
        // With a resource entry name, the result is "name#position", or just "name" for -1; btn_ok
        // at 0 gives "btn_ok#0". Without one, a group searches its children and passes down its
        // own index in its parent, not the given position.
        String viewId;
        try {
            viewId = v.getContext().getResources().getResourceEntryName(v.getId());
            if(position != -1){
                viewId += "#" + position;
            }
        } catch (Resources.NotFoundException e) {
            viewId = v.getClass().getSimpleName();
            if (v instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) v;
                int cc = parent.getChildCount();
                int position_BIDLocation = -1;
                // The index is taken only when the parent has several children and is not the
                // Activity window's decor view; otherwise it stays -1 and no suffix is added.
                if(parent != null && v.getParent() != null && v.getParent() instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup) v.getParent();
                    int childCount = vg.getChildCount();
                    if(childCount > 1){
                        // 父布局不是 DecorView 时，记录当前 View 在父布局中的位置
                        if(!(v.getContext() instanceof  Activity)
                                || !v.getParent().equals( ((Activity)v.getContext()).getWindow().getDecorView())){
                            for(int i = 0;i<childCount;i++){
                                if(v.equals(((ViewGroup)v.getParent()).getChildAt(i))){
                                    position_BIDLocation = i;
                                }
                            }
                        }
                    }
                }
                if (cc > 0) {
                    for (int i = 0; i < cc; i++) {
                        // Children get the index only when this group has more than one child. For
                        // example, an id-less row at index 3 of its parent, holding a title then
                        // an icon, yields "title#3"; a row holding only the title yields "title".
                        viewId = getViewId(parent.getChildAt(i), cc>1 ? position_BIDLocation : -1);
                        if (!TextUtils.isEmpty(viewId)) {
                            break;
                        }
                    }
                }
            }
        }
        return viewId;
    }

    public static String getPageName(Context context) {
        return getPageName(context, false);
    }

    /**
     * 获取页面名称
     * @param context
     * @param withFragment 是否拼接当前显示的fragment名称
     * @return
     */
    public static String getPageName(Context context, boolean withFragment) {
        // Returns the simple class name, plus "_" and the activity data when non-empty. When
        // withFragment is set for an Activity, it adds "." and getFragment's name, for example
        // "MainActivity_home.HomeFragment_tab1". The fragment here is the first visible one, not
        // the one holding a view.
        String className = context.getClass().getSimpleName();
        if (!TextUtils.isEmpty(className) && context instanceof Activity) {
            String activityName = (String) QidianAnalysis.getActivityData((Activity) context);
            if (!TextUtils.isEmpty(activityName)) {
                className = className + "_" + activityName;
            }
        }
        String targetName = null;
        if (TextUtils.isEmpty(targetName) && className.indexOf(".") > 0) {
            try {
                className = Class.forName(className).getSimpleName();
            } catch (Throwable throwable) {
                Timber.e(throwable, "found class crash");
            }
        }
        if (!TextUtils.isEmpty(targetName)) {
            className = targetName + "." + className;
        }
        if (withFragment && context instanceof Activity) {
            String name = getFragment((Activity) context);
            if (!TextUtils.isEmpty(name)) {
                className = className + "." + name;
            }
        }
        Timber.v("page name:" + className);
        return className;
    }

    public static long getSecond() {
        return System.currentTimeMillis();
    }

    public void logIntent(String from, String to, String fromID, String toID) {
        // toID is kept in pageId even while uploading is disabled. The record reads
        // "T*to*from*to*fromID*toID", with T the current millis and a null id leaving its field
        // empty; Main to Detail with only toID p2 gives "T*to*Main*Detail**p2".
        if(!TextUtils.isEmpty(toID)){
            pageId = replace(toID);
        }
        if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
            try {
                appendLog(new StringBuilder()
                        .append(System.currentTimeMillis())
                        .append("*to*")
                        .append(replace(from))
                        .append("*")
                        .append(replace(to))
                        .append("*")
                        .append(fromID == null ? "" : replace(fromID))
                        .append("*")
                        .append(toID == null ? "" : replace(toID))
                );
            } catch (Exception e) {
                Timber.e(e, "NewUELog");
            }
        }
    }

    public void trace(String view, String pos) {
        // Writes "T*view:set*pos". replace runs on view before ":set" is added, so that colon is
        // the only ASCII one in the field.
        if (QiDianMain.UELOG_UPLOAD_COUNT > 0) {
            try {
                appendLog(new StringBuilder()
                        .append(System.currentTimeMillis())
                        .append("*")
                        .append(replace(view))
                        .append(":set")
                        .append("*")
                        .append(replace(pos))
                );
            } catch (Exception e) {
                Timber.e(e, "NewUELog");
            }
        }
    }
}
