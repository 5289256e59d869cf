/*
 * Holds the Context a container is built with, for subclasses to read.
 */
package com.jd.jrapp.library.framework.core.container;

import android.content.Context;

/**
 * 容器基类：持有所在的上下文
 */
public abstract class BaseContainer {

    protected Context context;

    public BaseContainer(Context context) {
        this.context = context;
    }
}
