/*
 * Base for RenrolorModule implementations that supplies an empty description and reports itself
 * disabled.
 */
package renrolor;

public abstract class DefaultRenrolorService implements RenrolorModule {
    public String getDescription() {
        return "";
    }

    public boolean isEnabled() {
        return false;
    }
}
