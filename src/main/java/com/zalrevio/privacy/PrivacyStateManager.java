/*
 * Stores the user's answer to the privacy dialog as a string in PreferenceStore, and every privacy
 * query here is derived from it. Only the saved value OFFICIAL means agreed. A missing value and
 * TOURISTS both mean tourist mode, and the two differ only in whether anything was saved. setState
 * also copies the choice into the shared AppContextHolder config, which getState never reads back.
 */
package com.zalrevio.privacy;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.context.AppContextHolder;

import android.text.TextUtils;

/**
 * 隐私协议状态：同意后为正式模式（OFFICIAL），同意之前（未作选择或选择了游客模式）都按游客模式（TOURISTS）运行。
 * 选择结果保存在 PreferenceStore 中，并同步到 AppContextHolder 的隐私配置。
 */
public class PrivacyStateManager {

    private static final String KEY_PRIVACY_STATE = "privacy_state";

    public enum PrivacyState {
        /**
         * 游客模式：未同意隐私协议
         */
        TOURISTS,
        /**
         * 正式模式：已同意隐私协议
         */
        OFFICIAL
    }

    /**
     * The saved choice; TOURISTS until the user has agreed.
     */
    public static PrivacyState getState() {
        String saved = PreferenceStore.getInstance().getString(KEY_PRIVACY_STATE);
        // Any other saved text falls back to TOURISTS, including null, empty or an unknown name.
        return PrivacyState.OFFICIAL.name().equals(saved) ? PrivacyState.OFFICIAL : PrivacyState.TOURISTS;
    }

    /**
     * Saves the user's answer to the privacy dialog; a null state is ignored.
     */
    public static void setState(PrivacyState state) {
        if (state == null) {
            return;
        }
        // The choice is saved first. The two config flags are then set as opposites: OFFICIAL sets
        // agree true and tourist false, and TOURISTS the reverse.
        PreferenceStore.getInstance().saveString(KEY_PRIVACY_STATE, state.name());
        AppContextHolder.Config config = AppContextHolder.getInstance().getConfig();
        config.setAgreePolicy(state == PrivacyState.OFFICIAL);
        config.setTourist(state == PrivacyState.TOURISTS);
    }

    public static void setPrivacyState(PrivacyState state) {
        setState(state);
    }

    /**
     * 隐私弹窗是否已作答（同意或进入游客模式）
     */
    private static boolean isAnswered() {
        // True for either saved name, so a user who chose tourist mode counts as answered even
        // though getState returns TOURISTS.
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getString(KEY_PRIVACY_STATE));
    }

    public static boolean isOfficial() {
        return getState() == PrivacyState.OFFICIAL;
    }

    /**
     * isAgreed, isPrivacyAgreed and isPrivacyAccepted return exactly what isOfficial returns;
     * isTouristMode and isGuestMode likewise match isTourist.
     */
    public static boolean isAgreed() {
        return isOfficial();
    }

    public static boolean isPrivacyAgreed() {
        return isOfficial();
    }

    public static boolean isPrivacyAccepted() {
        return isOfficial();
    }

    public static boolean isTourist() {
        return getState() == PrivacyState.TOURISTS;
    }

    public static boolean isTouristMode() {
        return isTourist();
    }

    public static boolean isGuestMode() {
        return isTourist();
    }

    /**
     * 未同意隐私协议时只能使用受限功能
     */
    public static boolean isPrivacyRestricted() {
        return !isOfficial();
    }

    /**
     * 还未对隐私弹窗作答，需先走隐私引导
     */
    public static boolean needsPrivacyGuide() {
        // Example: with nothing saved this is true; after setState(TOURISTS) it is false while
        // isTourist stays true.
        return !isAnswered();
    }

    public static boolean shouldShowPolicyDialog() {
        return needsPrivacyGuide();
    }

    /**
     * 作答后（游客模式下）可使用不含个人信息的 quid
     */
    public static boolean isQuidAllowed() {
        return isAnswered();
    }
}
