/*
 * Checks the device and token helpers under Robolectric. The device ID falls back to the Android
 * ID in secure settings until an ID is stored through setDeviceID. The OAID and token calls report
 * through a LorasHttpCallback whose outcomes are collected in call order, and the token getToken
 * hands back is the device ID, cached per app and pin.
 */
package com.selroza.risk.biometric.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.selroza.risk.util.httputil.LorasHttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdComesFromAndroidIdUntilTheAppSetsOne() {
        // Robolectric starts with no Android ID, so one is written first; each fallback
        // expectation below depends on this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        assertEquals("a1b2c3", BaseInfoService.getAndroidID(context));
        assertEquals("a1b2c3", BaseInfoService.getInstance(context).getDeviceID(context));
        // Slot 2 is accepted and used, and slot 1 set afterwards replaces it. Slot 3 is refused
        // with false and leaves first in place.
        assertTrue(BaseInfoService.setDeviceID(context, 2, "second"));
        assertEquals("second", BaseInfoService.getInstance(context).getDeviceID(context));
        assertTrue(BaseInfoService.setDeviceID(context, 1, "first"));
        assertEquals("first", BaseInfoService.getInstance(context).getDeviceID(context));
        assertFalse(BaseInfoService.setDeviceID(context, 3, "third"));
        assertEquals("", BaseInfoService.getIMEI(context));
    }

    @Test
    public void oaidAndTokenReachTheirCallbacks() {
        List<String> results = new ArrayList<>();
        // Each callback path tags its entry, so the final list shows which path ran and with what
        // code.
        LorasHttpCallback callback = new LorasHttpCallback() {
            @Override
            public void onSuccess(String result) {
                results.add("ok:" + result);
            }

            @Override
            public void onFailInCurentThread(int code, String msg) {
                results.add("fail:" + code);
            }

            @Override
            public void onFailInNetThread(int code, String msg) {
                results.add("net:" + code);
            }
        };
        // No waiting follows these four calls, so every callback must have run by the time the
        // list is compared. A null context and an empty app ID both fail with code 902, and the
        // OAID success carries an empty result here.
        BaseInfoService.getOAID(context, callback);
        BaseInfoService.getOAID(null, callback);
        BiometricManager.getInstance().getToken(context, "app1", "pin1", callback);
        BiometricManager.getInstance().getToken(context, "", "pin1", callback);

        String token = BaseInfoService.getInstance(context).getDeviceID(context);
        assertEquals(List.of("ok:", "fail:902", "ok:" + token, "fail:902"), results);
        assertEquals(token, BiometricManager.getInstance().getCacheTokenByBizId(context, "app1", "pin1"));
    }
}
