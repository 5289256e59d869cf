/*
 * Contract for opening destinations in one of three ways: by page number plus a parameter string,
 * by URL, or by a ForwardBean. Each variant adds to a base call one or more of these: tracking
 * data, an ExtendForwardParamter, a finish-current flag with a request code, a title or label, or
 * an int array of flags.
 */
package com.jd.jrapp.library.common.source;

import android.content.Context;

/**
 * Forward Navigator.
 */
public interface ForwardNavigator {
    void openPage(int pageNo, String params);
    void openPageWithTrack(int pageNo, String params, String trackData);
    void openPageExtended(int pageNo, String params, String trackData, ExtendForwardParamter extendForwardParamter, boolean isFinishCurrent, int requestCode);
    void openPageExtendedWithFlags(int pageNo, String params, String trackData, ExtendForwardParamter extendForwardParamter, boolean isFinishCurrent, int requestCode, int[] flags);
    void openUrl(String url);
    /**
     * Only the Context-taking variants let the caller name the starting context. Which context the
     * others use is left to the implementation.
     */
    void openUrlFromContext(Context context, String url, String params);
    void openUrlFromContextExtended(Context context, String url, String params, boolean isFinishCurrent, int requestCode);
    void openUrlWithTitle(String url, String title);
    void openUrlWithParamter(String url, String params, ExtendForwardParamter extendForwardParamter);
    void openUrlWithParamterAndFlags(String url, String params, ExtendForwardParamter extendForwardParamter, int[] flags);
    void openUrlWithLabel(String url, String label);
    void openForward(final ForwardBean forwardBean);
    /**
     * The SimpleCallback gets onSuccess or onError from the implementation. The interface itself
     * does not say when either is called.
     */
    void openForwardWithCallback(final ForwardBean forwardBean, final SimpleCallback callBack);
    void openForwardWithCallbackAndFlags(final ForwardBean forwardBean, final SimpleCallback callBack, int[] flags);
    void openForwardWithFlags(final ForwardBean forwardBean, int[] flags);
}
