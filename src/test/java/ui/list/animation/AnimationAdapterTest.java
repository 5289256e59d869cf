/*
 * Robolectric tests for list adapters that wrap an ArrayAdapter and animate each view getView
 * returns. The main looper is advanced by hand with ShadowLooper, so each test can sample a view's
 * translation or scale partway through the animation and again after it ends.
 */
package ui.list.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimationAdapterTest {

    @Test
    public void newItemsSlideInOnlyWhileScrollingDown() {
        ArrayAdapter<String> items = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"});
        SlideUpAnimationAdapter adapter = new SlideUpAnimationAdapter(items, 0, 300);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(3, adapter.getCount());

        View first = adapter.getView(0, null, parent);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // At 150 ms the first view is still sliding (translation strictly between 0 and 500); 500
        // ms later it rests at 0. The slide therefore lasts longer than 150 ms and ends within 650
        // ms.
        assertTrue(first.getTranslationY() > 0 && first.getTranslationY() < 500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(0f, first.getTranslationY(), 0f);

        // With scroll-down off, a new view is not animated, so its translation is already 0 at 150
        // ms.
        adapter.setScrollDown(false);
        View second = adapter.getView(1, null, parent);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(0f, second.getTranslationY(), 0f);
    }

    @Test
    public void scaleAdapterGrowsTheItemToFullSize() {
        ArrayAdapter<String> items = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a"});
        ScaleAnimationAdapter adapter = new ScaleAnimationAdapter(items, 0.5f, 0, 300);
        View view = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The scale starts at 0.5: at 100 ms it is between 0.5 and 1, and by 600 ms it has reached
        // full size.
        assertTrue(view.getScaleX() >= 0.5f && view.getScaleX() < 1f);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1f, view.getScaleY(), 0f);
    }
}
