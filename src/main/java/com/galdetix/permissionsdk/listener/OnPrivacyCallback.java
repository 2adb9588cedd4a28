/*
 * Integrator-facing privacy dialog callbacks: four link clicks, the agree and disagree buttons,
 * the agreed state and dialog errors.
 */
package com.galdetix.permissionsdk.listener;

/**
 * 隐私弹窗对接入方的回调：链接点击、同意、不同意和弹窗出错
 */
public interface OnPrivacyCallback {

    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onPrivacySummaryClick();

    void onTeenagerProtocolClick();

    /**
     * 隐私和协议已同意（同意按钮点击后，或无需弹窗时直接回调）
     */
    void onPrivacyAndProtocolAgreed();

    void onAgreeClick();

    void onDisagreeClick();

    void onError();
}
