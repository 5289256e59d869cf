/*
 * The contract for reading the current user's id, PIN, nickname, token and avatar URL. It also
 * holds the broadcast name and the "scene" and "result" keys used when user data is returned.
 */
package com.jd.jrapp.library.common.user;

/**
 * 基础用户信息
 */
public interface UserInfoSource {
    //用户数据响应的广播
    String userDataResponseName = "com.jd.jrapp.library.common.user.getUserDataResponse";
    //场景的参数名
    String sceneKey = "scene";
    //结果参数
    String resultKey = "result";
    /**
     * Scene values are the strings "0" to "3", not ints, so a receiver must compare them as text.
     */
    String sceneZero = "0";
    String sceneOne = "1";
    String sceneTwo = "2";
    String sceneThree = "3";

    //获取当前登录的用户id
    String getUserId();

    //获取当前用户PIN
    String getPin();

    //获取当前用户昵称
    String getNickname();

    //登录后返回的票据
    String getToken();

    //用户头像url
    String getAvatarUrl();

}
