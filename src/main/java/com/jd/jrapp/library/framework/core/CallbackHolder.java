/*
 * Hands one callback between screens through a static slot: setCallback stores it, getCallback
 * reads it, and each set replaces the previous one.
 */
package com.jd.jrapp.library.framework.core;

/**
 * <p>Title: CallbackHolder</p>
 * <p>Description: Activity或Fragment间传递回调函数</p>
 */
public class CallbackHolder 
{
	private static Callback2 callback;
	
	public static void setCallback(Callback2 value) {
		callback = value;
	}
	
	public static Callback2 getCallback() {
		return callback;
	}
	
	public interface Callback2 {
		void onResult(Object value);
	}
}
