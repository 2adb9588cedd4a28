/*
 * Keeps the app's signed-in account in step with the user-center SDK. It builds the SDK config
 * from stored credentials, starts the SDK, and runs login, auto-login, sign-out and account-cancel
 * flows through SDK callbacks. Account data lives in one object that is loaded lazily, cached in a
 * field and mirrored to UserInfoStorage. Every getter reads it through loadUserInfoExpanded, and
 * "logged in" means that object is valid. Logins and SDK profile-change callbacks write back
 * through saveUserInfo and WlbHelper, and each sign-out path calls clearLocalUserData. Membership
 * checks use the account's member info when logged in, and otherwise a device-level model kept in
 * SpCache.
 */
package app.user.manager;

import analytics.wlb.WlbHelper;
import app.core.config.context.AppContextHolder;
import app.core.common.base.EventBus;
import app.core.common.cache.sp.SpCache;
import app.analytics.LogUtils;
import app.core.config.util.AppContext;
import app.core.config.utils.AppInfo;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.main.DebugConfig;
import ads.config.AppConfigManager;
import app.config.sdk.SdkConfigHolder;
import app.routing.PageRouter;
import app.urls.UrlConfig;
import app.main.user.manager.login.callback.UserStateCallback;
import app.main.user.manager.storage.UserInfoStorage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.module.user.bean.DTODeviceUserInfo;
import com.zalrevio.module.user.bean.DTODeviceUserInfoModel;
import com.zalrevio.module.user.bean.DTOUserInfoUcExpanded;
import com.zalrevio.module.user.bean.DTOUserMemberInfo;
import com.zalrevio.module.user.bean.DTOUserSubscribeInfo;
import com.zalrevio.module.user.listener.sdk.IUserCenterAutoLoginListener;
import com.zalrevio.module.user.listener.sdk.IUserCenterInfoChangedListener;
import com.zalrevio.module.user.listener.sdk.IUserCenterInitListener;
import com.zalrevio.module.user.member.MemberPopManager;
import com.usercenter2345.AutoLoginCallback;
import com.usercenter2345.UcInitCallBack;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.UserInfoChangedCallback;
import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.callback.ILoginStatusFailureCallBack;
import com.usercenter2345.callback.UserInfoRequestCallBack;
import com.usercenter2345.config.BackgroundConfig;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.func.UserCenterSDKApi;
import com.usercenter2345.library1.model.UcLoginType;
import com.usercenter2345.library1.model.User;

import java.util.Arrays;
import java.util.List;

public class UserAccountManager {

    private static final String TAG = "OooOO0O";
    /**
     * SpCache key for the device-level membership model. It is kept apart from the
     * "key_dto_user_info" entry in UserInfoStorage, so clearing the account does not touch it.
     */
    private static final String DEVICE_USER_INFO_KEY = "user_info_by_device_id_sp_key";

    /**
     * In-memory copy of the stored account. Null means it is not loaded yet or was cleared;
     * loadUserInfoExpanded fills it on demand.
     */
    private DTOUserInfoUcExpanded userInfoExpanded = null;
    /**
     * Device-level membership model. getDeviceUserInfoModel reloads it from SpCache whenever the
     * cached copy fails DTOBaseModel.isValidate.
     */
    private DTODeviceUserInfoModel deviceUserInfoModel;
    /**
     * Set only when auto-login fails with status 1. It stays true until resetAutoLoginFailed is
     * called, so callers can detect a session dropped on startup.
     */
    private boolean autoLoginFailed = false;

    /**
     * Builds the SDK init config. Stored credentials are passed through setUserInfoV4, so the SDK
     * starts with the saved session. Blank values are passed as they are, and with no stored
     * account all of them are blank.
     */
    private UcDefaultConfig buildSdkConfig() {
        UcDefaultConfig.UiOption option = new UcDefaultConfig.UiOption().setIconResId(R.drawable.icon).setNeedLoginBackIcon(true).setBackgroundConfig(new BackgroundConfig());
        String cookie = getCookieValue();
        String syncCode = getSyncCode();
        String fp = getFp();
        String ticket = getTicket();
        // This emptiness check only chooses which log line to write. The config below is built the
        // same way in both cases.
        if (StringUtils.isEmpty(cookie, syncCode, fp, ticket)) {
            Trace.d(TAG, "init start");
        } else {
            Trace.d(TAG, "init start，account info present");

        }
        return new UcDefaultConfig()
                .setLogEnable(DebugConfig.getInstance().isLogEnabled())
                .setAppChannel(AppInfo.getChannel(AppContextHolder.getContext()))
                .setFastVerifyEnable(false)
                .setUserInfoV4(getPhone(), syncCode, fp, ticket)
                .setNeedRequestPermission(true)
                .setLoginType(Arrays.asList(UcLoginType.PHONE, UcLoginType.WX, UcLoginType.QQ))
                .setUiOptions(option)
                .setAutoRequest(true)
                .setUserCenterInfo(SdkConfigHolder.getInstance().get2345UcMid(),
                        SdkConfigHolder.getInstance().get2345UcSecretKey(),
                        SdkConfigHolder.getInstance().get2345UcSecretIv(),
                        SdkConfigHolder.getInstance().get2345UcSign());
    }

    /**
     * Like the other string getters here, it returns "" when no account is stored or the load
     * failed, so callers never receive null from this path.
     */
    private String getFp() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getFp() : "";
    }

    private String getSyncCode() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getSyncCode() : "";
    }

    /**
     * Reads storage only while the field is null. Once loaded, later calls return the same object,
     * and in-place edits (as in requestUserInfo) are seen by every getter. Any exception while
     * reading gives null, so a corrupt entry looks like "not logged in". A null result is not
     * cached, so the next call tries storage again.
     */
    private DTOUserInfoUcExpanded loadUserInfoExpanded() {
        try {
            if (userInfoExpanded == null) {
                userInfoExpanded = UserInfoStorage.get("key_dto_user_info", DTOUserInfoUcExpanded.class);
            }
            return userInfoExpanded;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Resets the field before clearing storage, so the next loadUserInfoExpanded finds nothing and
     * isLoggedIn turns false. It also resets the member popup flag and blanks the WlbHelper phone
     * and pass ID.
     */
    private void clearLocalUserData() {
        userInfoExpanded = null;
        UserInfoStorage.clear();
        MemberPopManager.getInstance().setPopShown(false);
        WlbHelper.setPhone("");
        WlbHelper.setPassId("");
    }

    /**
     * Runs when the SDK reports that the account was cancelled (see logOff). It signs out and
     * clears local data before notifying, and it reports onLogOff rather than onSignOut.
     */
    private void handleSignOut(UserStateCallback stateCallback) {
        Trace.d(TAG, "log off success");
        UserCenterSDK.getInstance().signOut();
        clearLocalUserData();
        if (stateCallback != null) {
            stateCallback.onLogOff();
        }
        LoginStatistics.reportSignOut("主动注销账号");
    }

    /**
     * Invalid models are dropped without a trace, so neither the cache nor storage is overwritten
     * with bad data.
     */
    private void saveUserInfo(DTOUserInfoUcExpanded dtoUserInfoUcExpanded) {
        if (!DTOBaseModel.isValidate(dtoUserInfoUcExpanded)) {
            return;
        }
        userInfoExpanded = dtoUserInfoUcExpanded;
        UserInfoStorage.save("key_dto_user_info", dtoUserInfoUcExpanded);
    }

    /**
     * Fetches the latest profile from the SDK and merges it into the stored account. The runnable
     * runs only on full success: a non-null user and a valid stored account. On failure it only
     * logs, so the runnable is not run.
     */
    private void requestUserInfo(Runnable runnable) {
        UserCenterSDK.getInstance().requestUserInfoV4(new UserInfoRequestCallBack() {
            @Override
            public void onSuccess(User user) {
                Trace.d(TAG, "updateUserInfo onSuccess() ... ");
                if (user == null) {
                    return;
                }
                // Edits the cached object in place, so getters see the new values before
                // saveUserInfo persists them.
                DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
                if (!DTOBaseModel.isValidate(userInfoExpanded)) {
                    return;
                }
                // 更新当前登录账户信息
                userInfoExpanded.setPassid(user.getPassid());
                userInfoExpanded.setUserName(user.getUsername());
                userInfoExpanded.setNickName(user.getNickname());
                userInfoExpanded.setPhone(user.getPhone());
                userInfoExpanded.setAvatar(user.getAvatar());
                saveUserInfo(userInfoExpanded);
                WlbHelper.setPhone(userInfoExpanded.getPhone());
                // Passid is numeric. String.valueOf gives "0" here for an unset ID, unlike
                // getPassid, which returns "".
                WlbHelper.setPassId(String.valueOf(userInfoExpanded.getPassid()));
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Trace.d(TAG, "updateUserInfo ... onFail() " + msg);
            }
        });
    }

    /**
     * The cookie is the first credential autoLogin2 requires.
     */
    public String getCookieValue() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getCookie() : "";
    }

    /**
     * 自动登录
     *
     * @param postEventBlocked 失败后拦截后是否发送事件
     * @param callback         回调
     */
    public void autoLogin2(boolean postEventBlocked, IUserCenterAutoLoginListener callback) {
        Trace.d(TAG, "autoLogin ... ");

        // 校验用户是否登录过
        if (!isLoggedIn()) {
            Trace.d(TAG, "autoLogin suspend，isn't login");
            if (callback != null) {
                callback.autoLoginPreBlocked("user not sign in");
            }
            return;
        }

        String cookie = getCookieValue();
        // 校验 cookie 是否为空
        if (TextUtils.isEmpty(cookie)) {
            Trace.d(TAG, "autoLogin suspend，cookie is empty");
            if (callback != null) {
                callback.autoLoginPreBlocked("cookie is empty");
            }
            return;
        }
        // 校验 ticket 是否为空
        String ticket = getTicket();
        if (TextUtils.isEmpty(ticket)) {
            Trace.d(TAG, "autoLogin check pass，ticket is empty，may upgrade with low version");
            if (callback != null) {
                callback.autoLoginPreBlocked("ticket is empty");
            }
            return;
        }
        // The result callback is set before autoLogin is started, so the result reaches this
        // listener.
        UserCenterSDK.getInstance().setAutoLoginCallback(new AutoLoginCallback() {
            @Override
            public void autoLoginResultSuccess(int loginStatus, String cookie, String syncCode, String fp, String ticket, User user) {
                Trace.d(TAG,
                        "autoLogin success，loginStatus：" + loginStatus);
                // Success goes through updateAccount with no state callback. The listener is told
                // through autoLoginSuccess instead.
                updateAccount(user, cookie, fp, syncCode, ticket, null);
                if (callback != null) {
                    callback.autoLoginSuccess();
                }
                LoginStatistics.reportLoginSuccess("auto");
            }

            @Override
            public void autoLoginFailResult(int loginStatus, String message) {
                Trace.e(TAG, "autoLogin fail，loginStatus：" + loginStatus);
                // Only status 1 is handled. It is treated as an invalid session: sign out, clear
                // local data, set autoLoginFailed, and notify. Any other failure status is just
                // logged, and the listener gets no callback.
                if (loginStatus == 1) {
                    autoLoginFailed = true;
                    // 退出登录信息
                    UserCenterSDK.getInstance().signOut();
                    clearLocalUserData();
                    // 触发监听
                    if (callback != null) {
                        callback.autoLoginFail(true);
                    }
                    // postEventBlocked decides whether the app-wide AutoLoginFailEvent is also
                    // posted, in addition to the direct listener.
                    if (postEventBlocked) {
                        EventBus.getDefault().post(new EventHub.AutoLoginFailEvent());
                    }
                    LoginStatistics.reportLoginFail("auto", "autoLogin Fail: " + loginStatus);
                }
            }
        });
        // 自动登录
        String syncCode = getSyncCode();
        String fp = getFp();
        Trace.d(TAG,
                "autoLogin start");
        UserCenterSDK.getInstance().autoLogin(AppContext.getContext(), cookie, syncCode, fp, ticket);
        LoginStatistics.reportLoginStart("auto");
    }

    /**
     * Returns null when no device model is cached or stored.
     */
    public DTODeviceUserInfo getDeviceUserInfo() {
        DTODeviceUserInfoModel deviceUserInfoModel = getDeviceUserInfoModel();
        return deviceUserInfoModel == null ? null : deviceUserInfoModel.getDeviceInfo();
    }

    public DTODeviceUserInfoModel getDeviceUserInfoModel() {
        if (!DTOBaseModel.isValidate(deviceUserInfoModel)) {
            this.deviceUserInfoModel = SpCache.get(DEVICE_USER_INFO_KEY, DTODeviceUserInfoModel.class);
        }
        return this.deviceUserInfoModel;
    }

    public String getNickName() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getNickName() : "";
    }

    public DTOUserMemberInfo getMemberInfo() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded == null ? null : userInfoExpanded.getMemberInfo();
    }

    /**
     * A passid of 0 means no ID. For example, 0 gives "" and 12345 gives "12345".
     */
    public String getPassid() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null && userInfoExpanded.getPassid() != 0 ? String.valueOf(userInfoExpanded.getPassid()) : "";
    }

    public DTOUserSubscribeInfo getSubscribeInfo() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded == null ? null : userInfoExpanded.getSubscribeInfo();
    }

    public String getTicket() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getTicket() : "";
    }

    public String getAvatar() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getAvatar() : "";
    }

    /**
     * 用户信息变更回调
     */
    public void registerInfoChangedListener(IUserCenterInfoChangedListener infoListener) {
        if (UserCenterSDK.getInstance() == null) {
            return;
        }
        Trace.d(TAG, "initInfoChangeCallBack ... ");
        UserCenterSDK.getInstance().setUserInfoChangedCallback(new UserInfoChangedCallback() {

            private void notifyAvatarChanged(IUserCenterInfoChangedListener infoListener) {
                if (infoListener != null) {
                    infoListener.onAvatarChanged(getAvatar());
                }
            }

            @Override
            public void onAvatarChanged() {
                // 重新请求用户信息后再通知头像变化
                requestUserInfo(() -> notifyAvatarChanged(infoListener));
            }

            @Override
            public void onNicknameChanged(String newNickname) {
                Trace.d(TAG, "initInfoChangeCallBack ..., onNicknameChanged() newNickname = " + newNickname);
                DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
                if (!DTOBaseModel.isValidate(userInfoExpanded)) {
                    return;
                }
                userInfoExpanded.setNickName(newNickname);
                saveUserInfo(userInfoExpanded);
                if (infoListener != null) {
                    infoListener.onNicknameChanged(newNickname);
                }
            }

            @Override
            public void onPasswordChanged() {
                // 密码有变化
            }

            @Override
            public void onPhoneChanged(String phone) {
                Trace.d(TAG, "initInfoChangeCallBack ..., onPhoneChanged() phone = " + phone);
                DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
                if (!DTOBaseModel.isValidate(userInfoExpanded)) {
                    return;
                }
                userInfoExpanded.setPhone(phone);
                saveUserInfo(userInfoExpanded);
                // WlbHelper is updated along with storage, so its phone matches the account.
                WlbHelper.setPhone(phone);
                if (infoListener != null) {
                    infoListener.onPhoneChanged(phone);
                }
            }

            @Override
            public void onEmailChanged(String newEmail) {
                Trace.d(TAG, "initInfoChangeCallBack ..., onEmailChanged() newEmail = " + newEmail);
            }
        });
    }

    public String getUserName() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getUserName() : "";
    }

    public String getPhone() {
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        return userInfoExpanded != null ? userInfoExpanded.getPhone() : "";
    }

    /**
     * Returns the VIP end time as a long. When logged in it uses the account's member info;
     * otherwise it uses the device model's trial end time. If the chosen source is invalid, it
     * returns 0L.
     */
    public long getVipEndTime2() {
        if (isLoggedIn()) {
            return DTOBaseModel.isValidate(getMemberInfo()) ? getMemberInfo().getVipEndTime() : 0L;
        } else {
            DTODeviceUserInfo deviceUserInfo = getDeviceUserInfo();
            return DTOBaseModel.isValidate(deviceUserInfo) ? deviceUserInfo.gettVipEndTime() : 0L;
        }
    }

    /**
     * Starts the SDK with the config from buildSdkConfig. The protocol status and the image loader
     * are set before init. Image loading is handed to ImageService::loadUrl.
     */
    public void initUserCenter(IUserCenterInitListener initListener) {
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        if (sdk == null) {
            return;
        }
        UcDefaultConfig sdkConfig = buildSdkConfig();
        sdk.setSaveUserProtocolStatus(false, false);
        sdk.setImageLoaderListener(ImageService::loadUrl);
        sdk.init(AppContextHolder.getContext(), sdkConfig, new UcInitCallBack() {
            @Override
            public void initResult(int code, String message) {
                Trace.d(TAG, "init result，code：" + code + "，message：" + message);
                // Code 402 returns at once, so initListener gets no result for that code.
                if (code == 402) {
                    return;
                }
                // Only code 200 counts as success. It also triggers the manual one-tap login
                // setup. Every other code is logged, reported, and passed on as false.
                if (code == 200) {
                    // 手动初始化一键登录
                    UserCenterSDKApi.get().initAliLogin();
                } else {
                    LogUtils.printLog("user_center_sdk_init_fail", code + "_" + message);
                    LoginStatistics.reportInitFail(code + "_" + message);
                }
                if (initListener != null) {
                    initListener.initResult(code == 200);
                }

            }

            // Missing permissions count as a failed init, so the listener gets false.
            @Override
            public void permissionRefused() {
                super.permissionRefused();
                Trace.d(TAG, "permissionRefused，初始化闪验一键登录权限缺失");
                if (initListener != null) {
                    initListener.initResult(false);
                }
            }

        });
    }

    /**
     * Handles the SDK's report that the session is no longer valid. It shows a toast, then signs
     * out and clears local data.
     */
    public void registerLoginFailureCallback(UserStateCallback loginFailCallback) {
        if (UserCenterSDK.getInstance() == null) {
            return;
        }

        Trace.d(TAG, "initLoginFailCallBack ... ");
        UserCenterSDK.getInstance().setLoginStatusFailureCallBack(new ILoginStatusFailureCallBack() {
            @Override
            public void onStatusFailure(int code, String msg) {
                Trace.d(TAG, "initLoginFailCallBack ... ，onStatusFailure() code" + code + "，msg" + msg);
                ToastUtils2.showToast("该账号在其他设备上登入，请重新登入");
                // The login state must be read before clearLocalUserData, because clearing makes
                // isLoggedIn false. onSignOut then fires only if a session existed.
                boolean loggedIn = isLoggedIn();
                UserCenterSDK.getInstance().signOut();
                clearLocalUserData();
                if (loginFailCallback != null && loggedIn) {
                    loginFailCallback.onSignOut();
                }
                LoginStatistics.reportSignOut(msg);
            }
        });
    }

    /**
     * 是否可以领取一键领取vip
     */
    public boolean isVipClaimable() {
        // Reads the device-level model, not the account, so the answer does not depend on being
        // logged in.
        return DTOBaseModel.isValidate(getDeviceUserInfoModel()) && getDeviceUserInfoModel().istVipClaimable();
    }

    /**
     * 是否vip过期
     */
    public boolean isVipExpired() {
        // isVipExpired, isTrialVipExpired, isNoAd2, isPayVip2 and isSubscribe2 read only the
        // account's member info. When logged out they all return false.
        return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isExpireVip();
    }

    /**
     * 是否试用vip过期
     */
    public boolean isTrialVipExpired() {
        return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isExpireTrialVip();
    }

    /**
     * @param memberFunc 会员功能标识
     */
    public boolean hasMemberFunc(String memberFunc) {
        if (isLoggedIn()) {
            return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isMemberFuncOpen(memberFunc);
        } else {
            List<String> tVipFuncList = AppConfigManager.getInstance().getAppConfig().gettVipFuncList();
            return CollectionUtils.isNotEmpty(tVipFuncList) && tVipFuncList.contains(memberFunc);
        }
    }

    public boolean isAutoLoginFailed() {
        return autoLoginFailed;
    }

    /**
     * 试用会员
     */
    public boolean isTrialVip2() {
        // The logged-out path checks the device model's trial flag, not the account.
        if (isLoggedIn()) {
            return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isTrialVip();
        } else {
            return DTOBaseModel.isValidate(getDeviceUserInfo()) && getDeviceUserInfo().isTVip();
        }
    }

    /**
     * 是否去广告
     */
    public boolean isNoAd2() {
        return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isNoAd();
    }

    /**
     * 是否付费会员
     */
    public boolean isPayVip2() {
        return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isPayVip();
    }

    /**
     * 是否订阅用户
     */
    public boolean isSubscribe2() {
        return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isSubscribe();
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        // Being logged in means having a valid stored account object. The SDK is not asked.
        return DTOBaseModel.isValidate(loadUserInfoExpanded());
    }

    /**
     * 是否 VIP
     */
    public boolean isVip2() {
        // When logged out, the device-level trial flag counts as VIP, so a trial device can be VIP
        // without an account.
        if (isLoggedIn()) {
            return DTOBaseModel.isValidate(getMemberInfo()) && getMemberInfo().isVip();
        } else {
            return DTOBaseModel.isValidate(getDeviceUserInfo()) && getDeviceUserInfo().isTVip();
        }
    }

    /**
     * 注销账号
     */
    public void logOff(UserStateCallback stateCallback) {
        Trace.d(TAG, "logOff ... ");
        UserCenterSDK.getInstance().setAccountCallback(() -> handleSignOut(stateCallback));
        UserCenterSDK.getInstance().toCancelAccountActivity();
    }

    public void resetAutoLoginFailed() {
        this.autoLoginFailed = false;
    }

    /**
     * 更换用户头像
     */
    public void changeAvatar(Activity activity) {
        if (activity != null && isLoggedIn()) {
            UserCenterSDK.getInstance().toChangeAvatar(activity, "");
        }
    }

    /**
     * 退出登录
     */
    public void signOut2(UserStateCallback stateCallback) {
        Trace.d(TAG, "signOut ... ");
        UserCenterSDK.getInstance().signOut();
        clearLocalUserData();
        if (stateCallback != null) {
            stateCallback.onSignOut();
        }
        LoginStatistics.reportSignOut("主动退出登录");
    }

    /**
     * 手机号绑定
     */
    public void bindPhone(Activity context) {
        if (context != null && isLoggedIn()) {
            UserCenterSDK.getInstance().toBindPhoneActivity(context);
        }
    }

    /**
     * 调用UC SDK方法进入到登录页面
     */
    public void toLogin(final Context context, UserStateCallback loginCallback) {
        if (context == null && isLoggedIn()) {
            return;
        }
        Trace.d(TAG, "toLoginActivity ... ");
        // The login start is reported before the page opens. Later the success or cancel callback
        // reports the outcome.
        LoginStatistics.reportLoginStart("default");
        UserCenterSDK.getInstance().toLoginActivity(context, true, new ILoginCallBack() {
            @Override
            public void onProtocolClick(String name) {
                // The protocol link opens aboutUsPolicyUrl and the privacy link opens
                // userProtocolUrl.
                PageRouter.openWebPageWithBackFinish(context, UrlConfig.AgreementUrls.aboutUsPolicyUrl(), "", true);
            }

            @Override
            public void onOperatorProtocolClick(String privacyName, String privacyUrl) {

            }

            @Override
            public void onPrivacyClick(String name) {
                PageRouter.openWebPageWithBackFinish(context, UrlConfig.AgreementUrls.userProtocolUrl(), "", true);
            }

            @Override
            public void onPromotionCommitmentLetterClick(String url) {

            }

            @Override
            public void onLoginSuccessV4(String cookie, String fp, String syncCode, String ticket, User user, int loginType) {
                Trace.d(TAG,
                        "login success，loginType：" + loginType);
                // Login success goes through the same updateAccount path as auto-login, but this
                // time the caller's callback is passed, so it receives onLoginSuccess with the
                // saved account.
                updateAccount(user, cookie, fp, syncCode, ticket, loginCallback);
                LoginStatistics.reportLoginSuccess("default");
            }

            @Override
            public void onCloseLoginPage() {
                if (loginCallback != null) {
                    loginCallback.onLoginCancel();
                }
                LoginStatistics.reportLoginCancel();
            }
        });
    }

    /**
     * Writes the model to memory and SpCache as given, with no validity check.
     */
    public void saveDeviceUserInfoModel(DTODeviceUserInfoModel deviceUserInfoModel) {
        this.deviceUserInfoModel = deviceUserInfoModel;
        SpCache.put(DEVICE_USER_INFO_KEY, this.deviceUserInfoModel);
    }

    /**
     * The membership data from the app's own backend is merged into the stored account. Nothing
     * happens when no account is loaded. saveUserInfo still ignores the result if the account is
     * invalid.
     */
    public void updateMemberInfo(DTOUserMemberInfo memberUserInfo, DTOUserSubscribeInfo subscribeInfo) {
        Trace.d(TAG, "updateUserInfo");
        DTOUserInfoUcExpanded userInfoExpanded = loadUserInfoExpanded();
        if (userInfoExpanded == null) {
            return;
        }
        userInfoExpanded.setMemberInfo(memberUserInfo);
        userInfoExpanded.setSubscribeInfo(subscribeInfo);
        saveUserInfo(userInfoExpanded);
    }

    // 更新并保存用户账号数据
    public void updateAccount(User user, String cookie, String fp, String syncCode, String ticket, UserStateCallback stateCallback) {
        UserCenterSDK.getInstance().updateAccountV4(AppContext.getContext(), fp, syncCode, ticket, cookie);
        DTOUserInfoUcExpanded dtoUserInfoUcExpanded = DTOUserInfoUcExpanded.createFromUser(loadUserInfoExpanded(), user, cookie, fp, syncCode, ticket);
        saveUserInfo(dtoUserInfoUcExpanded);
        WlbHelper.setPhone(dtoUserInfoUcExpanded.getPhone());
        WlbHelper.setPassId(String.valueOf(dtoUserInfoUcExpanded.getPassid()));
        if (stateCallback != null) {
            stateCallback.onLoginSuccess(dtoUserInfoUcExpanded);
        }
    }

    /**
     * Does nothing unless an activity is given and an account is stored. The activity is not
     * passed to the SDK.
     */
    public void modifyNickname(Activity activity) {
        if (activity != null && isLoggedIn()) {
            UserCenterSDK.getInstance().toModifyNicknameActivity();
        }
    }

}
