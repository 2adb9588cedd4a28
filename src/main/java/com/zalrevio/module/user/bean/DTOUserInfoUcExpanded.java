/*
 * Stored record of the logged-in account: profile fields from the user-center User object, login
 * credentials, and the membership and subscription info from the server. createFromUser builds a
 * new record in a fixed order: values from the previous record first, then the User profile, then
 * the credentials passed in. isAvailable decides whether the record counts as logged in. Profile,
 * membership and subscription fields have setters for later updates, while credentials change only
 * when a new record is created.
 */
package com.zalrevio.module.user.bean;

import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.usercenter2345.library1.model.User;

/**
 * 登录账号：用户中心的账号资料和登录凭证，加上服务端返回的会员信息和订阅信息
 */
public class DTOUserInfoUcExpanded extends DTOBaseModel {

    /**
     * passport 的 userId
     */
    private int passid;
    private String userName;
    private String nickName;
    private String phone;
    private String avatar;
    /**
     * Login credentials; they have no setters and are set only through createFromUser.
     */
    private String cookie;
    private String fp;
    private String syncCode;
    private String ticket;
    private DTOUserMemberInfo memberInfo;
    private DTOUserSubscribeInfo subscribeInfo;

    /**
     * 用新登录的账号和凭证生成记录；会员信息和订阅信息沿用之前的记录。user 为空时沿用之前记录的账号资料。
     */
    public static DTOUserInfoUcExpanded createFromUser(DTOUserInfoUcExpanded previous, User user, String cookie,
                                                       String fp, String syncCode, String ticket) {
        DTOUserInfoUcExpanded info = new DTOUserInfoUcExpanded();
        // Copying previous first lets the User fields below override it, while membership and
        // subscription carry over. Credentials are not copied from previous.
        if (previous != null) {
            info.passid = previous.passid;
            info.userName = previous.userName;
            info.nickName = previous.nickName;
            info.phone = previous.phone;
            info.avatar = previous.avatar;
            info.memberInfo = previous.memberInfo;
            info.subscribeInfo = previous.subscribeInfo;
        }
        // With user null, the profile stays as copied. With both null, the profile keeps its
        // defaults, so passid is 0 and isAvailable returns false.
        if (user != null) {
            info.passid = user.getPassid();
            info.userName = user.getUsername();
            info.nickName = user.getNickname();
            info.phone = user.getPhone();
            info.avatar = user.getAvatar();
        }
        // Credentials always come from the arguments, even when they are null, so a refresh with a
        // null ticket yields a record that isAvailable rejects.
        info.cookie = cookie;
        info.fp = fp;
        info.syncCode = syncCode;
        info.ticket = ticket;
        return info;
    }

    /**
     * 有 passid 和 ticket 才算登录
     */
    @Override
    public boolean isAvailable() {
        // Examples: passid 123 with an empty ticket gives false, and passid 0 with any ticket
        // gives false.
        return passid != 0 && StringUtils.isNotEmpty(ticket);
    }

    public int getPassid() {
        return passid;
    }

    public void setPassid(int passid) {
        this.passid = passid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCookie() {
        return cookie;
    }

    public String getFp() {
        return fp;
    }

    public String getSyncCode() {
        return syncCode;
    }

    public String getTicket() {
        return ticket;
    }

    public DTOUserMemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(DTOUserMemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public DTOUserSubscribeInfo getSubscribeInfo() {
        return subscribeInfo;
    }

    public void setSubscribeInfo(DTOUserSubscribeInfo subscribeInfo) {
        this.subscribeInfo = subscribeInfo;
    }
}
