/*
 * Tests ListAdapterBase and ReflectiveFactory through two small nested subclasses. The first test
 * binds a Rows adapter to a ListView, adds three items, and checks the list count, the row text,
 * the page count and an out-of-range getItem. The second test checks that
 * ReflectiveFactory.newInstance picks the Parser constructor that matches the arguments it is
 * given, and returns null when no constructor matches.
 */
package com.jd.jrapp.library.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jrapp.library.framework.core.adapter.ListAdapterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The framework's list adapter base and reflective factory, used through subclasses as the library means. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkBasesTest {

    /**
     * Passes 2 to the base constructor; the asserted page counts fit items / 2 + 1, since 0 items
     * give 1 and 3 items give 2.
     */
    static class Rows extends ListAdapterBase {
        Rows(Activity activity) {
            super(activity, 2);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Ignores convertView and builds a new TextView on each call; the text is
            // String.valueOf of the item at that position.
            TextView row = new TextView(getActivity());
            row.setText(String.valueOf(getItem(position)));
            return row;
        }
    }

    /**
     * Has two public constructors, (String) and (String, Activity), so newInstance must choose
     * between them by the count and types of the arguments.
     */
    public static class Parser extends ReflectiveFactory {
        final String name;

        public Parser(String name) {
            this.name = name;
        }

        public Parser(String name, Activity host) {
            // Appends the host's simple class name, so "goods" with a plain Activity gives
            // "goods@Activity".
            this.name = name + "@" + host.getClass().getSimpleName();
        }
    }

    @Test
    public void listBaseFeedsTheListAndCountsTheNextPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rows rows = new Rows(activity);
        ListView list = new ListView(activity);
        list.setAdapter(rows);
        assertEquals(1, rows.getPageCount());
        rows.addItems(Arrays.asList("a", "b", "c"));
        // Makes the ListView read the adapter's count again before list.getCount is checked.
        rows.notifyDataSetChanged();
        assertEquals(3, list.getCount());
        assertEquals("c", ((TextView) rows.getView(2, null, list)).getText().toString());
        assertEquals(2, rows.getPageCount());
        // Position 3 is past the end of three items, and the test expects null there rather than
        // an exception.
        assertNull(rows.getItem(3));
    }

    @Test
    public void factoryPicksTheConstructorTheArgumentsFit() {
        // No setup() is called here, because Parser only reads the activity's class name.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("goods", ReflectiveFactory.newInstance(Parser.class, "goods").name);
        assertEquals("goods@Activity", ReflectiveFactory.newInstance(Parser.class, "goods", activity).name);
        // An Integer fits neither constructor, so the factory is expected to return null instead
        // of throwing.
        assertNull(ReflectiveFactory.newInstance(Parser.class, 7));
    }
}
