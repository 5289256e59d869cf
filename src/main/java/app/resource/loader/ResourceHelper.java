/*
 * Has no members and cannot be instantiated, since its only constructor is private.
 */
package app.resource.loader;

public final class ResourceHelper {
    private ResourceHelper() {

    }


}
