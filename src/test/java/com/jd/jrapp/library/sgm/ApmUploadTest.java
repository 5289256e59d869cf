/*
 * Tests APM uploads against a StubServer. setUp starts the server, creates a crash directory under
 * the app cache, and calls ApmTestSupport.init so each test gets a fresh collector pointed at that
 * server. The tests queue an error record and a hooked HttpURLConnection call, then wait for the
 * init, error and network uploads. They also drive JavaCrashHandler with a crash and feed a
 * tombstone file to NativeCrashHandler's private callback. Trace and crash bodies are opened with
 * ApmTestSupport.open before their JSON fields are checked.
 */
package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;
import com.jd.jrapp.library.sgm.bean.ApmErrorLogMonitor;
import com.jd.jrapp.library.sgm.crash.JavaCrashHandler;
import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;
import com.jd.jrapp.library.sgm.network.urlconnection.ApmHttpUrlConnection;
import com.jd.jrapp.library.sgm.network.urlconnection.UrlConnectionHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApmUploadTest {

    private StubServer server;
    private File crashDir;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
        // The crash test later expects this directory to end up empty once the saved crash has
        // been uploaded.
        crashDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash");
        crashDir.mkdirs();
        CrashInitParameters parameters = new CrashInitParameters();
        // Points the crash handler at the test's directory for writing crash logs.
        parameters.logDir = crashDir.getPath();
        ApmTestSupport.init(server, parameters);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, so no server outlives its test.
        Session.stop(server);
    }

    /** {app name header, token header, opened body} of the first request on path. */
    private String[] await(String path) throws Exception {
        StubServer.Seen seen = ApmTestSupport.await(server, path);
        // The body is returned still encoded; decrypt opens it when a test needs its JSON.
        return new String[]{seen.headers.getFirst("Sgm-App-Name"), seen.headers.getFirst("Sgm-Token"), seen.body};
    }

    private static String decrypt(String body) throws Exception {
        return ApmTestSupport.open(body);
    }

    @Test
    public void queuedRecordsAreSentInBatchesAfterServerInit() throws Exception {
        ApmErrorLogMonitor error = new ApmErrorLogMonitor();
        // Queues an error record with type 3 and a message; the message is later expected as erm
        // in the trace/4 batch.
        error.type = 3;
        error.errorMsg = "bad sign";
        ApmInstance.getInstance().addErrorLogMonitor(error);

        // The hook wraps the real connection in ApmHttpUrlConnection. getResponseCode performs the
        // request, which produces a network record for /log/android with status 200.
        HttpURLConnection connection = (HttpURLConnection) UrlConnectionHook.openConnection(
                new URL(server.url() + "/log/android").openConnection());
        assertTrue(connection instanceof ApmHttpUrlConnection);
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();

        String[] init = await("/android/init");
        // The init body is checked as it arrives, without decrypting it, and must carry the app
        // name set in ApmTestSupport.init.
        assertTrue(init[2].contains("\"ap\":\"station\""));

        String[] errors = await("/android/trace/4");
        // The error batch must carry the Sgm-Token header t1, and its opened JSON includes the
        // uuid from the config as dev.
        assertEquals("t1", errors[1]);
        String json = decrypt(errors[2]);
        assertTrue(json.contains("\"erm\":\"bad sign\""));
        assertTrue(json.contains("\"dev\":\"device-1\""));

        String[] network = await("/android/trace/2");
        String netJson = decrypt(network[2]);
        // The network batch records the hooked call's path and its 200 status.
        assertTrue(netJson.contains("\"pa\":\"/log/android\""));
        assertTrue(netJson.contains("\"stu\":200"));
    }

    @Test
    public void javaCrashIsSavedUploadedAndHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // The previous default handler is installed before initialize, so JavaCrashHandler can
        // pick it up and pass the crash on to it.
        Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn[0] = e;
        Thread.setDefaultUncaughtExceptionHandler(previous);
        JavaCrashHandler.getInstance().initialize(RuntimeEnvironment.getApplication(),
                APM.getApmConfig().getCrashParameters(), APM.getProcessId(), "station");

        IllegalStateException crash = new IllegalStateException("order list empty");
        // Calling uncaughtException directly, instead of throwing, keeps the test thread alive.
        JavaCrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);

        // The very same Throwable instance must reach the previous handler.
        assertEquals(crash, handedOn[0]);
        String[] request = await("/android/crash");
        assertEquals("station", request[0]);
        String json = decrypt(request[2]);
        assertTrue(json.contains("java.lang.IllegalStateException"));
        assertTrue(json.contains("order list empty"));
        // Waits up to 50 × 100 ms for the saved crash file to be removed after the upload.
        for (int i = 0; i < 50 && crashDir.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, crashDir.list().length);
    }


    /** The native library calls crashCallback with the tombstone it wrote; no library here, so the test calls it. */
    @Test
    public void nativeTombstoneIsParsedAndUploaded() throws Exception {
        // Writes a tombstone beside the crash directory containing a crash-time line, a
        // pid/tid/thread-name line and two backtrace frames.
        File tombstone = new File(crashDir.getParentFile(), "tombstone_01");
        java.nio.file.Files.write(tombstone.toPath(), ("Crash time: '2026-12-15T10:00:00'\n"
                + "pid: 4321, tid: 4330, name: RenderThread  >>> com.jd.jr.nj.android <<<\n"
                + "\nbacktrace:\n    #00 pc 0000f0a0  /data/app/lib/arm64/libimage.so (decode+16)\n"
                + "    #01 pc 0000f1b0  /system/lib64/libc.so (abort+8)\n\n").getBytes(StandardCharsets.UTF_8));
        java.lang.reflect.Method callback = com.jd.jrapp.library.sgm.crash.NativeCrashHandler.class.getDeclaredMethod(
                "crashCallback", String.class, String.class, boolean.class, boolean.class, String.class);
        callback.setAccessible(true);
        // The callback is static, so it is invoked with a null receiver; the tombstone's path and
        // file name come first in its arguments.
        callback.invoke(null, tombstone.getPath(), tombstone.getName(), true, false, null);

        String[] request = await("/android/crash");
        String json = decrypt(request[2]);
        // The parsed record must report cty 2, the first frame's library libimage.so as cm, the
        // thread name RenderThread and pid 4321, taken from the header line.
        assertTrue(json.contains("\"cty\":2"));
        assertTrue(json.contains("\"cm\":\"libimage.so\""));
        assertTrue(json.contains("\"tn\":\"RenderThread\""));
        assertTrue(json.contains("\"pid\":4321"));
    }
}
