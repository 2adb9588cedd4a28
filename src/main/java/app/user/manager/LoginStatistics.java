/*
 * Sends user-center login analytics events. Every event has category "userCenter"; the action
 * names the stage, the label carries the login way and the value carries a failure or sign-out
 * reason. All methods funnel into report, which builds a new EventBuilder per call.
 */
package app.user.manager;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 用户中心登录相关统计：登录、退出、注销、初始化失败
 */
class LoginStatistics {

    private static final String CATEGORY = "userCenter";

    private static void report(String action, String label, String value) {
        AnalyticsTracker.track(new EventBuilder().setCategory(CATEGORY).setAction(action).setLabel(label).setValue(value));
    }

    static void reportLoginStart(String loginWay) {
        report("loginStart", loginWay, null);
    }

    static void reportLoginSuccess(String loginWay) {
        report("loginSuccess", loginWay, null);
    }

    static void reportLoginFail(String loginWay, String reason) {
        report("loginFail", loginWay, reason);
    }

    static void reportLoginCancel() {
        // A cancel has no login way, so the label is the fixed text "default".
        report("loginCancel", "default", null);
    }

    static void reportSignOut(String reason) {
        // Sign-out and init failure have no login way; the label is null and only the reason is
        // sent.
        report("signOut", null, reason);
    }

    static void reportInitFail(String reason) {
        report("initFail", null, reason);
    }
}
