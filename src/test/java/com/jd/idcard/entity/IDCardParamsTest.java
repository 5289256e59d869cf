/*
 * Checks how IDCardParams.Builder reads settings from a Bundle whose server_data holds JSON, and
 * that toJson output reads back through the Builder's JSONObject constructor. The bundle helper
 * fixes businessId and identitySDKUUID, so only server_data changes between cases. Config values
 * arrive as strings and are read as numbers or flags. Times given in seconds come out in
 * milliseconds, and malformed data makes build throw InvalidParameterException.
 */
package com.jd.idcard.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.InvalidParameterException;

@RunWith(RobolectricTestRunner.class)
public class IDCardParamsTest {

    /**
     * Three sections: idcardOcrSdk and idcardOcrSdkDowngraded carry thresholds, and
     * verificationSdk carries a retry count, two times in seconds and a report flag given as the
     * string TRUE.
     */
    private static final String SERVER_DATA = "{\"idcardOcrSdk\":{\"config\":{\"idcard_thIDCard\":\"0.8\",\"idcard_frameNum\":\"3\"}},"
            + "\"idcardOcrSdkDowngraded\":{\"config\":{\"idcard_thBlur\":\"0.5\"}},"
            + "\"verificationSdk\":{\"config\":{\"sdk_verification_retry_count\":\"2\",\"sdk_idcard_detection_timeout\":\"20\","
            + "\"sdk_idcard_detection_degradation_time\":\"12\",\"sdk_idcard_report_enable\":\"TRUE\"}}}";

    private static Bundle bundle(String serverData) {
        Bundle bundle = new Bundle();
        bundle.putString("businessId", "biz1");
        bundle.putString("identitySDKUUID", "uuid-1");
        bundle.putString("server_data", serverData);
        return bundle;
    }

    @Test
    public void bundleWithServerDataSetsThresholdsAndTimes() {
        IDCardParams params = new IDCardParams.Builder(bundle(SERVER_DATA)).build();

        assertEquals("uuid-1", params.getIdentitySDKUUID());
        assertEquals(0.8f, params.getIdCardConfig().thIDCard, 0f);
        assertEquals(3, params.getIdCardConfig().frameNum);
        assertEquals(0.5f, params.getIdCardDowngradeConfig().thBlur, 0f);
        // thReflection is absent from the data, so 2.0 is the value the downgrade config keeps
        // without it.
        assertEquals(2.0f, params.getIdCardDowngradeConfig().thReflection, 0f);
        assertEquals(2, params.getRetryCount());
        // The detection timeout of 20 seconds is read as 20000 ms; the degradation time of 12
        // likewise becomes 12000.
        assertEquals(20000.0, params.getOcrCheckTime(), 0);
        assertEquals(12000, params.getDowngradeTime());
        assertEquals(true, params.isUploadThumbnail());
    }

    @Test
    public void badServerDataIsRefused() {
        // Each string must make build throw: text that is not JSON, a frame count that is not an
        // integer, and an empty OCR config with or without a verificationSdk section.
        for (String data : new String[]{"not json",
                "{\"idcardOcrSdk\":{\"config\":{\"idcard_frameNum\":\"5.0\"}}}",
                "{\"idcardOcrSdk\":{\"config\":{}}}",
                "{\"idcardOcrSdk\":{\"config\":{}},\"verificationSdk\":{\"config\":{}}}"}) {
            try {
                new IDCardParams.Builder(bundle(data)).build();
                fail(data);
            } catch (InvalidParameterException expected) {
            }
        }
        // Without an idcardOcrSdk section, build succeeds; there is then no downgrade config, and
        // the check time is 30000 ms.
        IDCardParams noOcrConfig = new IDCardParams.Builder(bundle("{\"verificationSdk\":{}}")).build();
        assertNull(noOcrConfig.getIdCardDowngradeConfig());
        assertEquals(30000.0, noOcrConfig.getOcrCheckTime(), 0);
    }

    @Test
    public void toJsonReadsBackThroughTheJsonBuilder() throws Exception {
        IDCardParams params = new IDCardParams.Builder().setBusinessId("biz1").setOcrCheckTime(12000).setIdCard_No("110").build();

        // toJson gives a string that the Builder's JSONObject constructor reads back into the same
        // business id, card number and check time.
        IDCardParams back = new IDCardParams.Builder(new JSONObject(params.toJson())).build();

        assertEquals("biz1", back.getBusinessId());
        assertEquals("110", back.getIdCard_No());
        assertEquals(12000.0, back.getOcrCheckTime(), 0);
    }
}
