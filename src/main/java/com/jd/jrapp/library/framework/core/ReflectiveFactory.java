/*
 * Builds ReflectiveFactory subclasses from a class and an argument list: newInstance asks
 * findConstructor for a public constructor whose parameters accept the arguments, then invokes it
 * with those arguments.
 */
package com.jd.jrapp.library.framework.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Name: ReflectiveFactory<br/>
 * Description: 反射工厂类
 */
public abstract class ReflectiveFactory {
    protected String tag = ReflectiveFactory.class.getSimpleName();
    
    /**
     * Only public constructors are searched. The first one whose parameter count equals
     * args.length, and whose every parameter type accepts the runtime class of the matching
     * argument, is returned; otherwise the result is null. For example, an Activity argument fits
     * a (Context) parameter because Activity is a Context subclass.
     */
    private static Constructor<?> findConstructor(Class<?> clazz, Object... args){
        Constructor<?>[] cs = clazz.getConstructors();
        for (Constructor<?> c : cs){
            boolean isMatched = true;
            Class[] parameterTypes = c.getParameterTypes();
            if ((parameterTypes.length == args.length)){
                for (int i = 0 ; i < parameterTypes.length ; i++){
                    if (!parameterTypes[i].isAssignableFrom(args[i].getClass())){
                        isMatched = false;
                        break;
                    }
                }
            }else{
                isMatched = false;
            }
            
            if (isMatched){
                return c;
            }
        }
        
        return null;
    }
    
    
    /**
     * Returns null when no constructor fits, or after printing the stack trace if the constructor
     * cannot be called or throws.
     */
    @SuppressWarnings("unchecked")
    public static<D extends ReflectiveFactory> D newInstance(Class<D> clazz, Object... args){
        Constructor<?> c = findConstructor(clazz, args);
        if (c == null) return null;
        
        try {
            // The cast is unchecked, but the constructor came from clazz, so the new object is a
            // D.
            return (D) c.newInstance(args);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
