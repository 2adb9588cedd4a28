/*
 * Keeps one process-wide view of the signed-in user, their membership and their ad-free status,
 * and sends every change to the registered IUserStateListener objects. Startup runs in a fixed
 * order. getInstance builds the profile wrapper only when the user center is available.
 * registerLoginStateListener then starts SDK initialisation, and its callback sets the shared
 * sdkInitialized flag, hooks sign-out and profile-edit callbacks and runs an auto-login. Server
 * data comes from two requests that cancel each other, one for a signed-in account and one keyed
 * by device id; each result is compared with the profile's previous state so member-state
 * listeners hear only real changes. Interactive logins end in handleLoginSuccess, while auto-login
 * failure and sign-out send login state, NORMAL member state and the ad flag false, then start a
 * device-id fetch.
 */
package app.user.manager;

import app.core.base.http.ApiSubscriber;
import com.melvinex.core.log.LogMessageBuilder;
import app.analytics.LogUtils;
import app.base.common.utils.NetworkUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import base.core.common.utils.DialogShower;
import app.core.base.utils.JsonUtils;
import app.request.api.RequestApiFactory;
import app.urls.UrlConfig;
import app.main.user.manager.login.callback.UserStateCallback;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import ads.config.AbTestManager;
import ads.config.AppConfigManager;
import app.routing.DeviceIdUtils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.zalrevio.constant.ThirdApp;
import com.zalrevio.event.EventHub;
import com.zalrevio.module.user.bean.DTODeviceUserInfo;
import com.zalrevio.module.user.bean.DTODeviceUserInfoModel;
import com.zalrevio.module.user.bean.DTOUserInfo;
import com.zalrevio.module.user.bean.DTOUserInfoUcExpanded;
import com.zalrevio.module.user.bean.DTOUserMemberInfo;
import com.zalrevio.module.user.bean.DTOUserSubscribeInfo;
import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.enums.MemberState;
import com.zalrevio.module.user.listener.IUserStateListener;
import com.zalrevio.module.user.listener.sdk.IUserCenterAutoLoginListener;
import com.zalrevio.module.user.listener.sdk.IUserCenterInfoChangedListener;
import com.zalrevio.module.user.onekey.OneKeyDialogType;
import com.zalrevio.module.user.onekey.OneKeyLoginDialog;
import com.zalrevio.module.user.page.UserWebViewActivity;
import com.usercenter2345.fastverify.aliapi.AliCheckLoginListener;
import com.usercenter2345.func.LoginListener;
import com.usercenter2345.func.UserCenterSDKApi;
import com.usercenter2345.library1.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

/**
 * Singleton manager for user authentication, membership state, and session lifecycle.
 * Coordinates between UserCenter SDK, device user info, and app-level listeners.
 */
public class UserManager {

    private static final String TAG = "UserManager";
    /**
     * Preference key under which handleLoginSuccess records that a login has succeeded;
     * hasLoginSuccessRecord reads it with false as the default.
     */
    private static final String LOGIN_SUCCESS_KEY = "user_has_login_success_sp_key";

    /**
     * Volatile so that the double-checked locking in getInstance never gives another thread a
     * reference to a partly built instance.
     */
    private static volatile UserManager instance;
    /**
     * Static and shared by every caller. It is set only in the SDK initialisation callback and
     * checked first by auto-login, the sign-in fetch and every login, logout or profile-edit
     * action, all of which do nothing while it is false.
     */
    private static boolean sdkInitialized;

    /**
     * Copy-on-write set, so a listener may add or remove listeners from inside a callback without
     * disturbing the loop in progress; adding the same listener twice keeps one entry.
     */
    private final Set<IUserStateListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Set when auto-login finds an invalid ticket for a user who was VIP. While it is set,
     * shouldShowLoginDialog returns false and notifyAdEnableChanged never reports ads as enabled.
     * Only handleLoginSuccess clears it.
     */
    private boolean memberAutoLoginFail;
    /**
     * Subscription of whichever user-info request is in flight. Both fetch methods share it, so
     * starting either one cancels the other.
     */
    private Disposable requestDisposable;
    /**
     * Stays null when the user center was unavailable at construction, which is why nearly every
     * method checks getProfile() for null first.
     */
    private UserAccountManager profile;
    /**
     * Wall-clock milliseconds of the last successful login or auto-login. It is zero after a
     * cancel or failure, which makes the next refreshOnHotStart run a full auto-login.
     */
    private long lastRefreshTime = 0;
    /**
     * Raised when a device-id fetch starts and never lowered in this class, so refreshOnResume
     * starts a device fetch only if none has run yet.
     */
    private boolean fetchingDeviceInfo;

    private UserManager() {
        // Profile creation depends on isUserCenterAvailable, so below Android O, or on the TQ
        // platform when the A/B check says no, profile stays null for the life of the singleton.
        createProfile();
        // The subscription lasts as long as the singleton; every UserCenterEvent is routed to
        // onLogoutEvent.
        EventBus.getInstance().subscribe(this, EventHub.UserCenterEvent.class, (event) -> {
            onLogoutEvent(event);
        });
    }

    /**
     * Returns the singleton instance, creating it if necessary.
     */
    public static UserManager getInstance() {
        // The unsynchronised read keeps the common path lock-free, and the second read inside the
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserAccountManager getProfile() {
        return profile;
    }

    /**
     * Callback from registerLoginStateListener once the SDK finishes initialising. The stored flag
     * gates nearly every other action. Only a true result wires up the callbacks and starts
     * auto-login with isInit true.
     */
    private void onUserCenterInitialized(boolean initialized) {
        if (getProfile() == null) {
            return;
        }
        sdkInitialized = initialized;
        if (initialized) {
            // A sign-out reported by the SDK replays the standard sequence: SIGNOUT, NORMAL, the
            // ad flag false (which listeners see as ads enabled unless memberAutoLoginFail is
            // set), then a device-based info fetch.
            getProfile().registerLoginFailureCallback(
                    new UserStateCallback() {
                        @Override
                        public void onSignOut() {
                            invokeNotifyLoginStateChanged(UserManager.this, LoginState.SIGNOUT);
                            invokeNotifyMemberStateChanged(UserManager.this, MemberState.NORMAL);
                            invokeNotifyAdEnableChanged(UserManager.this, false);
                            invokeFetchUserInfoByDeviceId(UserManager.this);
                        }
                    });
            // Profile edits made through the SDK are passed on unchanged to every listener.
            getProfile().registerInfoChangedListener(
                    new IUserCenterInfoChangedListener() {
                        @Override
                        public void onAvatarChanged(String avatar) {
                            invokeNotifyAvatarChanged(UserManager.this, avatar);
                        }

                        @Override
                        public void onNicknameChanged(String nickname) {
                            invokeNotifyNicknameChanged(UserManager.this, nickname);
                        }

                        @Override
                        public void onPhoneChanged(String phone) {
                            invokeNotifyPhoneChanged(UserManager.this, phone);
                        }
                    });
            autoLogin(true);
        }
    }

    /**
     * Acts only when the user center has become unavailable, and then signs out through
     * handleLogout, which itself does nothing until the SDK is initialised. When the center is
     * available the event is ignored.
     */
    private void onLogoutEvent(EventHub.UserCenterEvent event) throws Exception {
        if (getProfile() == null) {
            return;
        }
        if (!isUserCenterAvailable()) {
            handleLogout();
            return;
        }
    }

    /**
     * The argument is a no-ad flag, so it is inverted before listeners see it. Example: a
     * signed-out update passes false and adsEnabled becomes true, but if memberAutoLoginFail is
     * set it is forced back to false, so listeners receive false.
     */
    private void notifyAdEnableChanged(boolean enable) {
        boolean adsEnabled = !enable;
        if (adsEnabled && memberAutoLoginFail) {
            Trace.d(
                    "UserManager",
                    "adEnable prepare change to true，but isMemberAutoLoginFail，so change to false");
            adsEnabled = false;
        }
        Trace.d("UserManager", "adEnable change to " + adsEnabled);
        for (IUserStateListener listener : this.listeners) {
            listener.onAdEnableChange(adsEnabled);
        }
    }

    /**
     * Each notify method logs and then calls one listener method on every registered listener,
     * synchronously and on the calling thread.
     */
    private void notifyAvatarChanged(String avatar) {
        Trace.d("UserManager", "avatar change to " + avatar);
        for (IUserStateListener listener : this.listeners) {
            listener.onUserAvatarChange(avatar);
        }
    }

    private void notifyLoginStateChanged(LoginState loginState) {
        // Null states are dropped before logging, because name() would throw on null.
        if (loginState == null) {
            return;
        }
        Trace.d("UserManager", "loginState change to " + loginState.name());
        for (IUserStateListener listener : this.listeners) {
            listener.onLoginStateChange(loginState);
        }
    }

    private void notifyMemberStateChanged(MemberState memberState) {
        // Same null guard as notifyLoginStateChanged.
        if (memberState == null) {
            return;
        }
        Trace.d("UserManager", "memberState change to " + memberState.name());
        for (IUserStateListener listener : this.listeners) {
            listener.onMemberStateChange(memberState);
        }
    }

    private void notifyNicknameChanged(String nickname) {
        Trace.d("UserManager", "nickname change to " + nickname);
        for (IUserStateListener listener : this.listeners) {
            listener.onUserNicknameChange(nickname);
        }
    }

    private void notifyPhoneChanged(String phone) {
        Trace.d("UserManager", "phone change to " + phone);
        for (IUserStateListener listener : this.listeners) {
            listener.onUserPhoneChange(phone);
        }
    }

    private void notifyStartPerformLogin() {
        Trace.d("UserManager", "start perform login");
        for (IUserStateListener listener : this.listeners) {
            listener.onStartPerformLogin();
        }
    }

    private void notifyLoginPageClosed() {
        Trace.d("UserManager", "login page close ");
        for (IUserStateListener listener : this.listeners) {
            listener.onLoginPageClose();
        }
    }

    /**
     * Registers a listener for user state changes.
     */
    public void addUserStateListener(IUserStateListener listener) {
        // Null listeners are ignored, so the loops in the notify methods never meet a null entry.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Refreshes user info based on current login state.
     */
    public void refreshUserState() {
        if (getProfile() == null) {
            return;
        }
        // Chooses the request by login state: signed-in users get the account request and everyone
        // else the device-id request. Both need a profile.
        if (getProfile().isLoggedIn()) {
            fetchUserInfoOnSignIn();
        } else {
            fetchUserInfoByDeviceId();
        }
    }

    private void fetchUserInfoOnSignIn() {
        // These checks are repeated here because autoLogin and handleLoginSuccess call this method
        // directly rather than through refreshUserState.
        if (!sdkInitialized) {
            Trace.d("UserManager", "fetchUserInfoOnSignIn canceled: UserCenterSDK NOT initialized.");
            return;
        }
        if (getProfile() == null || !getProfile().isLoggedIn()) {
            Trace.d("UserManager", "fetchUserInfoOnSignIn canceled: user NOT sign in.");
            return;
        }

        // Cancel the previous request.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            // Disposing the last subscription stops an older response from arriving after a newer
            // one and overwriting the profile; because the field is shared, a pending device-id
            // request is cancelled too.
            Trace.d("UserManager", "fetchUserInfoOnSignIn cancel LAST request.");
            requestDisposable.dispose();
        }

        Trace.d("UserManager", "fetchUserInfoOnSignIn start ... ");
        // Http request.
        RequestApiFactory
                .createRequestApi()
                .getUserInfo(ThirdApp.getAppId(), ThirdApp.getAppSecret())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<DTOUserInfo>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Storing the subscription here lets the next fetch call cancel
                                // this one.
                                requestDisposable = d;
                                LoginTracker.reportUserInfoRequest();
                                LogUtils.printLogSecondary("api_user_info", "req_total");
                            }

                            @Override
                            public void onNext(DTOUserInfo dtoUserInfo) {
                                UserAccountManager profile = invokeGetProfile(UserManager.this);
                                // The previous state is read before updateMemberInfo below
                                // overwrites the profile; if the order were reversed the
                                // before/after comparison would always see no change. The defaults
                                // cover a null profile.
                                MemberState lastMemberState = MemberState.NORMAL;
                                boolean lastAdEnable = false;
                                DTOUserMemberInfo lastUserInfo = null;
                                if (profile != null) {
                                    lastMemberState = getProfileMemberState(profile);
                                    lastAdEnable = profile.isNoAd2();
                                    lastUserInfo = profile.getMemberInfo();
                                }

                                MemberState memberState = MemberState.NORMAL;
                                boolean adEnable = false;
                                DTOUserMemberInfo dtoUserInfoMemberInfo = null;

                                // An invalid response leaves NORMAL and false as the new values,
                                // so listeners are told NORMAL whenever the previous state was
                                // something else.
                                if (DTOBaseModel.isValidate(dtoUserInfo)) {
                                    Trace.d("UserManager", "fetchUserInfoOnSignIn success");
                                    dtoUserInfoMemberInfo = dtoUserInfo.getUserInfo();
                                    if (DTOBaseModel.isValidate(dtoUserInfoMemberInfo)) {
                                        // MEMBER needs VIP plus paid, and TRIAL_MEMBER needs VIP
                                        // plus trial; see resolveMemberInfoState.
                                        memberState = getMemberInfoState(dtoUserInfoMemberInfo);
                                        adEnable = dtoUserInfoMemberInfo.isNoAd();
                                    }
                                } else {
                                    Trace.d("UserManager", "fetchUserInfoOnSignIn success, but data is invalid");
                                }

                                if (profile != null) {
                                    profile.updateMemberInfo(
                                            dtoUserInfo.getUserInfo(), dtoUserInfo.getSubscribeInfo());
                                }

                                // Member state is sent only on a change. The ad update then
                                // follows the rules in updateAdEnableState, which depend on
                                // whether the user is still signed in.
                                updateMemberState(lastMemberState, memberState);
                                updateAdEnableState(lastAdEnable, adEnable);
                                // Reference comparison: the info-changed notification is skipped
                                // only when the stored and the parsed member info are the same
                                // object or both null, not when two objects merely hold equal
                                // fields.
                                if (lastUserInfo != dtoUserInfoMemberInfo) {
                                    invokeNotifyMemberUserInfoChanged(UserManager.this);
                                }
                            }

                            @Override
                            public void onError(long errorCode, String errMessage) {
                                // Errors are only logged and reported; the profile and listeners
                                // keep their current state.
                                Trace.d(
                                        "UserManager",
                                        "fetchUserInfoOnSignIn error, code: "
                                                + errorCode
                                                + ", message: "
                                                + errMessage);
                                LoginTracker.reportUserInfoError(errorCode + "_" + errMessage);
                                LogUtils.printLog(
                                        "api_user_info", LogMessageBuilder.create("req_error", errorCode, errMessage));
                            }
                        });
    }

    /**
     * Refreshes device-based user info when not logged in.
     */
    private void fetchUserInfoByDeviceId() {
        // Runs only for a profile that is not signed in and has a non-empty device uid. A
        // signed-in user or a missing profile ends in the "SIGN in" log.
        if (getProfile() != null && !getProfile().isLoggedIn()) {
            String deviceUid = DeviceIdUtils.getDeviceUid(AppContext.getContext(), null);
            if (TextUtils.isEmpty(deviceUid)) {
                Trace.d("UserManager", "fetchUserInfoByDeviceId canceled: deviceId is empty.");
                return;
            }
        } else {
            Trace.d("UserManager", "fetchUserInfoByDeviceId canceled: user SIGN in.");
            return;
        }

        // Cancel the previous request.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            Trace.d("UserManager", "fetchUserInfoByDeviceId cancel LAST request.");
            requestDisposable.dispose();
        }

        Trace.d("UserManager", "fetchUserInfoByDeviceId start ... ");
        // Set before the request is built, so refreshOnResume skips later device fetches.
        fetchingDeviceInfo = true;
        // Http request.
        RequestApiFactory
                .createRequestApi()
                .getUserInfoByDeviceId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ApiSubscriber<DTODeviceUserInfoModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                requestDisposable = d;
                                LoginTracker.reportDeviceInfoRequest();
                                LogUtils.printLogSecondary("api_device_user_info", "req_total");
                            }

                            @Override
                            public void onNext(DTODeviceUserInfoModel dtoUserInfo) {
                                Trace.d("UserManager", "fetchUserInfoByDeviceId SUCCESS");
                                UserAccountManager profile = invokeGetProfile(UserManager.this);
                                MemberState lastMemberState = MemberState.NORMAL;
                                boolean lastAdEnable = false;
                                DTODeviceUserInfo lastDeviceUserInfo = null;
                                if (profile != null) {
                                    lastMemberState = getProfileMemberState(profile);
                                    lastAdEnable = profile.isNoAd2();
                                    lastDeviceUserInfo = profile.getDeviceUserInfo();
                                }

                                MemberState memberState = MemberState.NORMAL;
                                DTODeviceUserInfo dtoDeviceUserInfo = null;

                                if (DTOBaseModel.isValidate(dtoUserInfo)) {
                                    Trace.d("UserManager", "fetchUserInfoByDeviceId success");
                                    dtoDeviceUserInfo = dtoUserInfo.getDeviceInfo();
                                    if (DTOBaseModel.isValidate(dtoDeviceUserInfo)) {
                                        // Trial membership here comes only from the device
                                        // record's isTVip flag; device info never yields MEMBER.
                                        memberState = getDeviceMemberState(dtoDeviceUserInfo);
                                    }
                                } else {
                                    Trace.d(
                                            "UserManager", "fetchUserInfoByDeviceId success, but data is invalid");
                                }

                                // Only a valid response is saved. An invalid one leaves the
                                // previous device record in the profile, while member state is
                                // still compared against NORMAL.
                                if (DTOBaseModel.isValidate(dtoUserInfo) && invokeGetProfile(UserManager.this) != null) {
                                    invokeGetProfile(UserManager.this).saveDeviceUserInfoModel(dtoUserInfo);
                                }

                                updateMemberState(lastMemberState, memberState);
                                // The new ad value is always false here because the device path
                                // reads no no-ad flag. For a signed-out profile
                                // updateAdEnableState notifies anyway.
                                updateAdEnableState(lastAdEnable, false);

                                // Same reference comparison as the sign-in path: a newly parsed
                                // device record that is a different object triggers the
                                // info-changed notification.
                                if ((lastDeviceUserInfo != dtoDeviceUserInfo)) {
                                    invokeNotifyMemberUserInfoChanged(UserManager.this);
                                }
                            }

                            @Override
                            public void onError(long errorCode, String errMessage) {
                                // Errors are only logged and reported; member state and listeners
                                // are left untouched.
                                Trace.e(
                                        "UserManager",
                                        "fetchUserInfoByDeviceId error, code: "
                                                + errorCode
                                                + ", message: "
                                                + errMessage);
                                LoginTracker.reportDeviceInfoError(errorCode + "_" + errMessage);
                                LogUtils.printLog(
                                        "api_device_user_info", LogMessageBuilder.create("req_error", errorCode, errMessage));
                            }
                        });
    }

    /**
     * Packs membership flags into a compact string.
     */
    public String getMemberFlagsString() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        // Fields are VIP, trial VIP, paid VIP, device registered and show-login-dialog, each 1 or
        // 0, joined by underscores. Example: a paying VIP with no device registration and the
        // dialog suppressed gives 1_0_1_0_0. getInstance returns this same singleton.
        return (UserManager.getInstance().isVip() ? "1" : "0")
                + "_"
                + (UserManager.getInstance().isTrialVip() ? "1" : "0")
                + "_"
                + (UserManager.getInstance().isPayVip() ? "1" : "0")
                + "_"
                + (UserManager.getInstance().isDeviceRegistered() ? "1" : "0")
                + "_"
                + (UserManager.getInstance().shouldShowLoginDialog() ? "1" : "0");
    }

    /**
     * Returns the current user id (passId).
     */
    public String getUserId() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        return getProfile().getPassid();
    }

    /**
     * Returns the phone number with its middle digits masked, or empty string.
     */
    public String getMaskedPhone() {
        if (getProfile() != null && isUserCenterAvailable()) {
            String phone = getProfile().getPhone();
            if (StringUtils.isNotEmpty(phone)) {
                // Keeps at most the first three and the last four characters. Example: 13812345678
                // gives 138****5678. A two-character value gives 12****12, because both substrings
                // cover the whole string.
                return phone.substring(0, Math.min(phone.length(), 3)) + "****"
                        + phone.substring(Math.max(0, phone.length() - 4));
            }
        }
        return "";
    }

    /**
     * Returns the user avatar URL or empty string.
     */
    public String getUserAvatar() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        return getProfile().getAvatar();
    }

    /**
     * Returns the user nickname or empty string.
     */
    public String getUserNickname() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        return getProfile().getNickName();
    }

    /**
     * Returns whether the profile reports a claimable VIP.
     */
    public boolean isBindPhone() {
        if (!isUserCenterAvailable()) {
            return false;
        }
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isVipClaimable();
    }

    /**
     * Returns the profile's user name or empty string.
     */
    public String getUserToken() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        return getProfile().getUserName();
    }

    /**
     * Returns the user phone or empty string.
     */
    public String getUserPhone() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        return getProfile().getPhone();
    }

    /**
     * Returns subscription info or null.
     */
    public DTOUserSubscribeInfo getSubscribeInfo() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return null;
        }
        return getProfile().getSubscribeInfo();
    }

    /**
     * Returns the login ticket or empty string.
     */
    public String getUserTicket() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return "";
        }
        return getProfile().getTicket();
    }

    /**
     * Returns the VIP end time or 0.
     */
    public long getLoginTime() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return 0;
        }
        return getProfile().getVipEndTime2();
    }

    /**
     * Creates the internal profile instance if SDK is available.
     */
    public void createProfile() {
        // Public and can be called again. Each call that finds the user center available replaces
        // profile with a new UserAccountManager object.
        if (isUserCenterAvailable()) {
            profile = new UserAccountManager();
        }
    }

    /**
     * Registers login state listeners and initializes UserCenter SDK.
     */
    public void registerLoginStateListener() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return;
        }
        // Must run after getInstance before any gated action can work. Initialisation is
        // asynchronous and reports back through onUserCenterInitialized.
        getProfile().initUserCenter(initialized -> onUserCenterInitialized(initialized));
    }

    /**
     * Returns false when member auto-login failed or the profile is ad-free.
     */
    public boolean shouldShowLoginDialog() {
        // Without a usable profile the dialog is allowed. Otherwise it is hidden after a VIP
        // auto-login failure or while the profile reports no ads.
        if (getProfile() == null || !isUserCenterAvailable()) {
            return true;
        }
        if (memberAutoLoginFail) {
            return false;
        }
        return !getProfile().isNoAd2();
    }

    /**
     * Returns false only when the member protocol was explicitly disagreed.
     */
    public boolean isMemberProtocolAgreed() {
        String protocolState =
                PreferenceStore.getInstance().getString("member_protocol_agree_status");
        // TextUtils.equals accepts null, so a preference that was never saved counts as agreed.
        // Only the exact string written by saveMemberProtocolStatus(false) counts as disagreement.
        return !TextUtils.equals(protocolState, "disagree");
    }

    /**
     * Returns whether the user has an active VIP entitlement.
     */
    public boolean isVip() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return false;
        }
        return getProfile().isVip2();
    }

    /**
     * Returns the profile's VIP-expired flag.
     */
    public boolean isSessionValid() {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isVipExpired();
    }

    /**
     * Returns whether a given member function is available.
     */
    public boolean hasMemberFunction(String funcName) {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().hasMemberFunc(funcName);
    }

    /**
     * Returns whether the user has paid VIP entitlement.
     */
    public boolean isPayVip() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return false;
        }
        return getProfile().isPayVip2();
    }

    /**
     * Returns whether the user has trial VIP entitlement.
     */
    public boolean isTrialVip() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return false;
        }
        return getProfile().isTrialVip2();
    }

    /**
     * Returns whether a successful login has been recorded locally.
     */
    public boolean hasLoginSuccessRecord() {
        // Written as true by handleLoginSuccess; nothing in this class clears it.
        return PreferenceStore.getInstance().getBoolean(LOGIN_SUCCESS_KEY, Boolean.FALSE);
    }

    /**
     * Returns whether the user is signed in.
     */
    public boolean isLoggedIn() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return false;
        }
        return getProfile().isLoggedIn();
    }

    /**
     * Opens the user center web page.
     */
    public void openUserPage(String source) {
        UserWebViewActivity.start(
                AppContext.getContext(), UrlConfig.H5Urls.vipUrlForPosition(source));
    }

    /**
     * Opens the user center web page with query params.
     */
    public void openUserPageWithParams(Map<String, String> params) {
        UserWebViewActivity.start(AppContext.getContext(), UrlConfig.H5Urls.appendParams(params));
    }

    /**
     * Opens the subscription page when subscribe info is available.
     */
    public void openSubscribePage(DTOUserSubscribeInfo subscribeInfo) {
        // Invalid subscribe info is ignored. Valid info is serialised to JSON and passed to
        // UrlConfig.H5Urls.subscribeUrl to build the page address.
        if (!DTOBaseModel.isValidate(subscribeInfo)) {
            return;
        }
        String jsonValue = JsonUtils.toJson(subscribeInfo);
        UserWebViewActivity.start(
                AppContext.getContext(), UrlConfig.H5Urls.subscribeUrl(jsonValue));
    }

    /**
     * Returns whether auto-login failed in this session.
     */
    public boolean isSecureLogin() {
        if (getProfile() == null) {
            return false;
        }
        return getProfile().isAutoLoginFailed();
    }

    /**
     * Logs off current member and clears user state.
     */
    public void performLogoff() {
        if (!sdkInitialized) {
            return;
        }
        if (getProfile() != null) {
            // Login state is captured before logOff runs, so the callback notifies only if a
            // signed-in user was logged off. LOGOFF, not SIGNOUT, marks this path for listeners.
            boolean wasLoggedIn = isLoggedIn();
            getProfile()
                    .logOff(
                            new UserStateCallback() {
                                @Override
                                public void onLogOff() {
                                    if (wasLoggedIn) {
                                        invokeNotifyLoginStateChanged(UserManager.this, LoginState.LOGOFF);
                                        invokeNotifyMemberStateChanged(UserManager.this, MemberState.NORMAL);
                                        invokeNotifyAdEnableChanged(UserManager.this, false);
                                        invokeFetchUserInfoByDeviceId(UserManager.this);
                                    }
                                }
                            });
        }
    }

    /**
     * Starts phone binding flow using UserCenter SDK.
     */
    public void onActivityStopped(Activity activity) {
        // Hands the activity to the profile's phone-binding flow; before SDK initialisation
        // nothing happens.
        if (!sdkInitialized) {
            return;
        }
        if (getProfile() != null) {
            getProfile().bindPhone(activity);
        }
    }

    /**
     * Returns whether the device is registered for free trial.
     */
    public boolean isDeviceRegistered() {
        if (getProfile() == null || !isUserCenterAvailable()) {
            return false;
        }
        return getProfile().isSubscribe2();
    }

    /**
     * Shows a login UI and triggers a new login flow.
     */
    public void checkLoginWithActivity(final Activity activity) {
        if (!sdkInitialized) {
            return;
        }
        if (activity == null || getProfile() == null || !isUserCenterAvailable()) {
            return;
        }
        // The prior login state and ticket are captured so that a login returning the same ticket
        // for a user who is already signed in does not repeat handleLoginSuccess and its toast.
        // Example: signed in with ticket T, the user logs in again and receives T, and only
        // lastRefreshTime changes.
        boolean wasLoggedIn = isLoggedIn();
        String previousTicket = getUserTicket();
        getProfile()
                .toLogin(
                        activity,
                        new UserStateCallback() {
                            @Override
                            public void onLoginCancel() {
                                invokeNotifyLoginPageClosed(UserManager.this);
                                // Cancelling zeroes lastRefreshTime, which forces auto-login on
                                // the next hot start.
                                lastRefreshTime = 0;
                            }

                            @Override
                            public void onLoginSuccess(DTOUserInfoUcExpanded dtoUserInfoUcExpanded) {
                                // An invalid payload skips success handling but still stamps
                                // lastRefreshTime.
                                if (DTOBaseModel.isValidate(dtoUserInfoUcExpanded)) {
                                    if (!wasLoggedIn
                                            || !TextUtils.equals(previousTicket, dtoUserInfoUcExpanded.getTicket())) {
                                        invokeHandleLoginSuccess(UserManager.this);
                                    }
                                }
                                lastRefreshTime = System.currentTimeMillis();
                            }
                        });
    }

    /**
     * Opens avatar edit panel when UserCenter is available.
     */
    public void onActivityResumed(Activity activity) {
        if (!sdkInitialized) {
            return;
        }
        if (getProfile() != null) {
            getProfile().changeAvatar(activity);
        }
    }

    /**
     * Opens nickname edit panel when UserCenter is available.
     */
    public void onActivityPaused(Activity activity) {
        if (!sdkInitialized) {
            return;
        }
        if (getProfile() != null) {
            getProfile().modifyNickname(activity);
        }
    }

    /**
     * Performs quick login using Ali fast verify channel.
     */
    public void fastLogin(final Activity activity, OneKeyLoginDialog.OnKeyLoginListener listener) {
        if (!sdkInitialized) {
            return;
        }
        if (activity == null || getProfile() == null || !isUserCenterAvailable()) {
            return;
        }
        // Same capture as checkLoginWithActivity, so a quick login that returns the current ticket
        // skips handleLoginSuccess.
        boolean wasLoggedIn = isLoggedIn();
        String previousTicket = getUserTicket();
        LoginTracker.reportFastLoginStart("fastLogin");
        UserCenterSDKApi.get()
                .loginByAliQuick(
                        new LoginListener() {
                            @Override
                            public void onLoginSuccess(
                                    String cookie,
                                    String fp,
                                    String syncCode,
                                    String ticket,
                                    User user,
                                    int loginType) {
                                Trace.i(
                                        "UserManager",
                                        " toOneKeyLogin onLoginSuccess() => loginType "
                                                + loginType);
                                // The returned account data is copied into the profile before
                                // success handling, which then reads the profile through
                                // fetchUserInfoOnSignIn.
                                invokeGetProfile(UserManager.this)
                                        .updateAccount(user, cookie, fp, syncCode, ticket, null);
                                if (!wasLoggedIn || !TextUtils.equals(previousTicket, ticket)) {
                                    invokeHandleLoginSuccess(UserManager.this);
                                }
                                LoginTracker.reportFastLoginSuccess("fastLogin");
                                if (listener != null) {
                                    listener.onLoginComplete(true);
                                }
                                lastRefreshTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onLoginFailed(int code, String message) {
                                Trace.i(
                                        "UserManager",
                                        " toOneKeyLogin onLoginFailed() => code " + code + ",message " + message);
                                LoginTracker.reportFastLoginFailure("fastLogin", message);
                                // A quick-login failure falls back to the full login page before
                                // the listener hears false, and it zeroes lastRefreshTime.
                                UserManager.this.checkLoginWithActivity(activity);
                                if (listener != null) {
                                    listener.onLoginComplete(false);
                                }
                                lastRefreshTime = 0;
                            }
                        });
    }

    /**
     * Persists the member protocol agreement status.
     */
    public void saveMemberProtocolStatus(boolean flag) {
        // Stored as the strings agree or disagree, which isMemberProtocolAgreed compares against.
        String protocolState = flag ? "agree" : "disagree";
        PreferenceStore.getInstance()
                .saveString("member_protocol_agree_status", protocolState);
    }

    /**
     * Notifies app-level ad enable state after applying member constraints.
     */
    public void updateAdEnableState(boolean lastAdEnable, boolean newAdEnable) {
        // A signed-out or missing profile always notifies with false, which notifyAdEnableChanged
        // turns into ads enabled unless memberAutoLoginFail is set. A signed-in user notifies only
        // when the no-ad flag changed. Example: last true and new true gives no callback; last
        // true and new false gives listeners ads enabled true.
        if (getProfile() == null || !getProfile().isLoggedIn()) {
            notifyAdEnableChanged(false);
        } else {
            if (lastAdEnable != newAdEnable) {
                notifyAdEnableChanged(newAdEnable);
            }
        }
    }

    /**
     * Notifies membership state listeners when the state changes.
     */
    public void updateMemberState(MemberState lastMemberState, MemberState memberState) {
        // Enum values compare by identity, so this fires only on a real transition such as MEMBER
        // to NORMAL.
        if (lastMemberState != memberState) {
            notifyMemberStateChanged(memberState);
        }
    }

    /**
     * Resets the profile's auto-login failure flag.
     */
    public void clearProfileCache() {
        if (getProfile() != null) {
            // Clears the profile's own auto-login-failed flag, the one isSecureLogin reads, not
            // memberAutoLoginFail.
            getProfile().resetAutoLoginFailed();
        }
    }

    /**
     * Returns the resolved member state based on flags.
     */
    private static MemberState resolveProfileMemberState(UserAccountManager profile) {
        // Paid is checked before trial, so a VIP flagged as both paid and trial resolves to
        // MEMBER. Any non-VIP resolves to NORMAL, whatever its other flags.
        if (profile.isVip2() && profile.isPayVip2()) {
            return MemberState.MEMBER;
        } else if (profile.isVip2() && profile.isTrialVip2()) {
            return MemberState.TRIAL_MEMBER;
        }
        return MemberState.NORMAL;
    }

    /**
     * Logs out the user and clears membership flags locally.
     */
    public void handleLogout() {
        if (!sdkInitialized) {
            return;
        }
        if (getProfile() != null) {
            // Captured before signOut2, so a user who was not signed in produces no notifications
            // and no device fetch.
            boolean wasLoggedIn = isLoggedIn();
            getProfile()
                    .signOut2(
                            new UserStateCallback() {
                                @Override
                                public void onSignOut() {
                                    if (wasLoggedIn) {
                                        invokeNotifyLoginStateChanged(UserManager.this, LoginState.SIGNOUT);
                                        invokeNotifyMemberStateChanged(UserManager.this, MemberState.NORMAL);
                                        invokeNotifyAdEnableChanged(UserManager.this, false);
                                        invokeFetchUserInfoByDeviceId(UserManager.this);
                                    }
                                }
                            });
        }
    }

    /**
     * Removes a previously registered user state listener.
     */
    public void removeUserStateListener(IUserStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Fetches device user info when signed out and no device fetch has been started yet.
     */
    public void refreshOnResume() {
        if (!isUserCenterAvailable()) {
            return;
        }
        if (fetchingDeviceInfo) {
            return;
        }
        // Only signed-out users get the device fetch; signed-in state is refreshed elsewhere,
        // through refreshUserState or autoLogin.
        if (!getProfile().isLoggedIn()) {
            fetchUserInfoByDeviceId();
        }
    }

    /**
     * Returns false below Android O; on the TQ platform the A/B switch decides unless ignored.
     */
    public boolean isOneKeyLoginAvailable(boolean ignoreAb) {
        // Below Android O (API 26) everything related to the user center is off, because
        // isUserCenterAvailable delegates here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // On the TQ platform, ignoreAb true forces availability; otherwise
        // AbTestManager.isNotVariantA decides. Other platforms are always available from O upward.
        if (TQPlatform.isTqPlatform()) {
            if (ignoreAb) {
                return true;
            }
            return AbTestManager.isNotVariantA();
        }
        return true;
    }

    public boolean isMemberFeatureDisabled() {
        return false;
    }

    /**
     * Returns whether the user center can be used on this device and platform.
     */
    public boolean isUserCenterAvailable() {
        // Passing false means the A/B result also decides whether the profile exists, whether
        // getters return real data and whether logins start.
        return isOneKeyLoginAvailable(false);
    }

    /** Notifies listeners that the fast login confirmation dialog was dismissed. */
    public void notifyFastLoginDialogDismissed() {
        Trace.d("UserManager", "fast login dialog dismiss ");
        for (IUserStateListener listener : this.listeners) {
            listener.onFastLoginDialogDismiss();
        }
    }

    /**
     * Refreshes user state on hot start, using auto-login if cache is stale.
     */
    public void refreshOnHotStart() {
        Trace.d(
                "UserManager",
                "refreshUserLoginOrMemberHotStart ..." + (System.currentTimeMillis() - lastRefreshTime));
        if (!isUserCenterAvailable()) {
            return;
        }
        // Five minutes is 300,000 ms. Example: last refresh two minutes ago gives refreshUserState
        // only; six minutes ago, or lastRefreshTime 0, gives autoLogin(false).
        if (System.currentTimeMillis() - lastRefreshTime > TimeUnit.MINUTES.toMillis(5)) {
            autoLogin(false);
        } else {
            refreshUserState();
        }
    }

    /**
     * Static wrappers; each returns its resolve method's result unchanged.
     */
    private static MemberState getProfileMemberState(UserAccountManager profile) {
        return resolveProfileMemberState(profile);
    }

    private static MemberState getMemberInfoState(DTOUserMemberInfo info) {
        return resolveMemberInfoState(info);
    }

    private static MemberState resolveMemberInfoState(DTOUserMemberInfo userInfo) {
        if (userInfo.isVip() && userInfo.isPayVip()) {
            return MemberState.MEMBER;
        } else if (userInfo.isVip() && userInfo.isTrialVip()) {
            return MemberState.TRIAL_MEMBER;
        }
        return MemberState.NORMAL;
    }

    private static MemberState getDeviceMemberState(DTODeviceUserInfo info) {
        return resolveDeviceMemberState(info);
    }

    private static MemberState resolveDeviceMemberState(DTODeviceUserInfo deviceUserInfo) {
        // Validates again, so a null or invalid device record resolves to NORMAL instead of
        // throwing.
        if (DTOBaseModel.isValidate(deviceUserInfo) && deviceUserInfo.isTVip()) {
            return MemberState.TRIAL_MEMBER;
        }
        return MemberState.NORMAL;
    }

    /**
     * Static forwarders used by the anonymous callbacks; each calls the matching instance member
     * on the given manager and adds no checks of its own.
     */
    private static void invokeNotifyMemberUserInfoChanged(UserManager m) {
        m.notifyMemberUserInfoChanged();
    }

    private static void invokeNotifyAvatarChanged(UserManager m, String v) {
        m.notifyAvatarChanged(v);
    }

    private static void invokeNotifyNicknameChanged(UserManager m, String v) {
        m.notifyNicknameChanged(v);
    }

    private static void invokeNotifyPhoneChanged(UserManager m, String v) {
        m.notifyPhoneChanged(v);
    }

    private static void invokeNotifyLoginPageClosed(UserManager m) {
        m.notifyLoginPageClosed();
    }

    private static void invokeHandleLoginSuccess(UserManager m) {
        m.handleLoginSuccess();
    }

    private static UserAccountManager invokeGetProfile(UserManager m) {
        return m.getProfile();
    }

    private static void invokeFetchUserInfoByDeviceId(UserManager m) {
        m.fetchUserInfoByDeviceId();
    }

    private static void invokeNotifyLoginStateChanged(UserManager m, LoginState s) {
        m.notifyLoginStateChanged(s);
    }

    private static void invokeFetchUserInfoOnSignIn(UserManager m) {
        m.fetchUserInfoOnSignIn();
    }

    private static void invokeNotifyAdEnableChanged(UserManager m, boolean v) {
        m.notifyAdEnableChanged(v);
    }

    private static void invokeNotifyMemberStateChanged(UserManager m, MemberState s) {
        m.notifyMemberStateChanged(s);
    }

    /**
     * Assigns the flag and returns the new value; the auto-login failure callback is its only
     * caller.
     */
    private static boolean setMemberAutoLoginFail(UserManager m, boolean v) {
        return m.memberAutoLoginFail = v;
    }

    private void notifyMemberUserInfoChanged() {
        Trace.d("UserManager", "notifyMemberUserInfoChange ... ");
        for (IUserStateListener listener : this.listeners) {
            listener.onMemberUserInfoChange();
        }
    }

    private void handleLoginSuccess() {
        // Cleared first, so ad updates from the member-info fetch that follows are not forced to
        // false. Listeners then hear LOGIN, member info is requested, a success toast is shown and
        // the login-success record is saved.
        memberAutoLoginFail = false;
        notifyLoginStateChanged(LoginState.LOGIN);
        fetchUserInfoOnSignIn();
        ToastUtils2.showToast("登录成功");
        PreferenceStore.getInstance().saveBoolean(LOGIN_SUCCESS_KEY, true);
    }

    /**
     * isInit is passed on to the SDK: true from initialisation and false from refreshOnHotStart.
     * Without initialisation, network or a usable profile the method returns and no listener is
     * told.
     */
    public void autoLogin(boolean isInit) {
        if (!sdkInitialized) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            return;
        }
        if (getProfile() == null || !isUserCenterAvailable()) {
            return;
        }
        // The ticket and VIP flag are read before the SDK call because the callbacks need the
        // values from before the login.
        String previousTicket = getUserTicket();
        boolean wasVip = getProfile().isVip2();
        getProfile()
                .autoLogin2(
                        isInit,
                        new IUserCenterAutoLoginListener() {
                            @Override
                            public void autoLoginSuccess() {
                                Trace.d("UserManager", "autoLoginSuccess ... ");
                                invokeFetchUserInfoOnSignIn(UserManager.this);
                                String ticket = getUserTicket();
                                // LOGIN is announced only when a non-empty ticket differs from the
                                // one held before; a refresh that keeps the same ticket only
                                // re-fetches member info. Example: empty before and T after gives
                                // LOGIN; T before and T after gives no login notification.
                                if (StringUtils.isNotEmpty(ticket)
                                        && !TextUtils.equals(previousTicket, ticket)) {
                                    invokeNotifyLoginStateChanged(UserManager.this, LoginState.LOGIN);
                                }
                                lastRefreshTime = System.currentTimeMillis();
                            }

                            @Override
                            public void autoLoginFail(boolean isTicketInValid) {
                                Trace.d("UserManager", "autoLoginFail, isTicketInValid = " + isTicketInValid);
                                // Only an invalid ticket for a user who was VIP sets
                                // memberAutoLoginFail, which then keeps ads reported as disabled
                                // in the sign-out sequence that follows.
                                if (isTicketInValid && wasVip) {
                                    setMemberAutoLoginFail(UserManager.this, true);
                                }
                                invokeNotifyLoginStateChanged(UserManager.this, LoginState.SIGNOUT);
                                invokeNotifyMemberStateChanged(UserManager.this, MemberState.NORMAL);
                                invokeNotifyAdEnableChanged(UserManager.this, false);
                                invokeFetchUserInfoByDeviceId(UserManager.this);
                                lastRefreshTime = 0;
                            }

                            @Override
                            public void autoLoginPreBlocked(String reason) {
                                Trace.d("UserManager", "autoLoginPreBlocked，reason：" + reason);
                                // A blocked attempt sends no login-state change and leaves
                                // lastRefreshTime untouched. It only asks for device-based info,
                                // which runs only when the user is not signed in.
                                invokeFetchUserInfoByDeviceId(UserManager.this);
                            }
                        });
    }

    public void performLogin(final Activity activity, final OneKeyDialogType type) {
        if (!sdkInitialized) {
            return;
        }
        if (activity != null && isUserCenterAvailable()) {
            // Listeners hear onStartPerformLogin before either path. With the remote one-key
            // switch on, the SDK first checks whether quick login is possible: success opens
            // OneKeyLoginDialog with the phone number and protocol details, and failure falls back
            // to the full login page.
            notifyStartPerformLogin();
            if (AppConfigManager.getInstance().getAppConfig().isOneKeyLoginSwitch()) {
                Trace.d("UserManager", "performLogin oneKeyLoginSwitch is true.");
                UserCenterSDKApi.get()
                        .checkAliQuickLogin(
                                new AliCheckLoginListener() {
                                    @Override
                                    public void onSuccess(
                                            String phoneNumber, String protocolName, String vendor, String protocolUrl) {
                                        Trace.d(
                                                "UserManager",
                                                "performLogin onSuccess() => phoneNumber:"
                                                        + phoneNumber
                                                        + ",protocolName:"
                                                        + protocolName
                                                        + ",vendor:"
                                                        + vendor
                                                        + ",protocolUrl:"
                                                        + protocolUrl);
                                        DialogShower.show(
                                                activity,
                                                OneKeyLoginDialog.newInstance(phoneNumber, protocolName, protocolUrl, type));
                                    }

                                    @Override
                                    public void onFail(int code, String message) {
                                        Trace.d(
                                                "UserManager",
                                                "performLogin onFail() => code:" + code + ",message:" + message);
                                        checkLoginWithActivity(activity);
                                        // Only the RE_LOGIN dialog type adds an error toast on top
                                        // of the fallback.
                                        if (type == OneKeyDialogType.RE_LOGIN) {
                                            ToastUtils2.showErrorToast("登录失败，请重新登录");
                                        }
                                    }
                                });
            } else {
                Trace.d("UserManager", "performLogin oneKeyLoginSwitch is false.");
                checkLoginWithActivity(activity);
            }
        }
    }
}
