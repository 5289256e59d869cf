/*
 * Singleton hotfix plugin with the id "getback" and format version 1; its stored state is keyed by
 * that id.
 */
package logo;

public class GetbackPlugin extends HotfixPlugin {

    private static final GetbackPlugin instance = new GetbackPlugin();

    private GetbackPlugin() {
        super("getback", 1);
    }

    public static GetbackPlugin getInstance() {
        return instance;
    }
}
