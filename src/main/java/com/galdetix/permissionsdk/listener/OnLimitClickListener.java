/*
 * Single-method click callback used for throttled clicks.
 */
package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * 防抖点击回调，由 ThrottledClickListener 在点击间隔足够时调用
 */
public interface OnLimitClickListener {

    void onClick(View v);
}
