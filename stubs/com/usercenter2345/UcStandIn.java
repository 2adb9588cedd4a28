// Stand-in for the 2345 user centre SDK (com.usercenter2345, not served): the stand-in's own store of the one signed-in account, kept in SharedPreferences as the SDK keeps its account; it checks nothing about who signs in.
package com.usercenter2345;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.usercenter2345.library1.model.LoginModelV4;
import com.usercenter2345.library1.model.User;

import java.util.UUID;

public final class UcStandIn {

    private static final String PREFS = "usercenter2345_standin";

    private static volatile Context appContext;

    private UcStandIn() {
    }

    public static void attach(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context context() {
        return appContext;
    }

    private static SharedPreferences prefs() {
        if (appContext == null) {
            throw new IllegalStateException("UserCenterSDK.init() must be called first");
        }
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Signs in the account named by the login page (a phone number, a WeChat code, a QQ openid):
     * the same name always gets the same passid, and every sign-in gets a fresh session.
     */
    public static LoginModelV4 signIn(String account, String phone) {
        int passid = (account.hashCode() & 0x7fffffff) % 1000000000 + 1;
        String nickname = "用户" + (account.length() > 4 ? account.substring(account.length() - 4) : account);
        User user = new User(passid, "uc" + passid, nickname, phone == null ? "" : phone, "");
        LoginModelV4 login = new LoginModelV4(newToken(), newToken(), newToken(), newToken(), user);
        save(login);
        return login;
    }

    public static LoginModelV4 current() {
        SharedPreferences sp = prefs();
        int passid = sp.getInt("passid", 0);
        if (passid == 0) {
            return null;
        }
        User user = new User(passid, sp.getString("username", ""), sp.getString("nickname", ""),
                sp.getString("phone", ""), sp.getString("avatar", ""));
        return new LoginModelV4(sp.getString("cookie", ""), sp.getString("fp", ""),
                sp.getString("syncCode", ""), sp.getString("ticket", ""), user);
    }

    public static boolean isSession(String cookie, String ticket) {
        LoginModelV4 login = current();
        return login != null && !TextUtils.isEmpty(ticket)
                && TextUtils.equals(login.getCookie(), cookie) && TextUtils.equals(login.getTicket(), ticket);
    }

    public static void updateSession(String fp, String syncCode, String ticket, String cookie) {
        if (current() == null) {
            return;
        }
        prefs().edit().putString("fp", fp).putString("syncCode", syncCode)
                .putString("ticket", ticket).putString("cookie", cookie).apply();
    }

    public static void updateUser(String key, String value) {
        if (current() == null) {
            return;
        }
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
        clearMembershipForTest();
    }

    private static void save(LoginModelV4 login) {
        User user = login.getUser();
        prefs().edit().clear()
                .putInt("passid", user.getPassid())
                .putString("username", user.getUsername())
                .putString("nickname", user.getNickname())
                .putString("phone", user.getPhone())
                .putString("avatar", user.getAvatar())
                .putString("cookie", login.getCookie())
                .putString("fp", login.getFp())
                .putString("syncCode", login.getSyncCode())
                .putString("ticket", login.getTicket())
                .apply();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 会员开通记录，只在内存里，只有测试调用 setMembershipForTest 才会有；没有时谁都不是会员
     */
    private static volatile String[] testMembership;
    private static volatile boolean testPayVip;

    /**
     * For tests only (no app code calls it): makes the account signed in now a member from the user
     * centre's side. payVip true gives a paying member (every member function open); false gives a
     * trial member with only openFuncs open (e.g. "fluForecast", "weatherFish"). The user server
     * stand-in then answers the app's member-info request with it. Lasts until
     * clearMembershipForTest or sign-out.
     */
    public static void setMembershipForTest(boolean payVip, String... openFuncs) {
        testPayVip = payVip;
        testMembership = openFuncs == null ? new String[0] : openFuncs.clone();
    }

    /**
     * For tests only: takes the membership set by setMembershipForTest away again.
     */
    public static void clearMembershipForTest() {
        testMembership = null;
        testPayVip = false;
    }

    /**
     * What the user server says about the signed-in account's membership, as the JSON of its
     * member-info answer; null when nobody is signed in or no test made the account a member.
     */
    public static String memberInfoAnswer() {
        String[] funcs = testMembership;
        if (funcs == null || appContext == null || current() == null) {
            return null;
        }
        StringBuilder list = new StringBuilder();
        for (String func : funcs) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append('"').append(func.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return "{\"userInfo\":{\"vip\":true,\"payVip\":" + testPayVip + ",\"trialVip\":" + !testPayVip
                + ",\"noAd\":" + testPayVip + ",\"openMemberFuncList\":[" + list + "]}}";
    }
}
