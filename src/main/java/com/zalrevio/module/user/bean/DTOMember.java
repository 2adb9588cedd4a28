/*
 * Holds the member-info response: a server timestamp plus nested user and subscription beans, and
 * it counts as available whatever they contain. The nested Privilege bean pairs an ad flag with a
 * list of strings and compares by value over both. Two instances with the same flag and equal
 * lists, or both lists null, are equal and hash alike.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;
import java.util.Objects;

/**
 * 用户信息
 */
public class DTOMember extends DTOBaseModel {

    private long serverTime;
    private DTOUserInfo userInfo;
    private DTOSubscribeInfo subscribeInfo;

    /**
     * Always true, so a response is accepted even when userInfo or subscribeInfo is null.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    public long getServerTime() {
        return serverTime;
    }

    public DTOSubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }
    public DTOUserInfo getUserInfo() {
        return userInfo;
    }


    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setSubscribeInfo(DTOSubscribeInfo subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
    }

    public void setUserInfo(DTOUserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public static class Privilege extends DTOBaseModel {
        private boolean noAd;
        private List<String> openMemberFuncList;

        @Override
        public boolean equals(Object object) {
            // An exact class match is required, so a subclass instance never equals a Privilege,
            // even with the same values.
            if (object == null || getClass() != object.getClass()) return false;
            Privilege privilege = (Privilege) object;
            return noAd == privilege.noAd && Objects.equals(openMemberFuncList, privilege.openMemberFuncList);
        }

        public List<String> getOpenMemberFuncList() {
            return openMemberFuncList;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal objects always get equal
            // hash codes.
            return Objects.hash(noAd, openMemberFuncList);
        }

        public boolean isNoAd() {
            return noAd;
        }

        public void setNoAd(boolean noAd) {
            this.noAd = noAd;
        }

        public void setOpenMemberFuncList(List<String> openMemberFuncList) {
            this.openMemberFuncList = openMemberFuncList;
        }

        @Override
        public String toString() {
            return "Privilege{" +
                    "noAd=" + noAd +
                    ", openMemberFuncList=" + openMemberFuncList +
                    '}';
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
