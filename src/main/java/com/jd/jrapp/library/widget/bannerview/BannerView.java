/*
 * Shows a looping carousel of pages built from a data list and advances it on a timer. It inflates
 * a layout holding a NoScrollViewPager and a BannerIndicatorView into itself. setData copies the
 * list and duplicates short lists so the pager has enough pages. It then grows or trims the
 * reusable pageViews to match, and applyData renders each page through the pageRenderer and binds
 * the indicator to the real item count. The adapter reports a multiplied page count and maps every
 * position back with getRealPosition, so scrolling appears endless. AutoPlayTask reposts itself on
 * a main-looper handler every delayTime; startAutoPlay and stopAutoPlay toggle it, and they are
 * called from touch handling and from attach and detach callbacks.
 */
package com.jd.jrapp.library.widget.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.jrapp.library.widget.R;
import com.jd.jrapp.library.widget.banner.loader.PageRenderingInterface;
import com.jd.jrapp.library.widget.bannerview.listener.BannerListener;
import com.jd.jrapp.library.widget.scrollview.BannerIndicatorView;
import com.jd.jrapp.library.widget.viewpager.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏组件：配置广告轮播属性，添加指示器与定时器
 */
public class BannerView extends FrameLayout implements View.OnAttachStateChangeListener {

    private int initialPage = 1;
    /**
     * Milliseconds between automatic advances; startAutoPlay also waits this long before the first
     * advance.
     */
    private int delayTime = 4000;
    private boolean autoPlay = true;
    private int titleBackground;
    private int titleHeight;
    private int titleTextColor;
    private int titleTextSize;
    /**
     * Number of pages after short lists are duplicated, e.g. 2 items become 4 pages with an
     * offscreen limit of 1.
     */
    private int pageCount = 0;// 总页数
    /**
     * Number of items in the caller's list; it guards refreshes and maps clicks back to item
     * indexes.
     */
    private int dataCount = 0; //数据条数
    private int minCount = 1;
    /**
     * Target item of the last nextPage call, in adapter positions.
     */
    private int currentPosition;
    private int imageScaleType = 1;
    private Context context;
    private ViewGroup container;
    private NoScrollViewPager viewPager;
    private BannerIndicatorView indicator;

    private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    private ViewPager.OnPageChangeListener pageChangeListener;
    private PageRenderingInterface pageRenderer;
    private BannerPagerAdapter adapter;

    private String tag = "Banner";
    /**
     * Holds the caller's own list object, which setDataList compares by identity to spot a
     * repeated call.
     */
    private List dataList; // 数据集合
    /**
     * One view per page, reused across setData calls so only missing views are created.
     */
    private List<View> pageViews; // 界面View集合
    private List<String> titles;
    private int indicatorVisibility = VISIBLE;

    private boolean transformerSet;
    /**
     * Starts true because the attach listener is only registered once data is set; the task
     * refuses to advance while this is false.
     */
    private boolean attached = true;
    private BannerListener bannerClickListener;

    private static boolean sReady;
    private DisplayMetrics displayMetrics;

    // 定义轮询任务，使用弱引用，避免内存引用问题
    class AutoPlayTask implements Runnable {
        // 判断是否停止
        volatile boolean paused = false;
        // 判断是否空闲
        volatile boolean idle = false;
        // 定义弱应用
        private WeakReference<BannerView> bannerRef;

        /**
         * The banner is held weakly, and run() bails out once it has been collected.
         */
        AutoPlayTask(BannerView b) {
            bannerRef = new WeakReference<>(b);
        }

        @Override
        public void run() {
            // The task advances only while it is not paused, the banner still exists, is attached
            // and has autoPlay on, and there is more than one page.
            if (!paused && bannerRef != null && bannerRef.get() != null && bannerRef.get().attached && bannerRef.get().autoPlay && bannerRef.get().pageCount > 1) {
                idle = false;
                BannerView b = bannerRef.get();
                // paused is checked again after each step, so a stopAutoPlay made during the page
                // change (for example by a listener) prevents the repost.
                if (!paused) {
                    b.nextPage();
                }
                // Removing any pending copy first keeps at most one scheduled run of this task.
                handler.removeCallbacks(this);
                if (!paused) {
                    // 发送Handler消息
                    handler.postDelayed(this, b.delayTime);
                }
            } else {
                // Nothing is reposted here, so the loop stays stopped until startAutoPlay
                // schedules it again.
                idle = true;
            }
        }
    }

    /**
     * A single task instance is reused, which lets removeCallbacks cancel it reliably.
     */
    private AutoPlayTask autoPlayTask = new AutoPlayTask(BannerView.this);

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        dataList = new ArrayList();
        pageViews = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();

        pageViews.clear();
        // Attributes are read before inflation, and missing attributes keep the field defaults.
        initAttrs(context, attrs);

        View view = LayoutInflater
            .from(context)
            .inflate(R.layout.youth_banner, this, true);
        container = (ViewGroup) view;
        indicator = (BannerIndicatorView) view.findViewById(R.id.banner_indicator);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.bannerViewPager);
        // Binds the adapter while pageCount is still 0, so the pager starts with no pages.
        ensureAdapter();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        imageScaleType = a.getInt(R.styleable.Banner_image_scale_type, imageScaleType);
        // Falls back to 4000 ms, the same as the field default.
        delayTime = a.getInt(R.styleable.Banner_delay_time, 4000);
        autoPlay = a.getBoolean(R.styleable.Banner_is_auto_play, true);
        titleBackground = a.getColor(R.styleable.Banner_title_background, -1);
        titleHeight = a.getDimensionPixelSize(R.styleable.Banner_title_height, -1);
        titleTextColor = a.getColor(R.styleable.Banner_title_textcolor, -1);
        titleTextSize = a.getDimensionPixelSize(R.styleable.Banner_title_textsize, -1);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay == true) {
            int action = ev.getAction();
            // DOWN stops the timer; MOVE and other events leave it alone; UP, CANCEL or OUTSIDE
            // restart it with a full delayTime wait.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_OUTSIDE) {
                if (action == MotionEvent.ACTION_DOWN) {
                    stopAutoPlay();
                }
            } else {
                startAutoPlay();
            }
        }
        // The event is always passed on, so swiping still works while the timer is being toggled.
        return super.dispatchTouchEvent(ev);
    }

    private void refreshToPosition(int position) {
        // With one item or none there is nothing to cycle, so neither a refresh nor a jump
        // happens.
        if (dataCount > 1) {
            // notifyDataSetChanged arms forceRefreshCount, making the pager re-create its pages
            // before it jumps to position.
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    }

    public void resetSFlag(boolean flag) {
        sReady = false;
    }

    public List<?> getDataList() {
        return this.dataList;
    }

    public BannerIndicatorView getIndicator() {
        return this.indicator;
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    /**
     *  当附加到我们窗体
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        this.attached = true;
        startAutoPlay();

    }

    /**
     *  当窗体从我们脱离
     */
    @Override
    public void onViewDetachedFromWindow(View v) {

        this.attached = false;
        stopAutoPlay();
    }

    public void setHeight(int height) {
        // Because container is this view, this changes the banner's own layout height.
        container.getLayoutParams().height = height;
    }
    /**
     * 设置圆点指示器的之间间距
     *
     * @param margin 圆点间距
     */
    public void setIndicatorDotMargin(int margin) {
        if (this.indicator != null) {
            this.indicator.setDotMargin(margin);
        }
    }

    /**
     * 设置圆点指示器的屏幕两边间距
     *
     * @param margin 屏幕两边间距
     */
    public void setIndicatorDotMarginParent(int margin) {
        if (this.indicator != null) {
            this.indicator.setDotMarginParent(margin);
        }
    }

    /**
     * 设置圆点指示器的单个圆点大小
     *
     * @param radius 单个圆点大小
     */
    public void setIndicatorDotWidth(int radius) {
        if (this.indicator != null) {
            this.indicator.setDotWidth(radius);
        }
    }

    public void setIndicatorHeight(int height) {
        // A bottom margin of -1 tells setIndicatorLayout to leave the current margin unchanged.
        setIndicatorLayout(height, -1);
    }

    public void setIndicatorShape(BannerIndicatorView.SHAPE shape) {
        if (indicator != null) indicator.setShape(shape);
    }

    public void setIndicatorVisible(int visibility) {
        // Stored so applyData can restore it whenever more than one item is shown.
        indicatorVisibility = visibility;
        if (indicator != null) indicator.setVisibility(indicatorVisibility);
    }

    public void setOffscreenPageLimit(int limit) {
        if (viewPager != null) viewPager.setOffscreenPageLimit(limit);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        // Prefers the indicator and falls back to the pager when the layout has no indicator.
        if (indicator != null) {
            indicator.setOnPageChangeListener(l);
        } else {
            viewPager.setOnPageChangeListener(l);
        }
    }

    /**
     * 设置滚动持续多长时间
     *
     * @param time 滚动持续时间
     */
    public void setScrollTime(int time) {
        if (viewPager == null) return;
        try {
            // Swaps ViewPager's private scroller for a DurationScroller so every page scroll lasts
            // time milliseconds.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(),
                    new DecelerateInterpolator());
            mScroller.set(viewPager, scroller);
            // Setting the duration after installing is enough, because the scroller reads it only
            // when a scroll starts.
            scroller.setDuration(time);
        } catch (Exception ignored) {
        }
    }

    /**
     * {@link PagerAdapter} create and init view for init current page
     */
    private class BannerPagerAdapter extends PagerAdapter {
        private String logPrefix = "Banner:";
        /**
         * Counts how many getItemPosition calls still have to answer POSITION_NONE after a data
         * change.
         */
        private int forceRefreshCount;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Many adapter positions share one view: with 4 pages, positions 1, 5 and 9 all use
            // pageViews[1], so the view is first removed from wherever it was added.
            final View view = pageViews.get(getRealPosition(position));
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // The click listener is set only if bannerClickListener exists when the page is
            // instantiated.
            if (bannerClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the index in the data: with 2 items doubled to 4 pages, 0 or 1.
                        bannerClickListener.OnBannerClick(getRealPosition(position) % dataCount);
                    }
                });

            }
            return view;
        }

        /**
         * No view is removed here; a shared view is moved instead when instantiateItem needs it
         * again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // 放大页数以模拟循环滚动
            return pageCount >= 6 ? pageCount * 100 : pageCount * 200;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            //notifyDataSetChanged 后强制刷新页面
            if (forceRefreshCount > 0) {
                forceRefreshCount--;
                // After a change, the first pageCount pages polled are dropped and
                // re-instantiated; later polls use the default answer.
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            //强制刷新 pageCount 页
            forceRefreshCount = pageCount;
            super.notifyDataSetChanged();
        }
    }

    private void setDataList(List viewsList) {
        // A null or empty list is ignored, so the current pages stay as they are.
        if (viewsList == null || viewsList.size() == 0) {
            return;
        }
        //防止重复赋值
        if (this.dataList == viewsList) {
            // The same list object is not rebuilt, so items changed inside it are not re-rendered;
            // after 16 ms the handler is cleared, the current item is re-set and auto-play
            // restarts.
            if (viewsList.size() > 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopHandler();
                            viewPager.setCurrentItem(viewPager.getCurrentItem());
                            startAutoPlay();
                        }
                    }, 16);
            }
            return;
        }

        dataList = viewsList;
        // Duplication works on this copy, so the caller's list is never modified.
        List sList = new ArrayList();
        sList.addAll(viewsList);
        //少于5条数据时，按缓存页数复制数据
        if (sList.size() < 5 && sList.size() > 1) {
            if (sList.size() == 2) {
                // Each pass doubles the list: 2 items become 4 with an offscreen limit of 1, or 8
                // with a limit of 2.
                for (int i = 0; i < viewPager.getOffscreenPageLimit(); i++) {
                    sList.addAll(sList);
                }
            } else if (sList.size() == 3||sList.size() == 4) {//3条或4条时
                // 3 or 4 items are doubled once, to 6 or 8, only when the offscreen limit is above
                // 1; a single item is never duplicated.
                if (viewPager.getOffscreenPageLimit()>1){
                    sList.addAll(sList);
                }
            }
        }
        pageCount = sList.size();
        int oldPageViewSize = pageViews.size();
        if (pageViews.size() < pageCount) { //add view
            for (int i = 0; i < pageCount - oldPageViewSize; i++) {
                View view = null;
                // Falls back to a plain ImageView when there is no renderer or it returns null.
                if (pageRenderer != null) view = pageRenderer.createPageView(context);
                if (view == null) {
                    view = new ImageView(context);
                }
                pageViews.add(view);
            }
        } else if (pageViews.size() > pageCount) {
            for (int i = 0; i < oldPageViewSize - pageCount; i++) {
                // Extra views are trimmed from the end so the list matches pageCount.
                pageViews.remove(pageViews.size() - 1);
            }
            if (pageCount == 1) {
                // Runs before applyData, so dataCount still holds the previous item count when
                // reload checks it.
                reload();
            }
        }
        // Registers attach and detach callbacks, which set attached and start or stop auto-play.
        attachWindowListener(viewPager);
        // Passes the duplicated pages together with the original item count.
        applyData(sList, viewsList.size());
    }
    /**
     * 设置是否开启自动轮播，默认为true
     *
     * @param isAutoPlay 是否开启自动轮播
     */
    public BannerView setAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }
    /**
     * 设置自定义的page
     *
     * @param pageRenderer page
     */
    public void setBannerListener(BannerListener bannerListener) {
        // Pages that were already instantiated do not get a click listener until the pager
        // instantiates them again.
        this.bannerClickListener = bannerListener;
    }

    public BannerView setPageRenderer(PageRenderingInterface pageRenderer) {
        // Must be set before setData, because views are created and rendered there; views created
        // earlier remain ImageViews.
        this.pageRenderer = pageRenderer;
        return this;
    }

    /**
     * 设置翻页动画
     *
     * @param transformer 翻页动画类
     */
    public BannerView setPageTransformerClass(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // newInstance needs a public no-argument constructor; on failure the trace is printed
            // and the transformer stays unchanged.
            this.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BannerView setPageSideMargins(int leftMargin, int rightMargin) {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // Inside this FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams; other
        // params types are left as they are.
        if (layoutParams instanceof LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).leftMargin = leftMargin;
            ((FrameLayout.LayoutParams) layoutParams).rightMargin = rightMargin;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = leftMargin;
            ((RelativeLayout.LayoutParams) layoutParams).rightMargin = rightMargin;
        }
        return this;
    }

    /**
     * 设置翻页动画
     *
     * @param reverseDrawingOrder 是否反转偏移
     * @param transformer         翻页动画
     */
    public BannerView setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        if (viewPager != null) {
            transformerSet = true;
            viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        }
        return this;
    }

    public void setData(List dataList) {
        setDataList(dataList);
    }

    public void setDataAndPosition(List dataList, int position) {
        setDataList(dataList);
        // position is checked against the original item count; duplicates keep their order, so
        // page position shows that item.
        if (this.dataList != null && position < this.dataList.size()) {
            reload(position);
        }
    }

    @Deprecated
    public void setViewsList(List viewsList) {
        setDataList(viewsList);
    }

    public void reload(int position) {
        // Creates the adapter once and binds it again, then resets the indicator before any jump.
        ensureAdapter();
        indicator.reset();
        if (dataCount > 1) {
            refreshToPosition(position);
        }
    }

    public void reload() {
        reload(0);
    }

    public void nextPage() {
        // For example, with 4 pages the count is 800, so from 799 the next target is 800; that is
        // out of range, so it becomes 400, and 400 % 4 = 0 lands on the first page. The count is
        // always an even multiple of pageCount, so half of it always maps to page 0.
        currentPosition = viewPager.getCurrentItem() + 1;
        // 到达末尾时回到中间位置
        if (currentPosition >= adapter.getCount()) {
            currentPosition = adapter.getCount() / 2;
        }
        viewPager.setCurrentItem(currentPosition);
    }

    public void ensureAdapter() {
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
        }
        viewPager.setAdapter(adapter);
    }

    private void applyData(List<Object> viewsList, int viewsListSize) {
        // Set before refreshToPosition, whose dataCount > 1 guard must see the new count.
        dataCount = viewsListSize;
        if (viewsList.size() > 1) {
            refreshToPosition(0);
        }

        for (int i = 0; i < pageCount; i++) {
            // Page i gets item i of the duplicated list, so duplicate pages render the same data
            // object.
            if (pageRenderer != null) pageRenderer.renderingView(context, viewsList.get(i), pageViews.get(i));
        }

        if (viewsList.size() > 1) {
            // Binding with the original count makes the dots match real items rather than
            // duplicated pages.
            indicator.bindViewPager(viewPager, viewsListSize);
            indicator.setVisibility(indicatorVisibility);
            viewPager.setNoScroll(false);
        } else {
            indicator.setVisibility(View.INVISIBLE);
            // With a single item, the indicator is hidden and the pager is switched to no-scroll
            // mode.
            viewPager.setNoScroll(true);
        }
        // Arms forceRefreshCount again so every page is re-instantiated with its new rendering.
        adapter.notifyDataSetChanged();
    }

    private void attachWindowListener(ViewPager view) {
        addOnAttachStateChangeListener(this);
    }

    public static void stopAllInList(ListView list) {
        if (list == null || list.getChildCount() == 0) {
            return;
        }
        int count = list.getChildCount();

        View chidet = null;
        for (int i = 0; i < count; i++) {
            chidet = list.getChildAt(i);
            // Only direct children that are BannerViews are reached; a banner nested inside a row
            // layout is not.
            if (chidet instanceof BannerView) {
                ((BannerView) chidet).stopHandler();
            }
        }
    }

    public void stopHandler() {
        // Unlike stopAutoPlay, this leaves paused false, so a later touch-up or attach resumes
        // auto-play.
        handler.removeAllCallbacks(null);
    }

    /**
     * 开始轮播 开始计时
     */
    public void startAutoPlay() {
        // Removing before posting keeps one pending run; the task still checks attached, autoPlay
        // and pageCount when it fires.
        handler.removeCallbacks(autoPlayTask);
        autoPlayTask.paused = false;
        handler.postDelayed(autoPlayTask, delayTime);
    }

    public int getRealPosition(int position) {
        // With no pages every position maps to 0; otherwise, for example, position 9 with 4 pages
        // gives 1.
        if (pageCount <= 0) {
            return 0;
        } else {
            return position % pageCount;
        }
    }

    private class NoopPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 停止轮播 停止计时
     */
    public void stopAutoPlay() {
        // paused is set before the callback is removed, so a run in progress will not repost
        // itself.
        autoPlayTask.paused = true;
        handler.removeCallbacks(autoPlayTask);
    }

    public BannerView setDelayTime(int delayTime) {
        // Takes effect at the next post; a run already scheduled keeps the old delay.
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Set indicator gravity
     *
     * @param gravity {@link Gravity#CENTER, Gravity#LEFT, Gravity#RIGHT}
     */
    public BannerView setIndicatorGravity(int gravity) {
        this.getIndicator().setGravity(gravity);
        return this;
    }

    public BannerView setPageMargin(int margin) {
        this.viewPager.setPageMargin(margin);
        return this;
    }

    public void setIndicatorLayout(int indicatorHeight, int bottomMargin) {
        if (this.indicator != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            if (params != null) {
                params.height = indicatorHeight;
                // Any negative bottomMargin leaves the current margin untouched, while the height
                // is always applied.
                if(bottomMargin>-1){
                    params.bottomMargin = bottomMargin;
                }
            }
        }
    }
}
