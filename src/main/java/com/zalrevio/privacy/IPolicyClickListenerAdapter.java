/*
 * Gives every IPolicyClickListener method an empty body, so a caller subclasses it and overrides
 * only the callbacks it needs. Being abstract, it cannot be created directly.
 */
package com.zalrevio.privacy;

/**
 * IPolicyClickListener 的空实现，按需重写
 */
public abstract class IPolicyClickListenerAdapter implements IPolicyClickListener {

    @Override
    public void onPositiveClick(boolean isAgreePolicy) {
    }

    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onPrivacyPolicyClick() {
    }

    @Override
    public void onUserProtocolClick() {
    }

    @Override
    public void onTeenagerProtocolClick() {
    }

    @Override
    public void onPrivacySummaryClick() {
    }

    @Override
    public void onError() {
    }
}
