/*
 * Lets a chain of steps each answer a WebView resource request or defer to the rest of the chain.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import app.cache.intercept.InterceptChain;

/**
 * 资源拦截链中的一环：返回响应即拦截，调用 chain.proceed() 交给下一环
 */
public interface Interceptor {

    WebResourceResponse intercept(InterceptChain chain);
}
