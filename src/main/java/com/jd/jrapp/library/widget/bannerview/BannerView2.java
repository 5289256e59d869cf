/*
 * Shows a looping, auto-advancing banner: a ViewPager inflated into this FrameLayout pages through
 * a pool of item views, and an indicator tracks the real data index. setData copies the caller's
 * list, pads short lists so there are enough distinct views, then builds or reuses views through
 * the BannerLoader and binds them before notifying the adapter. The adapter reports a page count
 * hundreds of times the item count and maps each page back with a modulo, so paging can go on for
 * a long time without reaching an end. A main-looper handler reposts AutoPlayTask every delayTime
 * milliseconds, and touches and attach or detach callbacks start and stop it. Set the loader
 * before the data, since views are only created and bound inside setData.
 */
package com.jd.jrapp.library.widget.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.Px;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.jrapp.library.widget.R;
import com.jd.jrapp.library.widget.banner.loader.BannerCounter;
import com.jd.jrapp.library.widget.banner.loader.BannerLoader;
import com.jd.jrapp.library.widget.bannerview.listener.BannerListener;
import com.jd.jrapp.library.widget.scrollview.BannerIndicatorView;
import com.jd.jrapp.library.widget.viewpager.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to its own attach state, so auto play follows whether the banner is in a window.
 */
public class BannerView2 extends FrameLayout implements View.OnAttachStateChangeListener {
    private SafeHandler handler;
    private Context context;
    /**
     * Holds the caller's own list by identity: setBannerData compares it with == to detect a
     * repeated call with the same instance.
     */
    private List dataList;
    /**
     * Pool of page views, one per padded item; the adapter reuses the same instance for every page
     * whose position is congruent modulo itemCount.
     */
    private List<View> views;
    private List<String> titles;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int titleHeight;
    private int titleBackground;
    private int titleTextColor;
    private int titleTextSize;
    private int initialPage = 1;
    /**
     * When true, lists of two to four items are padded in setBannerData; a single item is never
     * padded.
     */
    private boolean loopEnabled = true;

    /**
     * Target of the last moveToNext, in adapter page positions rather than data indices.
     */
    private int currentPosition;
    private int scrollDirectionFlag = 1;
    private int scaleType = 1;
    /**
     * itemCount is the padded size that drives the view pool and the adapter; dataCount is the
     * caller's size used by the indicator and click indices. Example: two items with an offscreen
     * limit of one give itemCount 4 and dataCount 2.
     */
    private int itemCount = 0;
    private int dataCount = 0;
    private String tag = "Banner";

    //--滚动暂停相关
    private AutoPlayTask autoPlayTask;
    private boolean pageTransformerSet;

    private int delayTime = 4000;  //轮播间隔时长
    private BannerLoader imageLoader;
    private boolean autoPlay = true;//自动播放 默认为true
    /**
     * Starts true so auto play can run before the first attach callback; the attach listener keeps
     * it in step afterwards.
     */
    private boolean attached = true;//图片轮播的attach 和 detach
    private BannerIndicatorView indicator;
    private ViewGroup rootView;
    private NoScrollViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;
    private static boolean sSharedFlag;
    private int indicatorVisibility = VISIBLE;

    public void setIndicatorDotMargin(int dotMargin) {
        if (null != indicator) indicator.setDotMargin(dotMargin);
    }

    public void setIndicatorDotWidth(int dotWidth) {
        if (null != indicator) indicator.setDotWidth(dotWidth);
    }

    public void setIndicatorShape(BannerIndicatorView.SHAPE shape) {
        if (null != indicator) indicator.setShape(shape);
    }

    public void setIndicatorDotMarginParent(int marginPercent) {
        if (null != indicator) indicator.setDotMarginParent(marginPercent);
    }

    /**
     * 设置indicator高度
     */
    public void setIndicatorHeight(@Px int height) {
        // Passes -1 as the bottom margin, which setIndicatorSize treats as leave unchanged.
        setIndicatorSize(height, -1);
    }

    /**
     * 设置indicator高度跟底部距离
     */
    public void setIndicatorSize(@Px int height, @Px int bottomMargin) {
        if (indicator != null) {
            // Edits the existing layout params in place; nothing happens when the indicator has no
            // params yet.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                if (bottomMargin > -1) {
                    lp.bottomMargin = bottomMargin;
                }
            }
        }
    }

    public List<?> getDataList() {
        return dataList;
    }

    public void setData(List dataList) {
        setBannerData(dataList);
    }

    /**
     * @deprecated use {@link #setData(List)}
     */
    @Deprecated
    public void setViewsList(List dataList) {
        setBannerData(dataList);
    }

    // use banner new adapter to refresh data
    private void setBannerData(List dataList) {
        // Null or empty input is ignored, and the previous banner keeps showing.
        if (dataList != null && dataList.size() != 0) {//如果设置的数据源不为空且长度不为0,那么才进行处理
            // The same list instance is never rebuilt, even if its contents changed: the banner
            // only re-selects its current page after 16 ms and restarts auto play.
            if (this.dataList == dataList) {//如果设置了同一个列表的数据源
                if (dataList.size() > 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearCallbacks();
                            viewPager.setCurrentItem(viewPager.getCurrentItem());
                            startAutoPlay();
                        }
                    }, 16L);
                }
                return;
            }

            // Nulls are removed from the caller's list itself, not only from the copy, so the
            // caller sees the change.
            dataList.removeAll(Collections.singleton(null));//移除没用的数据
            this.dataList = dataList;
            // Working copy that may be padded below without touching the caller's list.
            List localDataList = new ArrayList();
            localDataList.addAll(dataList);

            int size = localDataList.size();

            if (loopEnabled && size < 5 && size > 1) {
                int ratio = viewPager.getOffscreenPageLimit();
                // For two items the copy doubles once per offscreen page: a limit of 1 gives 4
                // items and a limit of 2 gives 8. This covers the limit*2+1 live pages, so each
                // live page can hold its own view instance.
                if (size == 2) {
                    for (int i = 0; i < ratio; i++) {
                        //ViewPager缓存的共有(Limit * 2 + 1)个View
                        localDataList.addAll(localDataList);
                    }
                } else if ((size == 3 || size == 4) && viewPager.getOffscreenPageLimit() > 1) {
                    localDataList.addAll(localDataList);
                }
            }

            itemCount = localDataList.size();

            /**
             * 创建相应的View
             */
            int moreData = views.size();

            if (views.size() < itemCount) {
                for (int i = 0; i < itemCount - moreData; i++) {
                    View view = null;
                    if(imageLoader != null){
                        view = imageLoader.createView(context, localDataList.get(i));

                        // The item's getCount() value is stored on the view so the check below can
                        // tell when a reused view no longer matches its item. Items must implement
                        // BannerCounter whenever a loader is set.
                        view.setTag(R.id.id_banner_item_type, (((BannerCounter) localDataList.get(i)).getCount()));
                    }
                    if (view == null) {
                        // Without a loader, each missing page falls back to a plain ImageView.
                        view = new ImageView(context);
                    }
                    views.add(view);
                }
            } else if (views.size() > itemCount) {
                int removeCount = moreData - itemCount;
                for (int i = 0; i < removeCount; i++) {
                    views.remove(views.size() - 1);
                }
                // When the pool shrinks to a single view, the adapter is reattached and the
                // indicator reset.
                if (itemCount == 1) {
                    refreshBanner();
                }
            }


            // Rebuilds any pooled view whose stored getCount() differs from the item now at its
            // index. Views created without a loader carry no tag, so they are replaced once a
            // loader exists.
            for (int i = 0, len = views.size(); i < len; i++) {
                Object itemType = views.get(i).getTag(R.id.id_banner_item_type);
                if (imageLoader != null && (itemType == null || (int) itemType != ((BannerCounter) localDataList.get(i)).getCount())) {
                    View view = imageLoader.createView(context, localDataList.get(i));
                    view.setTag(R.id.id_banner_item_type, (((BannerCounter) localDataList.get(i)).getCount()));
                    views.set(i, view);
                }
            }

            // From here on, auto play follows attach and detach of this banner.
            registerAttachListener(viewPager);

            // Receives the padded copy but the caller's original size, which becomes dataCount.
            bindViews(localDataList, size);
        }
    }

    private void bindViews(List<BannerCounter> data, int dataCount) {
        // Set first, because updateCurrentItem below checks dataCount.
        this.dataCount = dataCount;

        // Jumps to page 0 for multi-item data; updateCurrentItem acts only when the real count
        // exceeds one.
        if (data.size() > 1)
            updateCurrentItem(0);

        for (int i = 0; i < itemCount; i++) { //绑定相应的数据集到创建的轮播视图集
            if (imageLoader != null) {
                imageLoader.bindView(context, data.get(i), data.get(i).getCount() , views.get(i));
            }
        }


        if (data.size() > 1) {
            // The indicator gets the real count, so padded copies add no extra dots; swiping is
            // enabled.
            indicator.bindViewPager(viewPager, dataCount);
            indicator.setVisibility(indicatorVisibility); //is show indicator
            viewPager.setNoScroll(false);
        } else {
            // A single item hides the indicator and locks swiping.
            indicator.setVisibility(INVISIBLE);
            viewPager.setNoScroll(true);
        }

        // Marks the live pages as stale so the ViewPager reinstantiates them from the updated
        // pool.
        pagerAdapter.notifyDataSetChanged();
    }

    public void setOffscreenPageLimit(int offscreenPageLimit) {
        if (viewPager != null) viewPager.setOffscreenPageLimit(offscreenPageLimit);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // A listener goes to the indicator when one exists, otherwise straight to the ViewPager.
        if (indicator != null) {
            indicator.setOnPageChangeListener(listener);
        } else {
            viewPager.setOnPageChangeListener(listener);
        }
    }

    public void setHeight(int height) {
        // rootView is this banner itself, so this resizes the whole banner; layout params must
        // already be assigned.
        rootView.getLayoutParams().height = height;
    }

    private class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    private void initView(Context context, AttributeSet attrs) {
        views.clear();
        obtainAttributes(context, attrs);
        // Inflating with attachToRoot true returns this FrameLayout rather than the layout's top
        // child, so rootView is the banner itself.
        View view = LayoutInflater.from(context).inflate(R.layout.youth_banner, this, true);
        rootView = (ViewGroup) view;
        indicator = view.findViewById(R.id.banner_indicator);
        viewPager = view.findViewById(R.id.bannerViewPager);

        initAdapter();
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the field initialisers stay in force.
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        scaleType = ta.getInt(R.styleable.Banner_image_scale_type, scaleType);
        delayTime = ta.getInt(R.styleable.Banner_delay_time, 4 * 1000);
        autoPlay = ta.getBoolean(R.styleable.Banner_is_auto_play, true);
        titleBackground = ta.getColor(R.styleable.Banner_title_background, Color.WHITE);
        titleHeight = ta.getDimensionPixelSize(R.styleable.Banner_title_height, -1);
        titleTextColor = ta.getColor(R.styleable.Banner_title_textcolor, Color.WHITE);
        titleTextSize = ta.getDimensionPixelSize(R.styleable.Banner_title_textsize, -1);

        ta.recycle();
    }

    private void updateCurrentItem(int position) {//针对特殊的情况进行默认item的处理
        if (dataCount > 1) {
            // Notifies first so the pages are rebuilt, then selects the requested page.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While auto play is on, a finger down stops the timer, and up, cancel or outside restarts
        // the full delay; the event is always passed on.
        if (autoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void registerAttachListener(ViewPager viewPager){
        addOnAttachStateChangeListener(this);
    }

    public void refreshBanner() {
        refreshToPosition(0);
    }

    public void refreshToPosition(int position) {
        // Reassigning the adapter makes the ViewPager discard and repopulate its pages; the
        // indicator is reset before the jump.
        initAdapter();
        indicator.reset();

        if (dataCount > 1) {
            updateCurrentItem(position);
        }
    }


    public void initAdapter() {

        // One adapter is created and reused for the life of the view.
        if (null == pagerAdapter) {
            pagerAdapter = new BannerPagerAdapter();
        }

        viewPager.setAdapter(pagerAdapter);

    }

    public void disableSharedFlag(boolean sharedFlag) {
        BannerView2.sSharedFlag = false;
    }

    private class BannerPagerAdapter extends PagerAdapter {

        private int pendingPosition;
        private String logPrefix = "Banner:";
        @Override
        public int getItemPosition(Object object) {//解决刷新无效的问题
            if (pendingPosition > 0) {
                pendingPosition--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            // Reports many pages so the pager can keep scrolling without reaching an end: four
            // items give 800 pages, six give 600, and zero items give zero.
            int count = itemCount >= 6 ? itemCount * 100 : itemCount * 200;
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // The page position is folded onto the pool; for example, page 803 with four items
            // uses view 3.
            final View view = views.get(getRealPosition(position));

            // The pooled view may still sit in another page slot or parent, because destroyItem
            // leaves it attached, so it is detached before being added here.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(view);
            }
            container.addView(view);

            //添加点击监听
            if (bannerClickListener != null) {
                // The click handler is attached only if a listener exists when the page is
                // instantiated; pages built earlier get one on their next instantiation.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the index in the data: two items padded to four give 0 or 1.
                        bannerClickListener.OnBannerClick(getRealPosition(position) % dataCount);
                    }
                });
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms getItemPosition to invalidate one pass over itemCount pages.
            pendingPosition = itemCount;
            super.notifyDataSetChanged();
        }
    }

    public BannerView2(Context context) {
        this(context, null);
    }

    public BannerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The timer runs on the main looper, so moveToNext touches the ViewPager on the UI thread.
        handler = new SafeHandler(Looper.getMainLooper());
        autoPlayTask = new AutoPlayTask(this);
        this.context = context;
        // Collections are allocated before initView, which clears views.
        this.titles = new ArrayList<>();
        this.dataList = new ArrayList<>();
        this.views = new ArrayList<>();
        displayMetrics = this.context.getResources().getDisplayMetrics();

        initView(context, attrs);

    }


    public static void stopAllBanners(ListView listView) {
        // Only direct children of the list that are banners are visited; their stopped flag stays
        // unchanged, so a later startAutoPlay resumes them.
        if (listView != null && listView.getChildCount() != 0) {
            for (int i = 0, childCount = listView.getChildCount(); i < childCount; i++) {
                View child = listView.getChildAt(i);
                if (child instanceof BannerView2) {
                    ((BannerView2) child).clearCallbacks();
                }
            }
        }
    }

    public void clearCallbacks() {
        handler.removeAllCallbacks(null);
    }

    public BannerView2 setPageTransformerClass(Class<? extends ViewPager.PageTransformer> pageTransformer) {
        try {
            // The transformer class needs an accessible no-argument constructor; any failure is
            // printed and the current transformer is kept.
            setPageTransformer(true, pageTransformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BannerView2 setViewPagerMargin(int left, int right) {
        ViewGroup.LayoutParams layoutPrams = viewPager.getLayoutParams();
        if (layoutPrams != null) {
            // Only FrameLayout and RelativeLayout params get margins; other types are left as they
            // are.
            if (layoutPrams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutPrams).leftMargin = left;
                ((FrameLayout.LayoutParams) layoutPrams).rightMargin = right;
            } else if (layoutPrams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutPrams).leftMargin = left;
                ((RelativeLayout.LayoutParams) layoutPrams).rightMargin = right;
            }
        }
        return this;
    }

    public BannerView2 setPageMargin(int margin){
        viewPager.setPageMargin(margin);
        return this;
    }

    public BannerView2 setAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public BannerView2 setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerClickListener = bannerListener;
    }

    public BannerView2 setImageLoader(BannerLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public BannerView2 setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        if (viewPager != null) {
            pageTransformerSet = true;
            viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        }

        return this;
    }

    public BannerView2 setIndicatorGravity(int type) {
        getIndicator().setGravity(type);
        return this;
    }

    public BannerIndicatorView getIndicator() {
        return indicator;
    }


    public void setIndicatorVisible(int visible) {
        indicatorVisibility = visible;
        if (indicator != null) {
            indicator.setVisibility(visible);
        }
    }

    private BannerListener bannerClickListener;

    /**
     * 设置需要每页滚动的时间
     *
     * @param scrollTime
     */

    public void setScrollTime(int scrollTime) {
        if (viewPager == null) {
            return;
        }
        Field mScroller = null;
        try {
            // Replaces ViewPager's private mScroller by reflection; if the field is missing or
            // inaccessible, the exception is swallowed and the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            // Every later scroll, including swipe settling and auto advance, then uses scrollTime
            // whatever duration the ViewPager asks for.
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
            mScroller.set(viewPager, scroller);

            scroller.setDuration(scrollTime);

        } catch (Exception localException) {
        }
    }

    public void startAutoPlay() {
        // Removing first leaves a single pending task, so repeated calls just restart the delay.
        handler.removeCallbacks(autoPlayTask);
        autoPlayTask.stopped = false;

        handler.postDelayed(autoPlayTask, delayTime);
    }

    public void stopAutoPlay() {
        // stopped is set as well as removing the task, so a run that checks it afterwards does not
        // repost.
        autoPlayTask.stopped = true;
        handler.removeCallbacks(autoPlayTask);
    }

    public void moveToNext() {
        // Wraps to the middle when the next page would pass the end: with 800 pages, page 799
        // moves to 400.
        currentPosition = viewPager.getCurrentItem() + 1;
        if (currentPosition >= pagerAdapter.getCount()) {
            currentPosition = pagerAdapter.getCount() / 2;
        }
        viewPager.setCurrentItem(currentPosition);
    }

    public int getRealPosition(int position) {
        // Zero or negative itemCount returns 0 instead of dividing by zero.
        return (itemCount <= 0) ? 0 : position % itemCount;
    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    class FixedSpeedScroller extends Scroller {

        /**
         * Default 1500 ms, replaced by setScrollTime.
         */
        private int duration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int time) {
            duration = time;
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Registered from setBannerData, so these callbacks only arrive after data has been set.
        attached = true;
        startAutoPlay();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
        stopAutoPlay();
    }

    /**
     * Self-rescheduling timer that advances one page per delayTime while every run condition
     * holds.
     */
    class AutoPlayTask implements Runnable {

        volatile boolean stopped = false;
        volatile boolean paused = false;
        /**
         * Reaches the banner through a weak reference; a cleared reference ends the loop.
         */
        private WeakReference<BannerView2> bannerRef;

        AutoPlayTask(BannerView2 banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            // Any stop condition marks the task paused and returns without reposting, so the loop
            // stays idle until startAutoPlay posts it again.
            if (stopped || bannerRef == null || bannerRef.get() == null || !bannerRef.get().attached || !bannerRef.get().autoPlay || bannerRef.get().itemCount <= 1) {
                paused = true;
                return;
            }
            paused = false;
            BannerView2 banner = bannerRef.get();
            if (!stopped) {
                banner.moveToNext();
            }
            // Drops any other pending posting before scheduling the next tick with the banner's
            // current delay.
            handler.removeCallbacks(this);

            if (!stopped) {
                handler.postDelayed(this, banner.delayTime);
            }
        }
    }
}
