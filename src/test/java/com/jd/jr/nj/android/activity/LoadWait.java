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

    /**
     * Waits until the server has received a request on the paths whose body holds the given text. It looks
     * through every request so far, which doesn't wait for the paths, so the main looper runs between looks
     * (the request may follow an answer that the main thread handles).
     */
    public static void sent(StubServer server, String paths, String text) {
        Session.await(() -> server.received(".*").stream().anyMatch(seen -> seen.path.matches(paths) && seen.body.contains(text)));
    }

    public static void network(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
