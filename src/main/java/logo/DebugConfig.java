/*
 * Fixed debug switch. LogUtils and StatsConfig read it, and false turns both off.
 */
package logo;

public class DebugConfig {

    public static final boolean DEBUG = false;
}
