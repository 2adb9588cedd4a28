// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the signed-in account as the SDK hands it to the app.
package com.usercenter2345.library1.model;

public class User {

    private final int passid;
    private final String username;
    private final String nickname;
    private final String phone;
    private final String avatar;

    public User(int passid, String username, String nickname, String phone, String avatar) {
        this.passid = passid;
        this.username = username;
        this.nickname = nickname;
        this.phone = phone;
        this.avatar = avatar;
    }

    public int getPassid() {
        return passid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }
}
