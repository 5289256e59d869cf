package com.jd.jrapp.library.common.user;

/**
 * 基础用户信息
 */
public abstract class UserInfoBase implements UserInfoSource {
}
