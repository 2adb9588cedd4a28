/*
 * Implements the SDK's express-ad interaction callbacks as log-only handlers: each one writes one
 * debug line with its arguments, and nothing is stored or forwarded.
 */
package com.zalbevan.csj.core;

import android.view.View;

import com.zalbevan.common.util.LogUtil;
import com.bykv.vk.openvk.TTNtExpressObject;

/**
 * Has no fields, and the constructor does nothing.
 */
public class NtInteractionListenerWrapper implements TTNtExpressObject.NtInteractionListener {
    public NtInteractionListenerWrapper() {
    }

    @Override
    public void onClicked(View view, int type) {
        LogUtil.d("CsjNtInteractionListenerWrapper", "onClicked: " + type);
    }

    @Override
    public void onDismiss() {
        LogUtil.d("CsjNtInteractionListenerWrapper", "onDismiss");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        LogUtil.d("CsjNtInteractionListenerWrapper", "onRenderFail: " + code + ", " + msg);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogUtil.d("CsjNtInteractionListenerWrapper", "onRenderSuccess: " + width + ", " + height);
    }

    @Override
    public void onShow(View view, int type) {
        LogUtil.d("CsjNtInteractionListenerWrapper", "onShow: " + type);
    }
}
