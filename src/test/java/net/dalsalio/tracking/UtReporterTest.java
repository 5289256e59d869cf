/*
 * Checks when UtReporter hands a gateway answer to its callback. Reports reach the listener only
 * between configure(true, 0) and stop, and only for the gateway getData URL.
 */
package net.dalsalio.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtReporterTest {

    public static class Item {
        String name;
    }

    @Test
    public void debugReportHandsTheGatewayAnswerToTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the test app as a debuggable build before any report is made.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        List<String> events = new ArrayList<>();
        GatewayResponseCallback<Item> listener = new GatewayResponseCallback<Item>(Item.class) {
            @Override
            public void onDataSuccess(int code, String message, Item body) {
                events.add(code + " " + message + " " + body.name);
            }
        };

        // Before configure, the report is ignored.
        UtReporter.report(context, 0, "ok", "https://h/gw/generic/jrm/na/m/getData", "{\"name\":\"real\"}", listener);
        assertTrue(events.isEmpty());

        UtReporter.configure(true, 0);
        // A URL outside the gateway path is ignored even while reporting is on. Only the getData
        // report gives code 0, message ok and the parsed name real.
        UtReporter.report(context, 0, "ok", "https://h/other/path", "{\"name\":\"other\"}", listener);
        UtReporter.report(context, 0, "ok", "https://h/gw/generic/jrm/na/m/getData", "{\"name\":\"real\"}", listener);
        assertEquals("[0 ok real]", events.toString());

        UtReporter.stop();
        // After stop the listener is not called again, so the count stays at one.
        UtReporter.report(context, 0, "ok", "https://h/gw/generic/jrm/na/m/getData", "{\"name\":\"real\"}", listener);
        assertEquals(1, events.size());
    }
}
