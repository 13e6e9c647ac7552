// Stand-in for the OkGo HTTP library (com.lzy.okgo), not served: real requests on okhttp3.
package com.lzy.okgo.cache;

/**
 * 缓存模式（本替身只有不缓存）
 */
public enum CacheMode {
    NO_CACHE
}
