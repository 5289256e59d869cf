/*
 * Static entry points for the module. The shorter init overloads delegate to the three-argument
 * form, passing null for modules and config. enabled defaults to false, getHost returns null,
 * getPort always returns 8080, and the setters change nothing.
 */
package renrolor;

import android.app.Application;

import com.jd.jrapp.library.libnetworkbase.JRHttpClientConfig;

import java.util.List;

public class RenrolorInit {

    public static boolean enabled = false;

    public static void init(Application application) {

        init(application, null, null);
    }

    public static void init(Application application, List<DefaultRenrolorService> modules) {
        init(application, modules, null);
    }

    public static void init(Application application, List<DefaultRenrolorService> modules, JRHttpClientConfig config) {
    }

    public static String getHost() {
        return null;
    }

    public static int getPort() {
        return 8080;
    }

    public static void setHost(String host) {
    }

    public static void setPort(int port) {
    }
}
