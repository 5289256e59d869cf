// Stand-in for the Pandora debug kit (pandora.kit.sdk): the app starts it with its name and
// application; the kit's debug panels are not part of the stand-in.
package pandora.kit.sdk.core.api;

import android.app.Application;

public final class PandoraKit {

    private PandoraKit() {
    }

    public static void setAppName(String name) {
    }

    public static void init(Application app) {
    }
}
