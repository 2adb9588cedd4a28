/*
 * Supplies WebView instances for a pool, each built from the given Context.
 */
package com.galdetix.fasth5;

import android.content.Context;
import android.webkit.WebView;

/**
 * 由接入方提供，WebView 池用它创建 WebView
 */
public interface FastWebViewCreator {

    WebView create(Context context);
}
