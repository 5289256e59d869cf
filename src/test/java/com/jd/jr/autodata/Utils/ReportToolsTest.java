/*
 * Checks how ReportTools.getDeviceUuid picks a device id. It uses the Android ID when one is set
 * and stores it in shared preferences. Otherwise it uses a UUID file, which it creates only when
 * external storage is mounted and the storage permissions are granted. setUp points the tracker at
 * this test's Application and resets the cached sDeviceId by reflection.
 */
package com.jd.jr.autodata.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.provider.Settings;

import com.jd.jr.autodata.TraceTestSupport;
import com.jd.jr.autodata.storage.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ReportToolsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TraceTestSupport.useApplication();
        // The id found first is kept for the process; each test starts without one.
        Field cached = ReportTools.class.getDeclaredField("sDeviceId");
        cached.setAccessible(true);
        cached.set(null, "");
    }

    @Test
    public void deviceIdIsTheAndroidIdAndIsStored() {
        // On a device Settings.System forwards android_id to Settings.Secure.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");

        assertEquals("aid-1", ReportTools.getDeviceUuid(app));
        // The id is stored under the key deviceid_qidian in the preferences file
        // qidian_deviceid_2020.
        assertEquals("aid-1", app.getSharedPreferences("qidian_deviceid_2020", 0).getString("deviceid_qidian", ""));
    }

    @Test
    public void withoutAndroidIdAUuidFileIsUsedOnlyWithStoragePermission() {
        // With no Android ID and no storage access, the result is the empty string.
        assertEquals("", ReportTools.getDeviceUuid(app));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = ReportTools.getDeviceUuid(app);
        // 36 characters is the length of a UUID in its usual hyphenated text form.
        assertEquals(36, id.length());
        assertTrue(new File(FileManager.getUUIDFileDir(), UUIDTools.FILE_NAME).isFile());
        // A second call gives back the same id rather than making a new one.
        assertEquals(id, ReportTools.getDeviceUuid(app));
    }
}
