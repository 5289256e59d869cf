package com.jd.jrapp.library.common.source;

/**
 * 跳转参数携带的回调，由宿主实现
 */
public interface CallBackListner {
}
