// Stand-in for OkGo (com.lzy.net:okgo, not served): how responses are cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * 不使用缓存，每次都请求网络
     */
    NO_CACHE
}
