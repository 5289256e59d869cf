package com.jd.jr.nj.android.mvp;

/**
 * Three callbacks for a request: start, error with message and cause, and success with typed data.
 */
public interface RequestCallback<T>
{
	void onStart();

	/**
	 * 请求发生错误
	 */
	void onError(String errorMsg, Throwable e);

	/**
	 * 请求成功
	 */
	void onSuccess(T data);
}
