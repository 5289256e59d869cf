/*
 * Shows a list of data items as a looping pager that turns pages on its own, with a spring
 * indicator below. setData hands the list to updateData, which sizes a pool of reusable page
 * views, has the PageRenderingInterface draw each one and refreshes BannerAdapter. The adapter
 * reports many more positions than there are items and maps each position back to a pooled view
 * and a data index by remainder. Auto play is one AutoPlayTask posted on a main-looper
 * SafeHandler. Attaching, or lifting a finger, starts it; detaching, or touching down, stops it;
 * each run turns one page and reposts itself after delayTime.
 */
package com.jd.jrapp.library.widget.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.jrapp.library.widget.R;
import com.jd.jrapp.library.widget.banner.loader.PageRenderingInterface;
import com.jd.jrapp.library.widget.banner.springIndicator.SpringIndicator;
import com.jd.jrapp.library.widget.bannerview.listener.BannerListener;
import com.jd.jrapp.library.widget.viewpager.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class WaterDropBanner extends FrameLayout implements View.OnAttachStateChangeListener {
    private Context context;
    private List dataList;
    private NoScrollViewPager viewPager;
    private ViewGroup container;
    private SpringIndicator indicator;
    private List<View> pageViews;
    private PageRenderingInterface pageRenderer;
    private boolean attached;
    private BannerAdapter adapter;
    private int currentPage;
    /**
     * Item count as of the last renderPages. showPage and refreshToPage only move the pager while
     * it is above one.
     */
    private int realCount;
    private int itemCount;//实际item数量
    private BannerListener bannerListener;
    private boolean transformerSet;
    private static boolean sAutoScrollEnabled = true;

    private int delayTime = 4000;
    private boolean autoPlay = true;

    private String logTag = WaterDropBanner.class.getSimpleName();
    private int imageScaleType = ImageView.ScaleType.FIT_XY.ordinal();
    /**
     * Bound to the main looper, so auto play and the delayed refresh in updateData run on the UI
     * thread.
     */
    private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    /**
     * A single task instance is reused for every start, which lets SafeHandler find and cancel it
     * by identity.
     */
    private AutoPlayTask autoPlayTask = new AutoPlayTask(this);

    public WaterDropBanner(Context context) {
        this(context, null);
    }

    public WaterDropBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs参数包含了自定义控件的所有属性值
     */
    public WaterDropBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        dataList = new ArrayList<Object>();
        pageViews = new ArrayList<>();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            imageScaleType = a.getInt(R.styleable.Banner_image_scale_type, imageScaleType);
            // Milliseconds between automatic page turns, 4000 when the attribute is absent.
            delayTime = a.getInt(R.styleable.Banner_delay_time, 4000);
            autoPlay = a.getBoolean(R.styleable.Banner_is_auto_play, true);//是否开启自动
            a.recycle();
        }
        initViews(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While autoPlay is true, touching down pauses auto play and up, cancel or outside
        // restarts it. A restart waits a full delayTime before the next turn.
        if (autoPlay) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initViews(Context context, AttributeSet attrs) {
        pageViews.clear();

        // Inflating with attachToRoot set to true returns the root, so container is this banner
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.water_drop_banner, this, true);
        container = (ViewGroup) view;
        viewPager = (NoScrollViewPager) view.findViewById(R.id.bannerViewPager);
        indicator = (SpringIndicator) view.findViewById(R.id.indicator_capture_guide);
        refreshAdapter();
    }

    /**
     * Setting the adapter again, even the same instance, makes the pager drop and rebuild its
     * pages. refreshToPage relies on this.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            adapter = new BannerAdapter();
        }
        viewPager.setAdapter(adapter);
    }

    public void clearCallbacks() {
        handler.removeAllCallbacks(null);
    }

    /**
     * Removing before posting keeps at most one auto play post queued, so repeated touch and
     * attach events do not shorten the interval.
     */
    public void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        autoPlayTask.stopped = false;
        handler.postDelayed(autoPlayTask, delayTime);
    }

    /**
     * A run that starts after this sees stopped and returns without turning a page or reposting.
     */
    public void stopAutoPlay() {
        autoPlayTask.stopped = true;
        handler.removeCallbacks(autoPlayTask);
    }

    private void updateData(List data) {
        // A null or empty list is logged and ignored, leaving the pages and auto play as they
        // were.
        if (data == null || data.size() == 0) {
            Log.e(logTag, "资源为null");
            return;
        }
        // Passing the same list instance again rebuilds nothing. For more than one item, after 16
        // ms (1/60 s cast to long) the current item is selected again and auto play restarts.
        if (dataList == data) {
            if (data.size() > 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearCallbacks();
                        viewPager.setCurrentItem(viewPager.getCurrentItem());
                        startAutoPlay();
                    }
                }, (long) (1 / 60f * 1000));
            }
        } else {
            this.dataList = data;
            // Pages are drawn from this copy, taken at the time of the call.
            List<Object> realList = new ArrayList<>();
            realList.addAll(data);
            final int realSize = realList.size();
            this.itemCount = realList.size();

            // 维护布局文件
            int count = pageViews.size();
            // Two items get a second copy of each view, because both neighbours of the current
            // page share one real index and must not share one View.
            int viewTotal = itemCount == 2 ? 4 : itemCount;
            // Example: going from 5 items to 2 gives viewTotal 4 and removes the last pooled view.
            // Going from 1 item to 3 adds two views from createPageView, or plain ImageViews when
            // there is no renderer or it returns null.
            if (pageViews.size() < viewTotal) {
                for (int i = 0; i < viewTotal - count; i++) {
                    View pageView = null;
                    if (pageRenderer != null) {
                        pageView = pageRenderer.createPageView(context);
                    }
                    if (pageView == null) {
                        pageView = new ImageView(context);
                    }
                    pageViews.add(pageView);
                }
            } else if (pageViews.size() > viewTotal) {
                for (int i = 0; i < count - viewTotal; i++) {
                    pageViews.remove(pageViews.size() - 1);
                }
                if (itemCount == 1) {
                    resetToFirst();
                }
            }
            // Registering again on every update is tolerated because attach and detach only
            // restart or stop the one timer task. A banner already on screen starts playing now.
            registerAttachListener();
            if (isAttachedToWindow()) onViewAttachedToWindow(this);
            renderPages(realList, realSize);
        }
    }

    public void resetToFirst() {
        refreshToPage(0);
    }

    public WaterDropBanner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * Sets realCount before showPage checks it, moves to position 0 when there is more than one
     * item, draws every pooled view, and locks swiping for a single item. Example: with 2 items
     * and 4 views, views 0 to 3 get items 0, 1, 0, 1, which matches instantiateItem, where
     * position % 4 picks the view and position % 2 picks the data.
     */
    private void renderPages(List<Object> list, int size) {
        realCount = size;
        if (list.size() > 1) {
            showPage(0);
        }
        // 渲染界面
        for (int i = 0; i < pageViews.size(); i++) {
            if (pageRenderer != null) {
                pageRenderer.renderingView(context, list.get(i % itemCount), pageViews.get(i));
            }
        }
        if (list.size() > 1) {
            viewPager.setNoScroll(false);
        } else {
            viewPager.setNoScroll(true);
        }
        // After the redraw, this arms pendingRefreshes so the pager re-instantiates the pages it
        // is showing.
        adapter.notifyDataSetChanged();
    }

    public WaterDropBanner setPageRenderer(PageRenderingInterface renderer) {
        this.pageRenderer = renderer;
        return this;
    }

    /**
     * The class needs a public no-argument constructor. Any failure is printed, and the pager
     * keeps its current transformer.
     */
    public WaterDropBanner setPageTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        try {
            setPageTransformer(true, (ViewPager.PageTransformer) transformerClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public WaterDropBanner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        if (viewPager != null) {
            transformerSet = true;
            viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        }
        return this;
    }

    public WaterDropBanner setMargins(int left, int right) {
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.leftMargin = left;
            flp.rightMargin = right;
        } else if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
            rlp.leftMargin = left;
            rlp.rightMargin = right;
        }
        return this;
    }

    /**
     * The indicator is sized and bound even for an empty list, which updateData ignores. Only null
     * skips it.
     */
    public void setData(List list) {
        updateData(list);
        if (list == null) return;
        indicator.setIndicatorSize(list.size());
        indicator.setViewPager(viewPager);
    }

    private void registerAttachListener() {
        addOnAttachStateChangeListener(this);
    }

    /**
     * AutoPlayTask stops looping once attached is false.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
        startAutoPlay();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
        stopAutoPlay();
    }

    public boolean hasPageTransformer() {
        return transformerSet;
    }

    public int toRealPosition(int position) {
        // Maps a virtual pager position to an index into the data. With 3 items, position 301
        // gives 1; an empty list always gives 0.
        return itemCount <= 0 ? 0 : position % itemCount;
    }

    public List<?> getDataList() {
        return dataList;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setStaticAutoScroll(boolean enabled) {
        sAutoScrollEnabled = enabled;
    }

    /**
     * Each run turns one page and reposts itself, so one post keeps the loop going. When a check
     * fails, the run returns without reposting, and only startAutoPlay begins the loop again.
     */
    class AutoPlayTask implements Runnable {
        private WeakReference<WaterDropBanner> bannerRef;
        volatile boolean stopped = false;
        volatile boolean ready = false;

        AutoPlayTask(WaterDropBanner banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            //非主动停止，并且弱引用没有被回收，并且属于正在播放的banner，才去播放下一张page
            if (stopped || bannerRef == null || bannerRef.get() == null || !bannerRef.get().attached ||
                    !bannerRef.get().autoPlay || bannerRef.get().itemCount <= 1) {//item数不大于1，说明没有多页，取消循环播放动作；
                // ready marks that the loop has ended; it is cleared again while pages keep
                // turning.
                ready = true;
                return;
            }
            ready = false;
            WaterDropBanner target = bannerRef.get();
            if (!stopped) {
                target.nextPage();
            }
            // Clears any other linked post of this task before reposting, so only one copy stays
            // queued.
            handler.removeCallbacks(this);
            if (!stopped) {
                handler.postDelayed(this, target.delayTime);
            }
        }
    }

    /**
     * Example with 3 items: the adapter reports 600 positions, so from 599 the next page would be
     * 600 and is reset to 300, which maps to item 0. Half the count is always a multiple of the
     * item count, so the jump lands on the first item.
     */
    public void nextPage() {
        currentPage = viewPager.getCurrentItem() + 1;//设置到目标位置
        if (currentPage >= adapter.getCount()) {//到达最后一页后，重置到中间
            currentPage = adapter.getCount() / 2;
        }
        viewPager.setCurrentItem(currentPage);
    }

    public void refreshToPage(int position) {
        refreshAdapter();
        if (realCount > 1) {
            showPage(position);
        }
    }

    /**
     * notifyDataSetChanged comes first so the pager knows the current count before setCurrentItem
     * uses the position.
     */
    private void showPage(int position) {
        if (realCount > 1) {
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(position);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        private int pendingRefreshes;

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Example: 3 items give 600 positions, 6 items also give 600, and an empty list gives
            // 0.
            return itemCount >= 6 ? 100 * itemCount : 200 * itemCount;//最大轮播100圈, 临近边界回到中间部分
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 等同于list.get(position)，保证在越界时循环使用布局文件
            final int realPosition = toRealPosition(position);//真实的位置

            View view = null;
            // The view is picked by the pool size, not by itemCount, so with 2 items positions 0
            // to 3 get four different views.
            if (pageViews.size() > realPosition) {//判空，原始数据可能更新为空的情况
                view = pageViews.get(position % pageViews.size());
            }
            // One View instance serves every virtual position with the same index into pageViews. It may
            // still sit in the pager under an old position, and addView rejects a child that
            // already has a parent, so it must be detached first.
            if (null != view && view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            container.addView(view);
            // The listener is replaced on each instantiation, so it reports the data index of the
            // latest position the view was placed at.
            if (bannerListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerListener.OnBannerClick(realPosition);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面视图循环复用，这里不移除
        }

        /**
         * Each refresh sets pendingRefreshes to the item count, so that many following
         * getItemPosition calls return POSITION_NONE and the pager re-creates those pages instead
         * of keeping stale ones. Example: 3 items answer POSITION_NONE three times, then fall back
         * to the default.
         */
        @Override
        public void notifyDataSetChanged() {
            pendingRefreshes = itemCount;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingRefreshes > 0) {
                pendingRefreshes--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /*
     * 开放的接口   开放的接口   开放的接口
     */

    public void setBannerListener(BannerListener mBannerListener) {
        this.bannerListener = mBannerListener;
    }

    /**
     * 设置容器的高
     *
     * @param height
     */
    public void setHeight(int height) {
        // container is this banner, so this changes the banner's own height in its layout params.
        container.getLayoutParams().height = height;
    }

    /**
     * 设置指示器的颜色
     *
     * @param color
     */
    public void setIndicatorColor(int color) {
        indicator.setIndicatorColor(color);
    }

    /**
     * 设置滑动监听
     *
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * Only later posts use the new value; a turn already queued keeps the delay it was posted
     * with.
     */
    public WaterDropBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * 手动配置滚动时长
     */
    public void setScrollTime(int interval) {
        if (viewPager == null) {
            Log.e(logTag, "viewPager为空");
            return;
        }
        try {
            // Replaces ViewPager's private scroller by reflection, so page animations then use the
            // DurationScroller and its duration. Any reflection failure is logged, and the
            // existing scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            //利用反射，将我们自己定义的Scroller设置给ViewPager的mScroller字段的，这样就达到了自定义ViewpPager滑动快慢的目的
            DurationScroller mScroller = new DurationScroller(context, new DecelerateInterpolator());

            mField.set(viewPager, mScroller);
            //通过控制mScroller的mDuration属性，改变viewpager的Animation
            mScroller.setDuration(interval);
        } catch (Exception e) {
            Log.e(logTag, "Exception:" + e);
        }
    }

    /**
     * Behaves like setData for a list that is not null.
     */
    @Deprecated
    public void setViewsList(List imageList) {
        updateData(imageList);

        //设置小圆点
        indicator.setIndicatorSize(imageList.size());
        indicator.setViewPager(viewPager);
    }
}
