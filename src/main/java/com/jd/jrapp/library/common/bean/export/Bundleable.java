/*
 * Single contract the export beans use to flatten themselves into a Bundle.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;

/**
 * 对象转换成 Bundle
 */
public interface Bundleable {
    Bundle asBundle();
}
