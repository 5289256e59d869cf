/*
 * Tests QiDianTrace's record buffer and the view binding around it. A resumed activity gets its
 * click listeners wrapped in QiDianOnClickListener, and clicks and list item clicks still reach
 * the original listener while adding a record. The buffer uploads once its count reaches the
 * report number, and pop clears both the records and the count. Static helpers build view keys,
 * joined view texts, escaped strings and H5 records. Each test starts the tracker through
 * TraceTestSupport.start, so the buffer begins empty.
 */
package com.jd.jr.autodata.core.trace;

import static com.jd.jr.nj.android.Session.await;
import static com.jd.jr.autodata.TraceTestSupport.idleWorker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.autodata.TraceTestSupport;
import com.jd.jr.autodata.core.WatchMan;
import com.jd.jr.autodata.core.view.ViewExtension;
import com.jd.jr.autodata.core.worker.EasyWorker;
import com.jd.jr.autodata.qidian.Contants;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QiDianTraceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TraceTestSupport.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void resumedActivityHasItsClicksWrappedAndTraced() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra(WatchMan.QIDIAN_PRODUCT_ID, "p-9");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class, intent).create();
        FragmentActivity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("Buy now");
        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        root.addView(button);
        activity.setContentView(root);
        // The content view is set before resume, so the button is already in place when the
        // activity resumes and its listener is wrapped.
        controller.start().resume().visible();
        idleWorker();
        // The page view is written after a delay on the main looper, which the 200 ms idle covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        JSONObject pv = new JSONObject(QiDianTrace.getInstance().pop().substring(3));
        assertEquals(7, pv.getInt("eventType"));
        assertEquals("FragmentActivity", pv.getString("pageName"));
        assertEquals("0", pv.getString("isBack"));

        assertTrue(ViewExtension.getOnClickListener(button) instanceof QiDianOnClickListener);
        // The wrapper runs the original listener once and appends a click record with the button
        // text as viewText and the product id from the intent.
        button.performClick();

        assertEquals(1, clicks.get());
        JSONObject record = new JSONObject(QiDianTrace.getInstance().pop().substring(3));
        assertEquals("Buy now", record.getString("viewText"));
        assertEquals(5, record.getInt("eventType"));
        assertEquals("FragmentActivity", record.getString("pageName"));
        assertEquals("{\"productId\":\"p-9\"}", record.getString("interf_param"));
    }

    @Test
    public void bufferUploadsAtTheCountAndPopClearsIt() throws Exception {
        QiDianTrace trace = QiDianTrace.getInstance();
        trace.logIntent("Home", "Detail", null, "d1");
        String record = trace.pop();
        // The intent record is $:$, a number and then to, Home, Detail, an empty field for the
        // null argument and d1, joined by *.
        assertTrue(record.matches("\\$:\\$\\d+\\*to\\*Home\\*Detail\\*\\*d1"));
        assertEquals(0, trace.getCount());

        // The count grows by the number passed, 9, not by the entries in the list.
        trace.appendLogList("[{\"a\":1}]", 9);
        assertEquals(9, trace.getCount());
        // One more record brings the count to 10, which triggers one upload holding two records,
        // the list text and x|y, and the count goes back to 0.
        trace.appendLog("x|y");
        idleWorker();
        await(() -> server.received("/report").size() == 1);
        assertEquals(2, new JSONObject(server.received("/report").get(0).body).getJSONArray("data").length());
        assertEquals(0, trace.getCount());
    }

    @Test
    public void wrappersAreNeverNested() {
        QiDianViewBinder binder = new QiDianViewBinder();
        View.OnClickListener origin = v -> { };
        View.OnClickListener once = binder.injectOnClick(null, origin);
        // Wrapping a listener that is already a wrapper returns it unchanged.
        assertSame(once, binder.injectOnClick(null, once));
    }

    @Test
    public void viewKeysAndTextsFollowTheRecordRules() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout group = new LinearLayout(activity);
        TextView small = new TextView(activity);
        small.setText("Now");
        small.setTextSize(12);
        TextView big = new TextView(activity);
        big.setText("Buy");
        big.setTextSize(18);
        group.addView(small);
        group.addView(big);
        // Child texts are joined by ^qd^, with the larger text first.
        assertEquals("Buy^qd^Now", QiDianTrace.getViewText(group));
        // The characters |, *, : and & are swapped for their full-width forms.
        assertEquals("a｜b＊c：d＆e", QiDianTrace.replace("a|b*c:d&e"));

        small.setId(android.R.id.text1);
        activity.setContentView(group);
        // The key is the page name, a colon, the id's entry name, # and an index, here 0.
        assertEquals("FragmentActivity:text1#0", QiDianTrace.genViewKey(small));
    }

    @Test
    public void h5RecordsAreFormattedAndCut() {
        // The first id gets an h5_ prefix, the view's two names are joined with a colon, and the
        // text is trimmed and cut to its first 10 characters.
        QiDianTrace_H5.logView(RuntimeEnvironment.getApplication(), "b1", "o1", "Page", "btn", " hello world! ");
        String record = QiDianTrace.getInstance().pop();
        assertTrue(record.matches("\\$:\\$\\d+\\*h5_b1\\*o1\\*Page:btn\\*hello worl"));
        // A null context writes nothing.
        QiDianTrace_H5.logPage(null, "a", "b");
        assertEquals("", QiDianTrace.getInstance().pop());
    }
    @Test
    public void listItemClicksAreWrappedAndTraced() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        AtomicInteger picked = new AtomicInteger(-1);
        list.setOnItemClickListener((parent, view, position, id) -> picked.set(position));
        activity.setContentView(list);
        // The binder walks the list and replaces its item click listener with a tracing one; the
        // pop drops anything that walk left in the buffer.
        EasyWorker.depth(new QiDianViewBinder(), list);
        QiDianTrace.getInstance().pop();

        TextView item = new TextView(activity);
        item.setText("b");
        // Calling the installed listener directly passes position 1 on to the original and records
        // the clicked view's text with the item click event type.
        list.getOnItemClickListener().onItemClick(list, item, 1, 1);

        assertEquals(1, picked.get());
        JSONObject record = new JSONObject(QiDianTrace.getInstance().pop().substring(3));
        assertEquals(Contants.EVENT_TYPE_ITEM_CLICK, record.getInt("eventType"));
        assertEquals("b", record.getString("viewText"));
    }
}
