/*
 * Declares an empty final class whose private constructor blocks outside instantiation.
 */
package device;

public final class ImeiUtil {

	private ImeiUtil() {}
}
