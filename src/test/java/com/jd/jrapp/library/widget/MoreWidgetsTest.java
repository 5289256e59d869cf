/*
 * Each test shows one view from the widget package in a fresh Activity, drives it with touches,
 * clicks, scroll calls or time on the Robolectric main looper, and checks what it reports. The
 * helper show gives the view a real size by measuring the root at 1080 by 1920 and laying it out.
 * touch, tap and drawUntil supply events and frames that a device would deliver on its own.
 * Because time only moves when the test idles the looper, the waits in each test set how far an
 * animation or timer has run when the asserts read it.
 */
package com.jd.jrapp.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.jrapp.library.widget.banner.loader.BannerCounter;
import com.jd.jrapp.library.widget.banner.loader.BannerLoader;
import com.jd.jrapp.library.widget.bannerview.BannerView;
import com.jd.jrapp.library.widget.bannerview.BannerView2;
import com.jd.jrapp.library.widget.bannerview.WaterDropBanner;
import com.jd.jrapp.library.widget.container.AutoCycleFrameLayout;
import com.jd.jrapp.library.widget.edit.PopHintEditText;
import com.jd.jrapp.library.widget.floatwindow.FloatWindowManager;
import com.jd.jrapp.library.widget.listview.slide.MenuItemTag;
import com.jd.jrapp.library.widget.listview.slide.SlideItemView;
import com.jd.jrapp.library.widget.popmenu.DropdownMenu;
import com.jd.jrapp.library.widget.popmenu.MenuItem;
import com.jd.jrapp.library.widget.progress.LoadingView;
import com.jd.jrapp.library.widget.progress.RoundProgressBar;
import com.jd.jrapp.library.widget.scrollview.ScrollStateScrollView;
import com.jd.jrapp.library.widget.textview.AutoScaleTextView;
import com.jd.jrapp.library.widget.textview.FitWidthTextView;
import com.jd.jrapp.library.widget.textview.NumberRollTextView;
import com.jd.jrapp.library.widget.viewpager.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The widget package's views, each shown in an Activity and driven as a person (or the system) would. */
@RunWith(RobolectricTestRunner.class)
public class MoreWidgetsTest {

    /**
     * JUnit creates a new test object for every test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays a view out at the given size inside the activity. */
    private <T extends View> T show(T view, int width, int height) {
        // A fresh root each time replaces any earlier content view, so every call lays out one
        // view on its own.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Measured and laid out by hand so that getWidth and getHeight are real before the test
        // reads them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs work the view posted while being attached and laid out, such as the first timers of
        // banners and marquees.
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now and meta state is 0; the coordinates are local to
        // the view that receives the event.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool after one dispatch; it must not be used afterwards.
        event.recycle();
    }

    /** Draws the view until done holds, as the system redraws an invalidated view (at most n frames). */
    private static void drawUntil(View view, int n, java.util.function.BooleanSupplier done) {
        // Bitmap.createBitmap rejects a width or height of 0, so a view that is not laid out still
        // gets a 1 by 1 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        // Stops as soon as done holds, so n is an upper bound and not a fixed frame count.
        for (int i = 0; i < n && !done.getAsBoolean(); i++) {
            view.draw(canvas);
            // 20 ms of looper time per frame lets animations that advance in onDraw or through
            // posted callbacks move on between draws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void progressBarClampsAndTheLoaderTurnsIntoTheCheckOnSuccess() {
        RoundProgressBar bar = new RoundProgressBar(activity);
        List<Integer> statuses = new ArrayList<>();
        bar.setProgressStatusListener(statuses::add);
        bar.setMax(100);
        // 60 of 100 is not finished, so no status may be reported.
        bar.setProgress(60);
        assertTrue(statuses.isEmpty());
        // 150 is over the max and is clamped: getProgress reports 100 and STATUS_FINISH is
        // reported exactly once.
        bar.setProgress(150);
        assertEquals(100, bar.getProgress(RoundProgressBar.STATUS_FINISH));
        assertEquals(Arrays.asList(RoundProgressBar.STATUS_FINISH), statuses);

        LoadingView loading = show(new LoadingView(activity), 200, 200);
        boolean[] finished = {false};
        loading.setLoadingFinishiListener(() -> finished[0] = true);
        // Three seconds of loading with no result must not end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(finished[0]);
        // Only after success is set does the loader go on to finish, within the 5 seconds idled
        // next, and then isLoading must be false.
        loading.setScuuess(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(finished[0]);
        assertFalse(loading.isLoading);
    }

    @Test
    public void rippleFromATapEndsOnceItCoversTheView() {
        RippleView ripple = show(new RippleView(activity, null), 400, 200);
        ripple.setEnableTouch(true);
        boolean[] ended = {false};
        ripple.setAnimationListener(() -> ended[0] = true);
        // A tap at (100, 100) in a 400 by 200 view starts the ripple away from the centre.
        touch(ripple, MotionEvent.ACTION_DOWN, 100, 100);
        touch(ripple, MotionEvent.ACTION_UP, 100, 100);
        // The ripple only grows as it is drawn, so frames are drawn until the end listener fires,
        // at most 20.
        drawUntil(ripple, 20, () -> ended[0]);
        assertTrue(ended[0]);
    }

    @Test
    public void detachedButtonStillRunsAndCancelsWhatIsPosted() {
        // The button is never attached to a window, so this checks that post and removeCallbacks
        // still work while it is detached.
        CompatRadioButton button = new CompatRadioButton(activity);
        List<String> ran = new ArrayList<>();
        Runnable cancelled = () -> ran.add("cancelled");
        button.post(() -> ran.add("first"));
        button.post(cancelled);
        // true means the second runnable was still pending and has been removed before the looper
        // ran.
        assertTrue(button.removeCallbacks(cancelled));
        ShadowLooper.idleMainLooper();
        // Only the first runnable runs once the looper idles.
        assertEquals("[first]", ran.toString());
    }

    @Test
    public void listMenuReportsThePickedRowAndCloses() {
        View anchor = show(new View(activity), 100, 50);
        int[] picked = {-1};
        ListPopupMenu menu = new ListPopupMenu();
        // The last argument receives the picked position.
        PopupWindow popup = menu.createPopupWithItems(activity, true, R.color.shadow_color, 1,
                new String[]{"全部", "已完成"}, (view, position) -> picked[0] = position);
        popup.showAsDropDown(anchor);
        ShadowLooper.idleMainLooper();
        // The menu's container holds the ListView as its first child.
        ListView list = (ListView) ((ViewGroup) menu.getContainer()).getChildAt(0);
        assertEquals("已完成", list.getAdapter().getItem(1));
        // Clicking row 1 must report position 1 and dismiss the popup.
        list.performItemClick(null, 1, 1);
        assertEquals(1, picked[0]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void dropdownTitleOpensTheMenuAndThePickedItemBecomesTheTitle() {
        TextView title = show(new TextView(activity), 300, 80);
        DropdownMenu menu = new DropdownMenu(activity);
        MenuItem all = new MenuItem();
        all.title = "全部";
        MenuItem paid = new MenuItem();
        paid.title = "已发放";
        menu.setItems(Arrays.asList(all, paid));
        // Attaching the title shows the first item's text before anything is picked.
        menu.attachTitle(title);
        assertEquals("全部", title.getText().toString());
        List<String> picks = new ArrayList<>();
        menu.setItemSelectedListener((index, item) -> picks.add(index + " " + item.title));

        // Clicking the title opens the menu; idling then lets the popup actually appear.
        title.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isShowing());
        // The popup is found as the latest one shown in the application, and its list by
        // R.id.listView.
        ListView list = (ListView) ((PopupWindow) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()).getContentView().findViewById(R.id.listView);
        list.performItemClick(null, 1, 1);
        // Lets 400 ms of posted work run before the title, the listener and the showing state are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("[1 已发放]", picks.toString());
        assertEquals("已发放", title.getText().toString());
        assertFalse(menu.isShowing());
        assertEquals("已发放", menu.getSelectedItem().title);
    }

    @Test
    public void noticesTakeTurnsBoundToTheNextIndex() {
        AutoCycleFrameLayout notices = show(new AutoCycleFrameLayout(activity), 600, 100);
        // The layout given to setContentId is inflated into the two children read below.
        notices.setContentId(R.layout.widget_textview_single);
        notices.setInterval(3000);
        String[] texts = {"京东白条免息", "新人礼包", "会员日"};
        // The binder gets a cycle index that keeps growing, so the modulo over the three texts
        // turns index 2 into "会员日".
        notices.setViewBinder(new AutoCycleFrameLayout.ViewBinder() {
            @Override
            public void bind(View toBind, int cycleIndex) {
                ((TextView) toBind).setText(texts[cycleIndex % texts.length]);
            }

            @Override
            public boolean canCycle() {
                return true;
            }
        });
        // start binds index 0 at once into the first child.
        notices.start();
        TextView first = (TextView) notices.getChildAt(0);
        TextView second = (TextView) notices.getChildAt(1);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("京东白条免息", first.getText().toString());

        // After one 3000 ms interval the second child shows index 1 and the first is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("新人礼包", second.getText().toString());
        // After the next interval the first child comes back, bound to index 2, so the two
        // children take turns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("会员日", first.getText().toString());
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void overlayIsShownDraggedAndHidden() {
        FloatWindowManager overlay = FloatWindowManager.getInstance();
        TextView content = new TextView(activity);
        content.setText("客服");
        // x 30 and width 200 are checked later; the gravity makes x and y count from the top left.
        overlay.setLayoutParams(activity, 30, 30, 200, 200, android.view.Gravity.LEFT | android.view.Gravity.TOP);
        // The overlay must be added to the window manager, as the shadow's list of views shows.
        overlay.show(activity, content);
        WindowManager windows = (WindowManager) activity.getApplicationContext().getSystemService(android.content.Context.WINDOW_SERVICE);
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().contains(overlay.getFloatView()));
        assertEquals(30, overlay.getLayoutParams().x);

        View floating = overlay.getFloatView();
        // A drag from (20, 30) to (320, 430): the asserted x of 300 equals the move's x minus the
        // down's x (320 − 20), not 30 plus that distance.
        touch(floating, MotionEvent.ACTION_DOWN, 20, 30);
        touch(floating, MotionEvent.ACTION_MOVE, 320, 430);
        touch(floating, MotionEvent.ACTION_UP, 320, 430);
        assertEquals(300, overlay.getLayoutParams().x);
        overlay.hide();
        // hide both marks the overlay detached and removes its view from the window manager.
        assertFalse(overlay.isAttached());
        assertFalse(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews().contains(floating));
        overlay.show(activity, content);
        // Showing again keeps the width of 200 set earlier, and the final hide leaves the shared
        // instance detached for later tests.
        assertEquals(200, overlay.getLayoutParams().width);
        overlay.hide();
    }

    @Test
    public void scrollReachingTheEndReportsIdleAndBottom() {
        ScrollStateScrollView scroll = new ScrollStateScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        // 2000 px of content in a 500 px tall view gives a largest scroll of 1500, which the
        // second scrollTo reaches.
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 2000));
        scroll.addView(content);
        show(scroll, 400, 500);
        List<String> events = new ArrayList<>();
        scroll.setOnScrollListener(new ScrollStateScrollView.ScrollStateListener() {
            @Override
            public void onScrollStateChanged(ScrollStateScrollView scrView, int state) {
                events.add("state " + state);
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onReachBottom() {
                events.add("bottom");
            }
        });
        scroll.scrollTo(0, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        scroll.scrollTo(0, 1500);
        // Each scrollTo is expected to report state 2; only after the longer 100 ms wait do state
        // 0 and then bottom follow, while the 16 ms gap after the first scroll reports nothing
        // more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[state 2, state 2, state 0, bottom]", events.toString());
    }

    @Test
    public void fitWidthTextMadeInCodeShrinksToTheWidthItIsGiven() {
        // The view is made in code and given only 40 px of width, far too narrow for the text.
        FitWidthTextView text = show(new FitWidthTextView(activity), 40, 60);
        float size = text.getTextSize();
        // The text size must shrink to fit while the text itself stays whole.
        text.setTextInSpecWidth("本月待发放佣金 12,345,678.90 元，合计 98,765,432.10 元");
        assertTrue(text.getTextSize() < size);
        assertEquals("本月待发放佣金 12,345,678.90 元，合计 98,765,432.10 元", text.getText().toString());
    }

    @Test
    public void tappedPopHintFieldTakesFocusAndTellsItsListeners() {
        PopHintEditText field = show(new PopHintEditText(activity, null), 600, 150);
        List<Boolean> focus = new ArrayList<>();
        // The listener must be called once, with true, after the tap.
        field.setOnFocusChangeListener((v, focused) -> focus.add(focused));
        touch(field, MotionEvent.ACTION_DOWN, 100, 75);
        touch(field, MotionEvent.ACTION_UP, 100, 75);
        assertTrue(field.isFocused());
        assertEquals("[true]", focus.toString());
    }

    @Test
    public void bannerTapOnACopiedPageReportsTheIndexInTheData() {
        List<Integer> taps = new ArrayList<>();
        BannerView banner = new BannerView(activity);
        // Both banners add to the same list, and each must report data index 1.
        banner.setBannerListener(taps::add);
        banner.setData(Arrays.asList("年货节", "新人专享"));
        // With only two items, page 3 lies past them, and the tap must still be reported as an
        // index into the data.
        banner.getViewPager().setCurrentItem(3, false);
        tap(show(banner, 600, 200));

        BannerView2 banner2 = new BannerView2(activity);
        // BannerView2 builds its pages through this loader, so it must be set before data arrives.
        banner2.setImageLoader(new BannerLoader() {
            @Override
            public View createView(android.content.Context context, Object item) {
                return new TextView(context);
            }

            @Override
            public void bindView(android.content.Context context, Object data, int position, View view) {
            }
        });
        banner2.setBannerListener(taps::add);
        // The two items are BannerCounter lambdas that both return 0; only their positions matter
        // here.
        banner2.setData(new ArrayList<>(Arrays.asList((BannerCounter) () -> 0, (BannerCounter) () -> 0)));
        banner2.getViewPager().setCurrentItem(3, false);
        tap(show(banner2, 600, 200));
        assertEquals("[1, 1]", taps.toString());
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        // A View's click is posted on touch up, so the looper has to run before the listener sees
        // it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void waterDropBannerOnScreenPlaysOnceItsDataArrives() {
        WaterDropBanner banner = show(new WaterDropBanner(activity), 600, 200);
        banner.setData(Arrays.asList("a", "b", "c"));
        // About 4.1 seconds on screen after the data arrives are expected to move the pager on to
        // item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, banner.getViewPager().getCurrentItem());
        // Passing null keeps the three items already set.
        banner.setData(null);
        assertEquals(3, banner.getDataList().size());
    }

    @Test
    public void rowSwipedLeftOpensItsRightMenu() {
        SlideItemView row = new SlideItemView(activity);
        row.setItemView(new TextView(activity));
        row.getRightView().addMenuItem(new MenuItemTag(MenuItemTag.SIDE_RIGHT, 200, new TextView(activity)));
        // A right menu 200 px wide and no left menu.
        row.setMenuWidths(0, 200, false);
        show(row, 1080, 150);
        touch(row, MotionEvent.ACTION_DOWN, 800, 75);
        touch(row, MotionEvent.ACTION_MOVE, 600, 75);
        touch(row, MotionEvent.ACTION_MOVE, 500, 75);
        // The finger moves 300 px left, more than the 200 px menu.
        touch(row, MotionEvent.ACTION_UP, 500, 75);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // No draw pass runs here, so computeScroll is called by hand to apply the scroller's last
        // position.
        row.computeScroll();
        // The item is expected to stop at −200, the menu's width, not at −300, with the right menu
        // visible.
        assertEquals(-200, row.getItemView().getLeft());
        assertEquals(View.VISIBLE, row.getRightView().getVisibility());
    }

    @Test
    public void longTextShrinksToFitItsWidth() {
        AutoScaleTextView text = show(new AutoScaleTextView(activity), 200, 60);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        // The preferred size is read back with getTextSize and becomes the limit the long text
        // must shrink below.
        text.setPreferredTextSize(20);
        float preferred = text.getTextSize();
        text.setText("本月待发放佣金合计一千二百三十四元五角");
        assertTrue(text.getTextSize() < preferred);
        // The shrunk text must measure under the 200 px width.
        assertTrue(text.getPaint().measureText(text.getText().toString()) < 200);
    }

    @Test
    public void amountRollsUpFromZeroToTheGroupedAmount() {
        NumberRollTextView amount = show(new NumberRollTextView(activity), 600, 100);
        List<String> ends = new ArrayList<>();
        List<String> updates = new ArrayList<>();
        amount.setOnAnimationListener(new NumberRollTextView.OnAnimationListener() {
            @Override
            public void onAnimationUpdate(String currentAmount) {
                updates.add(currentAmount);
            }

            @Override
            public void onAnimationEnd(String currentAmount) {
                ends.add(currentAmount);
            }
        });
        // The amount is given as "1234.5"; the text ends grouped with two decimals as "1,234.50".
        amount.setAmount("1234.5", false);
        drawUntil(amount, 40, () -> !ends.isEmpty());
        assertEquals("1,234.50", amount.getText().toString());
        // More than 20 updates show the value rolls up in steps and does not jump straight to the
        // end.
        assertTrue(updates.size() > 20);
        // The end report carries the amount as it was given, not the formatted text.
        assertEquals("1234.5", ends.get(0));
        drawUntil(amount, 3, () -> false);     // redraws after the end report nothing more
        assertEquals(1, ends.size());

        amount.setShowText("--");     // a placeholder that is no number is shown as it is
        assertEquals("--", amount.getText().toString());
        // The roll is expected to end at "56.50" and to report a second end; the frame limit of 60
        // covers the roll.
        amount.setAmountForWidth("income", 56.5f);
        drawUntil(amount, 60, () -> ends.size() == 2);
        assertEquals("56.50", amount.getText().toString());
    }

    @Test
    public void pagerWithScrollingOffIgnoresSwipesButNotCalls() {
        NoScrollViewPager pager = new NoScrollViewPager(activity);
        pager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        show(pager, 400, 300);
        pager.setNoScroll(true);
        // With scrolling off, both touch paths return false, so swipes are neither handled nor
        // taken from children.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0)));
        // setCurrentItem still moves the pager, so only touches are blocked.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void overflowingMarqueeTextScrollsAfterItsStartPause() {
        com.jd.jrapp.library.widget.container.MarqueeTextView marquee =
                show(new com.jd.jrapp.library.widget.container.MarqueeTextView(activity), 200, 60);
        // 80 copies of a three-character notice, 240 characters, overflow the 200 px width so the
        // marquee has to scroll.
        marquee.setText(new String(new char[80]).replace("\0", "公告："));
        marquee.startMarquee();
        // Window focus is given by hand because the activity's window does not deliver it here.
        marquee.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        // Child 1 is the primary text and child 0 the secondary one.
        TextView primary = (TextView) marquee.getChildAt(1);
        TextView secondary = (TextView) marquee.getChildAt(0);
        assertEquals(View.VISIBLE, secondary.getVisibility());
        // The primary text has no animation before the start pause has passed.
        assertEquals(null, primary.getAnimation());
        // After 1.2 seconds both texts are expected to be moving with a TranslateAnimation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(primary.getAnimation() instanceof android.view.animation.TranslateAnimation);
        assertTrue(secondary.getAnimation() instanceof android.view.animation.TranslateAnimation);

        marquee.stopScroll();
        // stopScroll must remove the primary text's animation.
        assertEquals(null, primary.getAnimation());
    }

    /** Runs a fling to its end; returns {furthest x, final x}. */
    private static int[] fling(com.jd.jrapp.library.widget.scroller.ScrollerCompat scroller) {
        // The bound the asserts check is 300; any x past it during the fling counts as overshoot.
        scroller.fling(0, 0, 6000, 0, 0, 300, 0, 0, 60, 0);
        int furthest = 0;
        // Up to 500 frames of 16 ms; furthest keeps the largest x seen, so an overshoot still
        // shows after the scroller has come back.
        for (int i = 0; i < 500 && !scroller.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scroller.computeScrollOffset();
            furthest = Math.max(furthest, scroller.getCurrX());
        }
        return new int[]{furthest, scroller.getCurrX()};
    }

    @Test
    public void plainScrollerStopsAtTheBoundAndTheOverScrollerPassesItAndSettles() {
        int[] plain = fling(new com.jd.jrapp.library.widget.scroller.LegacyScroller(activity));
        // The legacy scroller reaches 300 and never passes it.
        assertEquals(300, plain[0]);
        assertEquals(300, plain[1]);
        int[] over = fling(new com.jd.jrapp.library.widget.scroller.IcsScrollerCompat(activity));
        // The ICS scroller passes 300 during the fling and must still settle back at exactly 300.
        assertTrue(over[0] > 300);
        assertEquals(300, over[1]);
    }
}
