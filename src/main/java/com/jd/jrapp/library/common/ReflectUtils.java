/*
 * Looks up a field by name on a class and then on each superclass in turn, and can make the found
 * field accessible.
 */
package com.jd.jrapp.library.common;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtils {

    /**
     * 在类及其父类中查找字段
     *
     * @param accessible true时设为可访问
     * @return 找不到时为null
     */
    public static Field findField(Class<?> clazz, String name, boolean accessible) {
        // Walks up until getSuperclass returns null, so the most derived declaration wins over a
        // same-named field higher up.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (accessible) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached when no class in the chain declares the name, or when clazz itself is null.
        return null;
    }
}
