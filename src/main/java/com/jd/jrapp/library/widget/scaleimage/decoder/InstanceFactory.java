/*
 * Produces a new instance of T on demand; creation can fail with any of the reflection exceptions
 * declared.
 */
package com.jd.jrapp.library.widget.scaleimage.decoder;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public interface InstanceFactory<T> {

    @NonNull
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

}
