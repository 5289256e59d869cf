/*
 * Shared setup for the tracker tests. start opens a StubServer, points Configure.HOST at it,
 * clears the tracker's kept context with useApplication, starts tracing for app nj with a Proxy
 * that holds only a pin, runs the loopers and pops the buffer. idleWorker is what tests call after
 * reporting, so that queued work and uploads reach the server. event builds a converter that gives
 * event beans and page-view beans the same type and business id.
 */
package com.jd.jr.autodata;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts the tracker against the stand-in server the way the app does, and waits for its threads.
 */
public final class TraceTestSupport {

    private TraceTestSupport() {
    }

    public static StubServer start() throws Exception {
        StubServer server = Session.start();
        Configure.HOST = server.url();
        useApplication().startTrace("nj", new Proxy("pin-1"));
        idleWorker();
        // Popping after the loopers run drops any record left by startTrace, so tests see only
        // their own records.
        QiDianTrace.getInstance().pop();
        return server;
    }

    /** Each test has its own Application; the tracker keeps the first context it is given. */
    public static QidianAnalysis useApplication() throws Exception {
        // mContext is static; setting it to null by reflection lets getInstance take the current
        // Application instead of one from an earlier test.
        Field field = QidianAnalysis.class.getDeclaredField("mContext");
        field.setAccessible(true);
        field.set(null, null);
        return QidianAnalysis.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs what is queued on the tracker's work thread. */
    public static void idleWorker() {
        // Idles the worker looper first and then the main looper, so work the worker posts to the
        // main thread also runs in this call.
        shadowOf(QiDianMain.make().getMWorkHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A converter as the app's AnalyticsReporter builds them. */
    public static QidianAnalysis.QiDianDataConverter event(final int type, final String businessId) {
        return new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                EventReportInfo info = new EventReportInfo(RuntimeEnvironment.getApplication(), type);
                info.business_id = businessId;
                return info;
            }

            @Override
            public PVReportInfo converPVData() {
                PVReportInfo info = new PVReportInfo(RuntimeEnvironment.getApplication(), type);
                info.business_id = businessId;
                return info;
            }
        };
    }

    /**
     * Returns the pin it was given and null for every other value; the pin field of report bodies
     * comes from here.
     */
    public static final class Proxy implements QidianAnalysis.IRunningEnvironmentProxy {
        private final String pin;

        public Proxy(String pin) {
            this.pin = pin;
        }

        @Override public String getDeviceId() { return null; }
        @Override public String getAndroidId() { return null; }
        @Override public String getPin() { return pin; }
        @Override public String getToken() { return null; }
        @Override public String getOaId() { return null; }
        @Override public String getReleaseVersion() { return null; }
        @Override public String getChannel() { return null; }
    }
}
