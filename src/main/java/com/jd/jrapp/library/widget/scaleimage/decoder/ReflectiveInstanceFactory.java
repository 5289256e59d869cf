/*
 * Creates instances of a given class by reflection. With no Bitmap.Config it calls the no-argument
 * constructor; otherwise it calls a public constructor that takes a single Bitmap.Config and
 * passes the stored config.
 */
package com.jd.jrapp.library.widget.scaleimage.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveInstanceFactory<T> implements InstanceFactory<T> {

    private final Class<? extends T> type;
    private final Bitmap.Config config;

    public ReflectiveInstanceFactory(@NonNull Class<? extends T> type) {
        this(type, null);
    }

    public ReflectiveInstanceFactory(@NonNull Class<? extends T> type, Bitmap.Config config) {
        this.type = type;
        this.config = config;
    }

    @Override
    @NonNull
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null config, which is also the one-argument constructor's default, selects the
        // no-argument constructor.
        if (config == null) {
            return type.newInstance();
        } else {
            return type.getConstructor(Bitmap.Config.class).newInstance(config);
        }
    }
}
