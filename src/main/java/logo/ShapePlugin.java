/*
 * Singleton hotfix plugin for the id "shape", with package format version 1.
 */
package logo;

public class ShapePlugin extends HotfixPlugin {

    private static final ShapePlugin instance = new ShapePlugin();

    private ShapePlugin() {
        super("shape", 1);
    }

    public static ShapePlugin getInstance() {
        return instance;
    }
}
