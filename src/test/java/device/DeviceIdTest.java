package device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void deviceIdIsTheAndroidIdOnNewSystemsAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", DeviceInfo2.getJrappId(context));
        assertEquals("9774d56d682e549c", context.getSharedPreferences("_device2020", 0).getString("deviceId", null));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals("9774d56d682e549c", DeviceInfo2.getDeviceId(context, "jrapp"));
        assertEquals("", DeviceInfo2.getImei(context));
    }

    @Test
    public void storedImeiIsReturnedOnlyWhenItsHashMatches() {
        String imei = "356938035643809";
        String hash = ImeiReader.sha256Hex(imei);
        assertEquals(64, hash.length());
        String payload = new String(Base64.encode(imei.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        String stored = payload.substring(0, 3) + hash.substring(32) + hash.substring(0, 32) + payload.substring(3);

        assertEquals(imei, ImeiReader.decodeVerifiedImei(stored));
        String tampered = (stored.charAt(0) == 'A' ? "B" : "A") + stored.substring(1);
        assertEquals("", ImeiReader.decodeVerifiedImei(tampered));
        assertEquals("", ImeiReader.decodeVerifiedImei("short"));
    }
}
