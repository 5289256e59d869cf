/*
 * Creates network implementations by type code. Only TYPE_OKHTTP (1) yields an OkHttpNetwork;
 * every other code returns null.
 */
package app.network.factory;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.AbstractNetwork;
import com.jd.jrapp.library.libnetworkcore.okhttp.OkHttpNetwork;

public class NetworkFactory {
    public static final int TYPE_OKHTTP = 1;

    public static AbstractNetwork createNetwork(Context context, int type) {
        if (type == TYPE_OKHTTP) {
            return new OkHttpNetwork(context);
        }
        return null;
    }
}
