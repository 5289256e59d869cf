/*
 * Compile-time build constants for this library: a release, non-debug build with no flavor,
 * version code 10 and a snapshot version name.
 */
package com.jd.jrapp.library.common.ui;

public final class BuildInfo {

    public static final boolean debug = false;
    public static final String libraryPackage = "com.jd.jrapp.library.common.ui";
    public static final String buildType = "release";
    public static final String flavor = "";
	public static final int versionCode = 10;

    public static final String versionName = "1.1.6.1-androidx-SNAPSHOT";

}
