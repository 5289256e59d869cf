/*
 * Draws a row of dot tabs over a spring view and moves the spring's head and foot points as a
 * ViewPager scrolls. setViewPager builds the children (spring view first, then the tab row, then
 * indicatorCount tabs) and installs the page listener, so setIndicatorSize, setIndicatorColor and
 * the XML attributes must be in place before it is called. Each scroll callback wraps the pager
 * position onto the tabs, computes the x and radius of the head and foot, optionally seeks a color
 * animator, and forwards the event to the caller's listener.
 */
package com.jd.jrapp.library.widget.banner.springIndicator;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jd.jrapp.library.widget.R;

import java.util.ArrayList;
import java.util.List;

public class SpringIndicator extends FrameLayout {

    private float radiusMax; // 小圆点最远处的半径
    private float radiusMin; // 小圆点最近处的半径
    private int indicatorColorRes; // 颜色 资源id
    private int indicatorColorsRes; // 颜色数组的资源id
    private int[] colors; //所有颜色数组

    /**
     * Set to radiusMax - radiusMin in readAttributes; scroll handling adds a fraction of it to
     * radiusMin, so a point's radius ranges from radiusMin to radiusMax.
     */
    private float radiusDelta; // 控制圆形半径的变换率

    private LinearLayout container; // tab容器
    private SpringView springView; // spring动画view
    private ViewPager viewPager;
    private List<View> tabs; // tab

    private float tension = 0.5f; // 张力
    /**
     * With headThreshold 0.6 the foot threshold is 0.4, so the head finishes its move by offset
     * 0.6 and the foot only starts after offset 0.4.
     */
    private float headThreshold = 0.6f; // 头部距离changeThreshold之后，开始变化
    private float footThreshold = 1.0f - headThreshold; // 尾部距离changeThreshold之后，开始变化

    private ViewPager.OnPageChangeListener pageChangeListener; // ViewPager的滑动监听
    private OnTabClickListener tabClickListener; // SpringIndicator的点击监听

    private ObjectAnimator colorAnimator; // 渐变色动画
    private static final int ANIMATION_DURATION = 3000;

    /**
     * Used as the modulus that wraps pager positions onto tabs and as the number of tabs created,
     * so it must be at least 1 and set before setViewPager.
     */
    private int indicatorCount = 1;

    public SpringIndicator(Context context) {
        this(context, null);
    }

    /**
     * Only read when setViewPager creates the tabs; a later call changes the wrap modulus but not
     * the number of tabs.
     */
    public void setIndicatorSize(int size) {
        indicatorCount = size;
    }

    public List<View> getTabs() {
        return tabs;
    }

    public SpringIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * 初始化容器中的Tab
     */
    private void createTabs() {
        // Weight 1.0 with MATCH_PARENT gives every tab an equal share of the container width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tabs = new ArrayList<>();

        for (int n = 0; n < indicatorCount; n++) {
            final int position = n;
            ImageView tab = new ImageView(getContext());
            tab.setLayoutParams(params);
            tab.setScaleType(ImageView.ScaleType.CENTER);
            tab.setImageDrawable(getContext().getResources().getDrawable(R.drawable.shape_bg_indictor_capture_guide));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener a click always switches pages; a listener returning false
                    // keeps the pager where it is.
                    if (tabClickListener == null || tabClickListener.onTabClick(position)) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabs.add(tab);
            container.addView(tab);
        }
    }

    /**
     * 创建颜色动画
     */
    private void startColorAnimation() {
        // Animates the spring view's indicatorColor through the colors array with ARGB blending;
        // it is never started, only seeked by seekAnimation, and the 3000 ms duration matches the
        // scale used for the seek time.
        colorAnimator = ObjectAnimator.ofInt(springView, "indicatorColor", colors);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(ANIMATION_DURATION);
    }

    /**
     * 布局变化时，按当前页更新指示点坐标
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Tabs and spring view exist only after setViewPager, so positions are reset only when the
        // bounds changed and a pager is attached.
        if (changed) {
            if (viewPager != null) {
                updatePoints();
            }
        }
    }

    /**
     * 更新tab的坐标
     */
    private void updatePoints() {
        // The pager's current item is wrapped onto the tabs, as in onPageScrolled.
        View currentTab = tabs.get(viewPager.getCurrentItem() % indicatorCount);
        // Head and foot both sit at the current tab's center; getWidth() / 2 is integer division,
        // so a 31 px tab adds 15.
        springView.getHeadPoint().setX(currentTab.getX() + currentTab.getWidth() / 2);
        springView.getHeadPoint().setY(currentTab.getY() + currentTab.getHeight() / 2);

        springView.getFootPoint().setX(currentTab.getX() + currentTab.getWidth() / 2);
        springView.getFootPoint().setY(currentTab.getY() + currentTab.getHeight() / 2);

        // Refreshes the spring view after both points are placed.
        springView.refresh();
    }

    /**
     * 设置指示灯颜色
     * @param color
     */
    public void setIndicatorColor(int color) {
        indicatorColorRes = color;
    }

    /**
     * 设置ViewPager翻页监听
     * @param onPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * 设置tab点击监听
     * @param onTabClickListener
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    /**
     * 设置viewpager
     * @param mPager
     */
    public void setViewPager(ViewPager mPager) {
        viewPager = mPager;
        setupChildViews();
        attachPageListener();
    }

    /**
     * 设置子View
     */
    private void setupChildViews() {
        createSpringView();
        createContainer();
        createTabs();
    }

    /**
     * 设置页面监听，此方法由setViewPager调用，
     * ViewPager滑动时，会更新指示点的位置、半径和颜色
     */
    private void attachPageListener() {
        // Replaces whatever single page listener the pager had; the caller's own listener is
        // reached only through pageChangeListener.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pager positions past the last tab are wrapped; with 3 tabs, position 7 becomes 7
                // % 3 = 1.
                if (position > indicatorCount - 1) {
                    position = position % indicatorCount;
                }

                //检测位置是否处在有效范围内，最后一个走另外逻辑
                if (position < tabs.size() - 1) {
                    //Caluculate coordinate & radius of HeadPoine.
                    if (positionOffset < 0.5f) {
                        // The head keeps radiusMin for the first half of the swipe and grows after
                        // it; at offset 0.75 it is radiusMin + (0.25 / 0.5) * radiusDelta =
                        // radiusMin + radiusDelta / 2.
                        springView.getHeadPoint().setRadius(radiusMin);
                    } else {
                        springView.getHeadPoint().setRadius(radiusMin + ((positionOffset - 0.5f) / 0.5f) * radiusDelta);
                    }

                    //Caluculate coordinate & radius of FootPoine.
                    if (positionOffset < 0.5f) {
                        // The foot shrinks over the first half; at offset 0.25 it is radiusMin +
                        // (1 - 0.5) * radiusDelta, and from offset 0.5 on it stays at radiusMin.
                        springView.getFootPoint().setRadius(radiusMin + ((1 - positionOffset / 0.5f) * radiusDelta));
                    } else {
                        springView.getFootPoint().setRadius(radiusMin);
                    }

                    float headMovingRatio = 1;
                    if (positionOffset < headThreshold) {
                        // An arctangent ease mapping offset 0..headThreshold onto 0..1: at offset
                        // 0 the two atan terms cancel to 0, and at offset 0.6 the sum is
                        // 2·atan(tension), giving 1, so the head reaches the next tab by 60 % of
                        // the swipe.
                        headMovingRatio = (float) ((Math.atan(positionOffset / headThreshold * tension * 2
                                - tension) + Math.atan(tension)) / (Math.atan(tension) * 2));
                    }
                    // getTabSpacing is this tab's x minus the next tab's x, negative when the next
                    // tab is to the right, so subtracting ratio times it moves right; tabs at x 0
                    // and 100 with ratio 0.5 give center + 50.
                    springView.getHeadPoint().setX((getTabCenterX(position)) - (headMovingRatio * getTabSpacing(position)));

                    float footMovingRatio = 0;
                    // The same ease applied to offsets above footThreshold, so the foot stays on
                    // the current tab until offset 0.4 and reaches the next one at offset 1.
                    if (positionOffset > footThreshold) {
                        footMovingRatio = (float) ((Math.atan((positionOffset - footThreshold)
                                / (1 - footThreshold) * tension * 2 - tension) + Math.atan(tension)) / (Math.atan(tension) * 2));
                    }
                    springView.getFootPoint().setX((getTabCenterX(position)) - (footMovingRatio * getTabSpacing(position)));

                    // At rest on a page both points get radiusMax, overriding the radii chosen
                    // above.
                    if (positionOffset == 0) {
                        springView.getHeadPoint().setRadius(radiusMax);
                        springView.getFootPoint().setRadius(radiusMax);
                    }

                } else {
                    // The last tab has no next tab for getTabSpacing, so both points rest on its
                    // center at radiusMax whatever the offset.
                    springView.getHeadPoint().setX(getTabCenterX(position));
                    springView.getFootPoint().setX(getTabCenterX(position));
                    springView.getHeadPoint().setRadius(radiusMax);
                    springView.getFootPoint().setRadius(radiusMax);
                }

                /*TAB颜色渐变动画*/
                if (indicatorColorsRes != 0) {
                    // Despite the name this is the adapter's item count; it only prevents seeking
                    // when the adapter is empty, leaving the seek time at 0.
                    int currentViewPagerItem = viewPager.getAdapter().getCount();
                    int currentRealItem = 0;
                    if (currentViewPagerItem != 0) {
                        // The seek time is the swipe progress over the indicator count times 3000. For
                        // position 1, offset 0.5 and 3 indicators: 1.5 / 3 * 3000 = 1500 ms.
                        currentRealItem = (int) ((position + positionOffset) / indicatorCount * ANIMATION_DURATION);
                    }
                    seekAnimation(currentRealItem);
                }

                // Redraws the spring view from the updated points.
                springView.postInvalidate();

                if (pageChangeListener != null) {
                    // The caller receives the wrapped position here, while onPageSelected passes
                    // the pager's raw position.
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });

    }

    /**
     * 初始化Tab容器
     */
    private void createContainer() {
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Added after the spring view, so the FrameLayout draws the tabs on top of it.
        addView(container);
    }

    /**
     * 获取自定义属性
     * @param attrs
     */
    private void readAttributes(AttributeSet attrs) {
        // Resource defaults are loaded first and serve as fallbacks when the XML attributes are
        // absent.
        indicatorColorRes = R.color.white;

        radiusMax = getResources().getDimension(R.dimen.si_default_radius_max);
        radiusMin = getResources().getDimension(R.dimen.si_default_radius_min);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpringIndicator);
        indicatorColorRes = typedArray.getResourceId(
                R.styleable.SpringIndicator_siIndicatorColor, indicatorColorRes);
        indicatorColorsRes = typedArray.getResourceId(
                R.styleable.SpringIndicator_siIndicatorColors, 0);
        radiusMax = typedArray.getDimension(R.styleable.SpringIndicator_siRadiusMax, radiusMax);
        radiusMin = typedArray.getDimension(R.styleable.SpringIndicator_siRadiusMin, radiusMin);
        typedArray.recycle();

        // Without the colors attribute colors stays null, and onPageScrolled never seeks the color
        // animation.
        if (indicatorColorsRes != 0) {
            colors = getResources().getIntArray(indicatorColorsRes);
        }

        // Computed after the XML overrides so it reflects the final radii.
        radiusDelta = radiusMax - radiusMin;
    }

    /**
     * 根据position获取当前Tab的中点X坐标
     * @param position
     * @return
     */
    private float getTabCenterX(int position) {
        // The center is the tab's x plus half its width, rounded down by integer division.
        return tabs.get(position).getX() + tabs.get(position).getWidth() / 2;
    }

    /**
     * 创建spring动画的view
     */
    private void createSpringView() {
        springView = new SpringView(getContext());
        // indicatorColorRes is read only here, so setIndicatorColor takes effect only if called
        // before setViewPager.
        springView.setIndicatorColor(getResources().getColor(indicatorColorRes));
        addView(springView);
    }


    /**
     * 获取当前Tab和下一个Tab的间距
     * @param position
     * @return
     */
    private float getTabSpacing(int position) {
        // Reads tab position + 1, so callers must not pass the last tab's index.
        float spacing = tabs.get(position).getX() - tabs.get(position + 1).getX();
        return spacing;
    }

    /**
     * @param time 属性动画消耗的时长
     */
    private void seekAnimation(long time) {
        // The animator is built lazily on the first seek.
        if (colorAnimator == null) {
            startColorAnimation();
        }
        // Moves the paused animation to that time without playing it; 0 shows the first color and
        // 3000 the last.
        colorAnimator.setCurrentPlayTime(time);
    }

}
