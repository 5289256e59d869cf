package renrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.dalsalio.GatewayTestServer;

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
        GatewayTestServer server = new GatewayTestServer();
        server.routes.put("/ping", body -> "pong");
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(PassThroughInterceptor.create()).build();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/ping")).build()).execute()) {
                assertEquals("pong", response.body().string());
            }
            RenrolorInit.init(null);
            assertNull(RenrolorDataManager.getInstance().getDataList());
        } finally {
            server.stop();
        }
    }
}
