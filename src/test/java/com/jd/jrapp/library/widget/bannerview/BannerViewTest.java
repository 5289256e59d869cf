/*
 * Checks two banner widgets end to end: data binding, auto-play, page clicks and indicator-driven
 * paging. Each banner is filled with three strings, set as the activity's content, and the main
 * looper is idled so layout and posted tasks run before any assertion.
 */
package com.jd.jrapp.library.widget.bannerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.jrapp.library.widget.banner.loader.PageRenderingInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Test
    public void rendersItemsPlaysOnAndReportsRealPositionOnClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        // Each page is a TextView whose text is the item's string; the click check below finds the
        // page by that text.
        banner.setPageRenderer(new PageRenderingInterface() {
            @Override
            public View createPageView(Context context) {
                return new TextView(context);
            }

            @Override
            public void renderingView(Context context, Object data, View pageView) {
                ((TextView) pageView).setText((String) data);
            }
        });
        final List<Integer> clicks = new ArrayList<>();
        banner.setBannerListener(clicks::add);
        // With a 1000 ms delay, idling 1100 ms below lets exactly one auto-play step happen.
        banner.setDelayTime(1000);
        banner.setData(Arrays.asList("新人专享", "限时佣金", "爆款推荐"));
        activity.setContentView(banner);
        ShadowLooper.idleMainLooper();

        assertEquals(3, banner.getIndicator().getCount());
        // The pager's starting item is read rather than assumed, because the indicator shows
        // position 0 while the pager index may differ. Only the step of +1 is compared.
        int start = banner.getViewPager().getCurrentItem();
        assertEquals(0, banner.getIndicator().getCurrent());

        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(start + 1, banner.getViewPager().getCurrentItem());
        assertEquals(1, banner.getIndicator().getCurrent());

        // Searches every attached page for the second item's text; the click must report data
        // index 1, not the pager's item number.
        TextView page = null;
        for (int i = 0; i < banner.getViewPager().getChildCount(); i++) {
            TextView v = (TextView) banner.getViewPager().getChildAt(i);
            if ("限时佣金".contentEquals(v.getText())) {
                page = v;
            }
        }
        page.performClick();
        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void waterDropIndicatorHasATabPerItemAndTurnsThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterDropBanner banner = new WaterDropBanner(activity);
        // A WaterDropBanner needs no renderer here. Its indicator must build one tab per item, and
        // tapping tab 2 must move the pager to item 2, so pager and data positions match for this
        // banner.
        banner.setData(Arrays.asList("一", "二", "三"));
        activity.setContentView(banner);
        ShadowLooper.idleMainLooper();
        com.jd.jrapp.library.widget.banner.springIndicator.SpringIndicator indicator =
                banner.findViewById(com.jd.jrapp.library.widget.R.id.indicator_capture_guide);
        assertEquals(3, indicator.getTabs().size());
        indicator.getTabs().get(2).performClick();
        androidx.viewpager.widget.ViewPager pager = banner.findViewById(com.jd.jrapp.library.widget.R.id.bannerViewPager);
        assertEquals(2, pager.getCurrentItem());
    }
}
