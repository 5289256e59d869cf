/*
 * OkHttp interceptor that forwards each request unchanged and returns the downstream response as
 * is. create() simply constructs a new instance.
 */
package renrolor.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PassThroughInterceptor implements Interceptor {
    public static PassThroughInterceptor create() {
        return new PassThroughInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
