// Stand-in for the Pandora debug kit (pandora.kit.sdk): keeps the app name and application it is
// started with; the kit's debug panels are not part of the stand-in.
package pandora.kit.sdk.core.api;

import android.app.Application;

public final class PandoraKit {

    private static String appName;
    private static Application application;

    private PandoraKit() {
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void init(Application app) {
        application = app;
    }

    /** The application the kit was started with, null before init. */
    public static Application getApplication() {
        return application;
    }

    public static String getAppName() {
        return appName;
    }
}
