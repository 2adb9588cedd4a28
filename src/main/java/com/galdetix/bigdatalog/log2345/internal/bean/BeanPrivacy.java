/*
 * Carries two privacy-dialog flags, forceShow and userFromUpdateShow, and converts them to and
 * from the permission library's PrivacyConfig. A bean can be made with the two-argument
 * constructor, the Builder, the PrivacyConfig constructor or the no-argument constructor, and any
 * flag that is not set stays false. toPrivacyConfig is the outbound path, used when a
 * PrivacyConfig has to be handed to the permission library.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import app.cache.util.LogUtils;

import com.galdetix.permissionsdk.bean.PrivacyConfig;

import java.io.Serializable;

public class BeanPrivacy implements Serializable {
    private static final String TAG = "BeanPrivacy";
    public boolean forceShow;

    public boolean userFromUpdateShow;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Always returns a new PrivacyConfig and never null, so a caller such as DeviceInfo.canRun can
     * pass the result on directly. A null bean leaves both fields at whatever the PrivacyConfig
     * constructor sets. userFromUpdateShow is read through its getter and forceShow is read
     * straight from the field.
     */
    public static PrivacyConfig toPrivacyConfig(BeanPrivacy beanPrivacy) {
        PrivacyConfig privacyConfig = new PrivacyConfig();
        if (beanPrivacy != null) {
            privacyConfig.userFromUpdateShow = beanPrivacy.isUserFromUpdateShow();
            try {
                privacyConfig.forceShow = beanPrivacy.forceShow;
            } catch (Error e) {
                e.printStackTrace();
                LogUtils.tag(TAG).d("toPrivacyConfig Exception:" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.tag(TAG).d("toPrivacyConfig Exception:" + e.getMessage());
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.tag(TAG).d("toPrivacyConfig Exception:" + e.getMessage());
            }
        }
        return privacyConfig;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public boolean isUserFromUpdateShow() {
        return userFromUpdateShow;
    }

    public BeanPrivacy(boolean userFromUpdateShow, boolean forceShow) {
        this.userFromUpdateShow = userFromUpdateShow;
        this.forceShow = forceShow;
    }

    /**
     * Mutable and not thread-safe: the setters return the same builder so calls can be chained,
     * and the flags stay false until they are set.
     */
    public static class Builder {
        public boolean forceShow;
        public boolean userFromUpdateShow;

        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }

        public Builder setUserFromUpdateShow(boolean userFromUpdateShow) {
            this.userFromUpdateShow = userFromUpdateShow;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current flags, so one builder can produce
         * several beans, and later setter calls do not change beans that were already built.
         */
        public BeanPrivacy build() {
            BeanPrivacy beanPrivacy = new BeanPrivacy(this);
            return beanPrivacy;
        }
    }

    /**
     * A null builder leaves both flags false.
     */
    private BeanPrivacy(Builder builder) {
        if (builder != null) {
            this.userFromUpdateShow = builder.userFromUpdateShow;
            this.forceShow = builder.forceShow;
        }
    }

    /**
     * A null config leaves both flags false, the same as the no-argument constructor.
     */
    public BeanPrivacy(PrivacyConfig privacyConfig) {
        if (privacyConfig != null) {
            this.userFromUpdateShow = privacyConfig.userFromUpdateShow;
            try {
                this.forceShow = privacyConfig.forceShow;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BeanPrivacy() {

    }

}
