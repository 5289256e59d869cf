/*
 * Receives an HTTP outcome: the result text on success, or a failure code with a message through
 * one of two failure methods.
 */
package com.selroza.risk.util.httputil;

public interface LorasHttpCallback {

    void onSuccess(String result);

    void onFailInCurentThread(int code, String msg);

    void onFailInNetThread(int code, String msg);
}
