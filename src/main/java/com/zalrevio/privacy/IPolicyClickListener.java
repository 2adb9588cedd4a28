/*
 * Callbacks from the first-launch privacy dialog: the user's final choice, a tap on each agreement
 * link, and a failure to build the dialog text.
 */
package com.zalrevio.privacy;

/**
 * 隐私政策弹窗的回调
 */
public interface IPolicyClickListener {

    /**
     * @param isAgreePolicy true 同意隐私政策，false 不同意但以游客身份继续使用
     */
    void onPositiveClick(boolean isAgreePolicy);

    /**
     * 不同意并退出
     */
    void onNegativeClick();

    /**
     * Each link callback fires when the matching title in the dialog text is tapped.
     */
    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onTeenagerProtocolClick();

    void onPrivacySummaryClick();

    /**
     * 弹窗无法正常展示
     */
    void onError();
}
