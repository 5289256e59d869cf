/*
 * Creates dynamic proxies for the given interfaces; this base handler answers every call with
 * null, so subclasses override invoke to give calls meaning.
 */
package net.dalsalio.tracking;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyInvocationHandler implements InvocationHandler {

	public static Object newProxy(Class[] cls, ProxyInvocationHandler proxyInvocationHandler) {
		Object proxy = Proxy.newProxyInstance(ProxyInvocationHandler.class.getClassLoader(), cls, proxyInvocationHandler);
		return proxy;
	}

	@Override
	public Object invoke(Object object, Method method, Object[] args) throws Throwable {
		return null;
	}
}
