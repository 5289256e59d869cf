/*
 * Build constants for the device library. DEBUG compares two different string literals, so it is
 * always false, while BUILD_TYPE is fixed to release.
 */
package device;

public final class DeviceBuildInfo {
  public static final boolean DEBUG = "true".equals("false");
  public static final String LIBRARY_PACKAGE = "com.jdd.android.library.device";
  /**
   * debug | release
   */
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0-androidx-SNAPSHOT";
}
