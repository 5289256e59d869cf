// Stand-in for com.lzy.net:okhttputils: how a request uses the response cache.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** Always asks the server; nothing is cached. */
    NO_CACHE
}
