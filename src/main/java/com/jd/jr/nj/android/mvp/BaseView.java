package com.jd.jr.nj.android.mvp;

import android.content.Context;

/**
 * Callbacks a presenter uses to show loading and errors, pass events, and reach a context.
 */
public interface BaseView
{
	void showLoadingDialog(String message);

	void showError(Object tag,String errorMsg);

	void hideLoading();

	void onDataLoaded();

	void onEvent(Object data);

	Context getContext();
}
