/*
 * Holds a signed-in account. Profile fields are copied from the user-center User model, session
 * strings are passed in by the caller, and membership and subscription beans are attached later
 * through setters. createFromUser builds the base object, and isAvailable decides whether it
 * counts as a logged-in user.
 */
package com.zalrevio.module.user.bean;

import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.usercenter2345.library1.model.User;

/**
 * 用户信息数据实体类
 */
public class DTOUser extends DTOBaseModel {
    /**
     * passport的 userId
     */
    private int passid;
    private String userName;
    private String nickName;
    /**
     * 绑定的手机号
     */
    private String phone;
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * cookie
     */
    private String cookie;
    /**
     * 用户填写、修改头像和性别后需要同步给App的唯一校验码
     */
    private String syncCode;
    private String fp;
    private String ticket;

    /**
     * Not filled by createFromUser; both stay null until setMemberUserInfo or setSubscribeInfo is
     * called.
     */
    private DTOUserInfo memberUserInfo;
    private DTOSubscribeInfo subscribeInfo;

    public String getAvatar() {
        return avatar;
    }

    public String getCookie() {
        return cookie;
    }

    public String getFp() {
        return fp;
    }

    public DTOUserInfo getMemberUserInfo() { return memberUserInfo; }

    public String getNickName() {
        return nickName;
    }

    public int getPassid() {
        return passid;
    }

    public String getPhone() {
        return phone;
    }

    public DTOSubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }

    public String getSyncCode() {
        return syncCode;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Requires both a nonzero passid and a non-empty ticket. A fresh instance, with passid 0 and
     * ticket null, is therefore unavailable.
     */
    @Override
    public boolean isAvailable() {
        return passid != 0 && StringUtils.isNotEmpty(ticket);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public void setMemberUserInfo(DTOUserInfo memberUserInfo) { this.memberUserInfo = memberUserInfo; }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassid(int passid) {
        this.passid = passid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubscribeInfo(DTOSubscribeInfo subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
    }

    public void setSyncCode(String syncCode) {
        this.syncCode = syncCode;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null for a null user rather than an empty DTOUser, so callers must null-check. Five
     * profile fields come from user and four session strings come from the arguments, stored as
     * given. The result is available only if user.getPassid() is nonzero and ticket is non-empty.
     */
    public static DTOUser createFromUser(User user,String cookie,String fp,String syncCode,String ticket) {
        if (user == null) {
            return null;
        }
        DTOUser dtoUser = new DTOUser();
        dtoUser.setPassid(user.getPassid());
        dtoUser.setUserName(user.getUsername());
        dtoUser.setNickName(user.getNickname());
        dtoUser.setPhone(user.getPhone());
        dtoUser.setAvatar(user.getAvatar());
        dtoUser.setCookie(cookie);
        dtoUser.setFp(fp);
        dtoUser.setSyncCode(syncCode);
        dtoUser.setTicket(ticket);
        return dtoUser;
    }

    /**
     * Lists every field except avatar and nests the two beans through their own toString.
     */
    @Override
    public String toString() {
        return "DTOUser{" +
                "passid=" + passid +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", cookie='" + cookie + '\'' +
                ", syncCode='" + syncCode + '\'' +
                ", fp='" + fp + '\'' +
                ", ticket='" + ticket + '\'' +
                ", memberUserInfo=" + memberUserInfo +
                ", subscribeInfo=" + subscribeInfo +
                '}';
    }
}
