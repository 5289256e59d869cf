/*
 * Single-method contract returning an account identifier as a string.
 */
package com.jd.jrapp.library.log.spi;

/**
 * 获取当前用户的accountId
 */
public interface AccountIdProvider {
    String accountId();
}
