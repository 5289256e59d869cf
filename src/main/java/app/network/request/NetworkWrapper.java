/*
 * Wraps the AbstractNetwork that NetworkFactory returns for TYPE_OKHTTP and forwards each INetwork
 * call to it unchanged. sendBlockingRequest builds a synchronous form on top of the asynchronous
 * sendRequest. It parks the calling thread on a latch until either callback fires.
 */
package app.network.request;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.AbstractNetwork;
import com.jd.jrapp.library.libnetworkbase.ICall;
import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.INetwork;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import app.network.factory.NetworkFactory;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class NetworkWrapper<T extends JRResponse> implements INetwork {
    private AbstractNetwork delegate;

    public NetworkWrapper(Context context) {
        // TYPE_OKHTTP is the only type for which the factory returns a non-null network.
        delegate = NetworkFactory.createNetwork(context, NetworkFactory.TYPE_OKHTTP);
    }

    // Sends the request asynchronously and blocks until the callback delivers a result.
    @Deprecated
    public T sendBlockingRequest(JRRequest jrRequest) {
        CountDownLatch latch = new CountDownLatch(1);
        // The one-element array lets the anonymous callback store the result. Because countDown
        // happens before await returns, the waiting thread sees the stored value.
        final JRResponse[] response = new JRResponse[1];
        sendRequest(jrRequest, new IJRResponseCallback() {
            @Override
            public void onFailure(ICall iCall, int code, String message, Exception e) {
                // A failure becomes a response carrying its code and message, so the caller gets a
                // response in both cases.
                response[0] = new JRResponse.Builder().code(code).message(message).build();
                latch.countDown();
            }

            @Override
            public void onResponse(ICall iCall, JRResponse jrResponse) throws IOException {
                response[0] = jrResponse;
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the method returns whatever has been stored so
            // far, which is null if no callback has run.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        }
        // The cast to T is unchecked, so a mismatched type shows up as a ClassCastException at the
        // caller.
        return (T) response[0];
    }

    @Override
    public boolean isRequestRunning(String requestTag) {
        return this.delegate.isRequestRunning(requestTag);
    }

    @Override
    public ICall sendRequest(JRRequest jrRequest, IJRResponseCallback callback) {
        return this.delegate.sendRequest(jrRequest, callback);
    }

    @Override
    public JRResponse sendSyncRequest(JRRequest jrRequest) {
        return this.delegate.sendSyncRequest(jrRequest);
    }
}
