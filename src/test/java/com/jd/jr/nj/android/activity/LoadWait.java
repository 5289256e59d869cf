package com.jd.jr.nj.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Waits for what the stand-in server received, and switches the network. */
public final class LoadWait {

    private LoadWait() {
    }

    /** Waits until the server has received a request on the paths whose body holds the given text. */
    public static void sent(StubServer server, String paths, String text) {
        Session.await(() -> {
            for (StubServer.Seen seen : server.received(paths)) {
                if (seen.body.contains(text)) return true;
            }
            return false;
        });
    }

    public static void network(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
