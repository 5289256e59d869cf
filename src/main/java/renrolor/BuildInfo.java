/*
 * Build constants for the library. IS_DEBUG compares two different string literals, so it is
 * always false, just like IS_TEST.
 */
package renrolor;

public final class BuildInfo {
  public static final boolean IS_TEST = false;
  public static final String LIBRARY_ID = "com.jd.jrapp.library.renrolor";
  /**
   * debug | release
   */
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0";
  public static final boolean IS_DEBUG = "true".equals("false");
}
