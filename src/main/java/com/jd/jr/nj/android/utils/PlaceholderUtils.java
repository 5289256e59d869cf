/*
 * Declares an empty utility class with no fields or methods.
 */
package com.jd.jr.nj.android.utils;

public class PlaceholderUtils {
}
