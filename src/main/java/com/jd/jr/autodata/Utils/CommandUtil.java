/*
 * Uses reflection to read an AIDL proxy's interface descriptor and a named static int transaction
 * code from the proxy's Stub class, making each private member accessible before use.
 */
package com.jd.jr.autodata.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 读取 AIDL 代理对象的接口描述与事务号
 */
public class CommandUtil {

    public static String getInterfaceDescriptor(Object proxy) throws Exception {
        Method method = proxy.getClass().getDeclaredMethod("getInterfaceDescriptor");
        method.setAccessible(true);
        return (String) method.invoke(proxy);
    }

    /**
     * 事务号是代理所在 Stub 类的静态字段，如 TRANSACTION_getDeviceId
     */
    public static int getTransactionId(Object proxy, String name) throws Exception {
        // A generated proxy is nested inside its Stub, so the codes live in the enclosing class; a
        // top-level class is searched itself.
        Class<?> stub = proxy.getClass().getEnclosingClass();
        if (stub == null) {
            stub = proxy.getClass();
        }
        Field field = stub.getDeclaredField(name);
        field.setAccessible(true);
        // getInt(null) only works for a static int field; an unknown name throws
        // NoSuchFieldException.
        return field.getInt(null);
    }
}
