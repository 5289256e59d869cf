/*
 * Checks how DeviceInfo2 picks and keeps a device ID, and how ImeiReader checks a stored IMEI.
 * Without an Android ID, a UUID is made and written to external storage. With one, the Android ID
 * is used and saved in shared preferences, so later changes don't alter it. A stored IMEI is
 * returned only if the hash embedded in it matches.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Before
    public void forgetTheCachedIds() throws Exception {
        // The IDs are cached in static fields that outlive a single test, so both are reset by
        // reflection; renaming either field makes this throw NoSuchFieldException.
        Field deviceId = DeviceInfo2.class.getDeclaredField("deviceIdCache");
        Field uuid = DeviceInfo2.class.getDeclaredField("uuidCache");
        deviceId.setAccessible(true);
        uuid.setAccessible(true);
        deviceId.set(null, "");
        uuid.set(null, null);
    }

    @Test
    public void withoutAnAndroidIdANewUuidIsStoredAndKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An Android ID set empty, granted storage permissions and mounted storage lead it to the
        // UUID file.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        String id = DeviceInfo2.getJrappId(context);
        // 36 characters is a UUID in its usual text form: 32 hex digits and four hyphens.
        assertEquals(36, id.length());
        File stored = new File(Environment.getExternalStorageDirectory(), "jrapp/" + DeviceInfo2.UUID_FILE_NAME);
        assertEquals(id, new String(Files.readAllBytes(stored.toPath())));
    }

    @Test
    public void deviceIdIsTheAndroidIdOnNewSystemsAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", DeviceInfo2.getJrappId(context));
        // The chosen ID is saved under deviceId in the _device2020 preferences.
        assertEquals("9774d56d682e549c", context.getSharedPreferences("_device2020", 0).getString("deviceId", null));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // The setting changes, yet the saved ID is still returned.
        assertEquals("9774d56d682e549c", DeviceInfo2.getDeviceId(context, "jrapp"));
        assertEquals("", DeviceInfo2.getImei(context));
    }

    @Test
    public void storedImeiIsReturnedOnlyWhenItsHashMatches() {
        String imei = "356938035643809";
        String hash = ImeiReader.sha256Hex(imei);
        assertEquals(64, hash.length());
        String payload = new String(Base64.encode(imei.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        // Worked layout: the 15 IMEI bytes encode to 20 Base64 characters, and the 64-character
        // hash is split with its halves swapped into the gap after the third. That gives 84
        // characters: 3 of payload, the hash's last 32, its first 32, then the other 17 of
        // payload.
        String stored = payload.substring(0, 3) + hash.substring(32) + hash.substring(0, 32) + payload.substring(3);

        assertEquals(imei, ImeiReader.decodeVerifiedImei(stored));
        // Changing the first payload character alters the decoded IMEI, so its hash no longer
        // matches and an empty string comes back; a 5-character string too short to hold the hash
        // does the same.
        String tampered = (stored.charAt(0) == 'A' ? "B" : "A") + stored.substring(1);
        assertEquals("", ImeiReader.decodeVerifiedImei(tampered));
        assertEquals("", ImeiReader.decodeVerifiedImei("short"));
    }
}
