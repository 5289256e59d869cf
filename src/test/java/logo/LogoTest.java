/*
 * Robolectric tests for the logo package. They cover four areas: checking, downloading,
 * md5-checking and installing plugin updates; sending queued events and keeping or dropping each
 * one by HTTP status; storing identifiers and switches in preferences; and the digest helpers.
 * setUp starts a stub HTTP server before each test and tearDown stops it. The update and event
 * tests point the code under test at that server's URL before calling it.
 */
package logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LogoTest {

    Context context;
    StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /**
     * Builds an in-memory zip with one entry of UTF-8 content. The try-with-resources closes the
     * ZipOutputStream before toByteArray is read, so the archive's trailing directory is written
     * and the returned bytes form a complete zip.
     */
    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void pluginUpdateIsCheckedDownloadedVerifiedAndInstalled() throws Exception {
        byte[] shape = zip("rules.json", "{\"v\":3}");
        byte[] getback = zip("main.dex", "dex");
        server.putFile("shape.zip", shape);
        server.putFile("getback.zip", getback);
        // shape is advertised with the real md5 of its zip and forceUpdate true. getback is
        // advertised with a digest that differs from its bytes and forceUpdate false, so one
        // install must succeed and the other must be refused.
        JSONArray updates = new JSONArray()
                .put(new JSONObject().put("pluginName", "shape").put("url", server.url() + "/stub/files/shape.zip").put("md5", HashUtils.md5Hex(shape))
                        .put("forceUpdate", true).put("size", shape.length).put("formatVersion", 1).put("pluginVersion", 3))
                .put(new JSONObject().put("pluginName", "getback").put("url", server.url() + "/stub/files/getback.zip").put("md5", "0000")
                        .put("forceUpdate", false).put("size", getback.length).put("formatVersion", 1).put("pluginVersion", 2));
        server.put("/update", "{\"updates\":" + updates + "}");
        // UPDATE_URL is a static field, so HotfixUpgrade reads the stub's /update answer instead
        // of its usual host.
        ApiConfig.UPDATE_URL = server.url() + "/update";

        HotfixUpgrade upgrade = new HotfixUpgrade(context);
        assertEquals(HotfixUpgrade.UpgradeStatus.FORCE_UPDATE, upgrade.getUpgradeStatus("shape"));
        assertEquals(HotfixUpgrade.UpgradeStatus.NOT_FORCE_UPDATE, upgrade.getUpgradeStatus("getback"));
        // The update query must send a non-empty body that does not contain the text plugins.
        assertFalse(server.received("/update").get(0).body.isEmpty());
        assertFalse(server.received("/update").get(0).body.contains("plugins"));

        assertTrue(upgrade.updatePlugin("shape"));
        // A verified install stores the advertised pluginVersion 3, and rules.json is unpacked
        // into the plugin's install dir with its content intact.
        assertEquals(3, upgrade.getPluginVersion("shape"));
        assertEquals("{\"v\":3}", new String(FileUtils.readBytes(new File(ShapePlugin.getInstance().getInstallDir(context), "rules.json")), "UTF-8"));

        // a package whose md5 does not match is refused
        assertFalse(upgrade.updatePlugin("getback"));
        // After the refusal the version stays 0 and nothing from the package is unpacked.
        assertEquals(0, upgrade.getPluginVersion("getback"));
        assertFalse(new File(GetbackPlugin.getInstance().getInstallDir(context), "main.dex").exists());
    }

    @Test
    public void eventBatchesAreDroppedOn2xxAnd4xxAndKeptOtherwise() throws Exception {
        EventQueue queue = new EventQueue(context);
        queue.addEvent("{\"e\":1}");
        queue.addEvent("{\"e\":2}");
        queue.addEvent("{\"e\":3}");
        // Event 2 is mapped to a 404 and event 3 to a 503, while event 1 gets the stub's default
        // answer.
        server.put("/events", "{\"match\":[{\"e\":2,\"httpStatus\":404},{\"e\":3,\"httpStatus\":503}]}");
        new EventSubmitter(server.url() + "/events", queue).run();
        // Each event is posted as its own body, in queue order. Only the 503 event stays queued,
        // while the default answer and the 404 both drop their events.
        assertEquals(Arrays.asList("{\"e\":1}", "{\"e\":2}", "{\"e\":3}"),
                server.received("/events").stream().map(s -> s.body).collect(Collectors.toList()));
        assertEquals("[{\"e\":3}]", Arrays.toString(queue.peekBatch()));
    }

    @Test
    public void prefsKeepIdentifiersOnceInOrderAndTheUniqueIdIsStable() {
        // addImei returns true only for a value not yet stored: the repeat of the first identifier
        // and the empty string both return false. getImeis keeps the values in the order they were
        // added.
        assertTrue(LogoPrefs.addImei(context, "356938035643809"));
        assertTrue(LogoPrefs.addImei(context, "356938035643817"));
        assertFalse(LogoPrefs.addImei(context, "356938035643809"));
        assertFalse(LogoPrefs.addImei(context, ""));
        assertEquals("[356938035643809, 356938035643817]", Arrays.toString(LogoPrefs.getImeis(context)));
        // The global switch reads as on before any value is stored, and storing 0 turns it off.
        assertTrue(LogoPrefs.isGlobalSwitchOn(context));
        LogoPrefs.setGlobalSwitch(context, 0);
        assertFalse(LogoPrefs.isGlobalSwitchOn(context));

        // The unique id must not change between calls and must be the value LogoPrefs reports as
        // the device id.
        String id = DeviceUtils.getUniqueId(context);
        assertEquals(id, DeviceUtils.getUniqueId(context));
        assertEquals(id, LogoPrefs.getDeviceId(context));
    }

    @Test
    public void digests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5Hex("abc"));
        // Each byte is read as unsigned and written as two uppercase hex digits, joined by colons:
        // 10 gives 0A, -1 gives FF, 0 gives 00.
        assertEquals("0A:FF:00", DigestUtils.toColonHex(new byte[]{10, -1, 0}));
    }
}
