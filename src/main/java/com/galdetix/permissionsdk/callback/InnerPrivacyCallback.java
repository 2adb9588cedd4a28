/*
 * Extends the dialog button callback with clicks on each agreement link in the privacy text and
 * with the final agreement.
 */
package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * 隐私弹窗内部使用的回调：按钮点击之外还接收文案中各协议链接的点击
 */
public interface InnerPrivacyCallback extends OnConfirmClickListener {

    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onPrivacySummaryClick();

    void onTeenagerProtocolClick();

    void onPrivacyAndProtocolAgreed();
}
