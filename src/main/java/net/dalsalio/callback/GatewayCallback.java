package net.dalsalio.callback;

import android.content.Context;

@Deprecated
public class GatewayCallback<T>{

    public void onStart() {
    }
    /**
     * 文本回调
     * @param responseJson json字符串
     */
    public void onJsonSuccess(String responseJson) {
    }

    /**
     * 错误回调
     *
     * @param tr      错误信息
     * @param message 错误中携带字符串
     */
    public void onError(Throwable tr, String message) {
    }

    /**
     * 数据成功回调
     *
     * @param body 数据源
     */
    public void onDataSuccess(int code,String message,T body) {
    }

    /**
     * 请求失败时执行
     */
    public void onFailure(Context context, Throwable tr,int code,String message) {
    }

    /**
     * 此回调当且仅当有缓存的时候才会回调,用于取出当前的缓存
     */
    public void onCacheSuccess(T body) {
    }

    /**
     * 此回调当且仅当有缓存的时候才会回调,用于取出当前的缓存
     */
    public void onCacheSuccessWithKey(T body,String key) {
    }

    /**
     * 请求完成后执行
     */
    public void onFinish() {
    }

    public void onComplete() {
    }
}
