/*
 * Checks that PassThroughInterceptor lets an OkHttp call return the server's body unchanged, and
 * that RenrolorInit.init(null) leaves RenrolorDataManager with a null data list.
 */
package renrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import renrolor.interceptor.PassThroughInterceptor;

@RunWith(RobolectricTestRunner.class)
public class PassThroughInterceptorTest {

    @Test
    public void releaseInspectorChangesNothing() throws Exception {
        StubServer server = Session.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(PassThroughInterceptor.create()).build();
            try (Response response = client.newCall(new Request.Builder().url(server.url() + "/stub/files/avatar.png").build()).execute()) {
                // The body must be exactly the stub file's content, and try-with-resources closes
                // the response.
                assertEquals("avatar", response.body().string());
            }
            RenrolorInit.init(null);
            assertNull(RenrolorDataManager.getInstance().getDataList());
        } finally {
            // The server is stopped even when an assertion fails.
            Session.stop(server);
        }
    }
}
