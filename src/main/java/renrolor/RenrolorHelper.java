/*
 * Cannot be instantiated, because its only constructor is private, and it declares no other
 * members.
 */
package renrolor;

public final class RenrolorHelper {
    private RenrolorHelper() {
    }
}
