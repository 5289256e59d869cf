/*
 * Singleton whose logging flag starts as DebugConfig.DEBUG; nothing in this class changes it
 * afterwards.
 */
package logo;

public class StatsConfig {

    private static final StatsConfig instance = new StatsConfig();

    private boolean loggingEnabled = DebugConfig.DEBUG;

    public static StatsConfig getInstance() {
        return instance;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }
}
