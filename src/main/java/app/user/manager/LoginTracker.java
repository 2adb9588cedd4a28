/*
 * Sends analytics events for the user-info and device-info API calls and for fast login. Unlike
 * LoginStatistics the category changes per group: the action is the stage, the label is the
 * fast-login source, and the value is an error or reason. Every method funnels into report, which
 * builds a new EventBuilder each time.
 */
package app.user.manager;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 用户信息接口和一键登录的统计
 */
class LoginTracker {

    private static void report(String category, String action, String label, String value) {
        AnalyticsTracker.track(new EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value));
    }

    static void reportUserInfoRequest() {
        report("api_user_info", "request", null, null);
    }

    /**
     * The error text goes in the value field and the label stays null; the device-info error
     * follows the same layout.
     */
    static void reportUserInfoError(String error) {
        report("api_user_info", "error", null, error);
    }

    static void reportDeviceInfoRequest() {
        report("api_device_user_info", "request", null, null);
    }

    static void reportDeviceInfoError(String error) {
        report("api_device_user_info", "error", null, error);
    }

    static void reportFastLoginStart(String source) {
        report("fastLogin", "start", source, null);
    }

    static void reportFastLoginSuccess(String source) {
        report("fastLogin", "success", source, null);
    }

    /**
     * The source goes in the label and the failure reason in the value.
     */
    static void reportFastLoginFailure(String source, String reason) {
        report("fastLogin", "fail", source, reason);
    }
}
