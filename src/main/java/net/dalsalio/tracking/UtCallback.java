package net.dalsalio.tracking;

public interface UtCallback {

    /**
     * Ut回调方法
     * @param url   接口名
     * @param key   返回的key
     * @param result    返回的结果
     * @param data  附加数据
     * @param objects  透传的参数
     */
    void onCallBack(String url, String key, String result, Object data, Object[] objects);

    /**
     * 会话过程中间
     */
    void onProgress(String baseUrl, String currentUrl, int current, int total);

    /**
     * UT会话结束
     */
	void onFinish(long interval, String url);

    /**
     * UT会话开始
     */
	void onStart(String url);

    /**
     * UT会话失败
     */
    void onError(String url, String message);
}
