// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the session the user centre server returns for a login.
package com.usercenter2345.library1.model;

public class LoginModelV4 {

    private final String cookie;
    private final String fp;
    private final String syncCode;
    private final String ticket;
    private final User user;

    public LoginModelV4(String cookie, String fp, String syncCode, String ticket, User user) {
        this.cookie = cookie;
        this.fp = fp;
        this.syncCode = syncCode;
        this.ticket = ticket;
        this.user = user;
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

    public User getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "LoginModelV4{passid=" + (user == null ? 0 : user.getPassid()) + "}";
    }
}
