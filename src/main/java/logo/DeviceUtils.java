/*
 * Returns an id for this install: a random UUID is made on the first call, stored through
 * LogoPrefs, and returned by every later call.
 */
package logo;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 本机唯一标识：首次生成后存于 LogoPrefs
     */
    public static synchronized String getUniqueId(Context context) {
        String id = LogoPrefs.getDeviceId(context);
        // Because the method is synchronized, two first calls cannot each store a different UUID.
        // A stored empty value also gets a fresh id.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            LogoPrefs.setDeviceId(context, id);
        }
        return id;
    }
}
