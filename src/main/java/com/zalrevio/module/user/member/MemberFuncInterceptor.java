/*
 * Gates a member-only feature inside an Activity. After setMemberFuncFlag stores the base flag and
 * fills the analytics columns, manualIntercept or a login or member state change posts checkStatus
 * to the main thread. An enabled status notifies the listener, hides any guide and may show a
 * trial-member hint. A disabled status notifies the listener and shows either a dialog built
 * around a new guide view or the inline guide view passed to bindGuideView. Confirming opens the
 * member page and waits for a member state change that enables the feature; closing while the
 * feature is still restricted can finish the activity. RefreshEvent posts update the guide text,
 * and activity destroy removes the user state listeners.
 */
package com.zalrevio.module.user.member;

import app.core.common.base.EventBus;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.DensityUtils;
import app.core.config.utils.ViewUtils;
import app.core.config.util.AppContext;
import base.core.common.utils.DialogShower;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import ads.config.AppConfigManager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvinex.core.framework.BaseDialogFragment;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.midware.config.DTOMemberFuncConfig;
import com.zalrevio.midware.config.DTOVipUseFuncConfig;
import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.enums.MemberState;
import com.zalrevio.module.user.listener.IUserStateListener;
import com.zalrevio.module.user.member.view.BaseMemberFuncGuideView;
import com.zalrevio.module.user.member.view.MemberFuncGuideDialog;
import com.zalrevio.module.user.member.view.MemberFuncGuideView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员功能拦截入口
 */
public class MemberFuncInterceptor {

    private static final String TAG = "MemberFuncInterceptor";

    // 功能标记
    private String memberFuncFlag;

    // 用户状态管理器
    private final UserManager userStateManager;

    // 会员功能业务管理
    private final MemberFuncManager memberFuncManager;

    // 宿主上下文
    private final WeakReference<Activity> activityRef;

    // 当前状态
    private MemberFuncManager.MemberFuncStatus status;

    // 会员功能提醒弹窗
    private MemberFuncGuideDialog guideDialog;

    // 会员功能提醒视图
    private BaseMemberFuncGuideView guideView;

    // 拦截监听器
    private MemberFuncListener listener;

    // 登录及会员状态监听器
    private IUserStateListener loginStateListener;

    // 主线程 handler
    private final Handler mainHandler;

    // 会员状态变化监听器
    private IUserStateListener memberStateListener;

    // 埋点统计参数
    private String firstColumn;
    private String secondColumn;
    private String thirdColumn;

    /**
     * A null activity is rejected at once. Cleanup on destroy is registered only when the activity
     * implements LifecycleOwner.
     */
    public MemberFuncInterceptor(Activity activity) {
        if (activity == null) {
            throw new RuntimeException("activity can't be null");
        }

        // Held weakly so this object does not keep the activity alive after it closes.
        this.activityRef = new WeakReference<>(activity);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.userStateManager = UserManager.getInstance();
        this.memberFuncManager = MemberFuncManager.getInstance();

        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(
                    new LifecycleObserver() {
                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        public void onActivityDestroy() {
                            if (userStateManager != null) {
                                // 移除监听器防止内存泄漏
                                userStateManager.removeUserStateListener(memberStateListener);
                                userStateManager.removeUserStateListener(loginStateListener);
                            }
                            // 注销EventBus
                            EventBus.unregister(activity);
                        }
                    }
            );
        }

        // 订阅刷新事件
        EventBus.getInstance()
                .subscribe(activity,
                        EventHub.RefreshEvent.class,event -> {
                            // Each RefreshEvent delivered for this activity refreshes the guide
                            // content.
                            handleEvent(event);
                        });
    }

    /**
     * 跳转开通页面
     */
    private void jumpToMemberPage(boolean isDialog, BaseMemberFuncGuideView guideView, String skuId) {
        // The click is reported with the configured SKU before the member page opens.
        reportVipPointEvent("click", skuId);

        // 添加用户状态变化监听器
        if (memberStateListener != null) {
            // Any earlier listener is dropped first, so repeated confirm taps leave only one
            // registered.
            userStateManager.removeUserStateListener(memberStateListener);
        }
        memberStateListener = new LoginDialogListener() {
            @Override
            public void onMemberStateChange(MemberState memberState) {
                // Once the feature becomes enabled, the listener removes itself, closes the guide
                // that led to the member page (the dialog or the inline view), and then notifies.
                // While the feature stays disabled, it remains registered and waits for the next
                // change.
                if (memberFuncManager.getFuncStatus(memberFuncFlag).isEnable()) {
                    Trace.d(TAG, memberFuncFlag + " enable，remove memberStateListener");
                    userStateManager.removeUserStateListener(memberStateListener);

                    // 隐藏或关闭引导视图
                    if (isDialog) {
                        dismissGuideDialog();
                    } else {
                        hideGuideView(guideView);
                    }

                    // 通知功能启用
                    notifyFuncEnable();
                }
            }
        };
        userStateManager.addUserStateListener(memberStateListener);
        Trace.d(TAG, memberFuncFlag + " jump to member page，add memberStateListener");

        // 打开会员页
        openMemberPage(skuId);
    }

    /**
     * 核心拦截逻辑-检查功能状态
     */
    private void checkStatus() {
        // Stored so that bindGuideView's listener can skip checks when the status has not changed,
        // and so updateGuideViewContent knows which text to show.
        status = memberFuncManager.getFuncStatus(memberFuncFlag);
        Trace.d(TAG, memberFuncFlag + " status：" + status);

        // 先隐藏可能存在的引导弹窗
        dismissGuideDialog();

        if (status.isEnable()) {
            // 通知功能可使用
            notifyFuncEnable();

            // 先隐藏可能存在的引导视图
            hideCurrentGuideView();

            // 试用会员添加提醒
            if (UserManager.getInstance().isTrialVip()) {
                showVipUseHint();
            }
        } else {
            // 通知功能禁用
            notifyFuncDisable();

            // 显示会员功能提醒弹窗
            Trace.d(TAG, memberFuncFlag + " disable，show open member guide");

            // With no bound inline view, a new MemberFuncGuideView is shown as a dialog. With a
            // bound view, that view is shown inline.
            if (guideView == null) {
                showGuideView(true, new MemberFuncGuideView(activityRef.get()));
            } else {
                showGuideView(false, guideView);
            }
        }
    }

    /**
     * 关闭会员功能提醒弹窗
     */
    private void dismissGuideDialog() {
        // Null until the first dialog is built. checkStatus calls this on every run, so a dialog
        // from an earlier disabled state does not stay open.
        if (guideDialog == null) {
            return;
        }
        DialogShower.dismiss(guideDialog);
    }

    /**
     * 根据功能标记设置埋点中文参数
     */
    private void resolveColumns() {
        // The guard also keeps the switch below from running on a null flag. With no flag, the
        // columns keep their earlier values.
        if (TextUtils.isEmpty(memberFuncFlag)) {
            return;
        }
        // Example: "mapRain" sets 气象图 and 降水. A flag that is not listed leaves both columns
        // unchanged. "fluForecast" sets only the first column, so the second keeps any earlier
        // value.
        switch (memberFuncFlag) {
            case "weatherCompare":
                firstColumn = "城市天气对比";
                secondColumn = "城市天气对比";
                break;
            case "fluForecast":
                firstColumn = "流感";
                break;
            case "previousYearsWeather":
                firstColumn = "往年天气";
                secondColumn = "往年天气";
                break;
            case "weatherFish":
                firstColumn = "钓鱼天气";
                secondColumn = "钓鱼天气";
                break;
            case "weatherTide":
                firstColumn = "钓鱼天气";
                secondColumn = "潮汐";
                break;
            case "starryForecast":
                firstColumn = "星空";
                secondColumn = "星空";
                break;
            case "mapTyphoon":
                firstColumn = "台风";
                secondColumn = "台风";
                break;
            case "mapCloud":
                firstColumn = "气象图";
                secondColumn = "云量";
                break;
            case "mapRain":
                firstColumn = "气象图";
                secondColumn = "降水";
                break;
            case "mapVisibility":
                firstColumn = "气象图";
                secondColumn = "能见度";
                break;
            case "mapTemperature":
                firstColumn = "气象图";
                secondColumn = "温度";
                break;
            case "mapHumidity":
                firstColumn = "气象图";
                secondColumn = "湿度";
                break;
            case "mapPressure":
                firstColumn = "气象图";
                secondColumn = "气压";
                break;
            case "mapAqi":
                firstColumn = "气象图";
                secondColumn = "空气";
                break;
            case "mapSkiing":
                firstColumn = "气象图";
                secondColumn = "滑雪";
                break;
            case "mapOilseedRapeFlower":
                firstColumn = "气象图";
                secondColumn = "油菜花";
                break;
            case "mapRedLeaf":
                firstColumn = "气象图";
                secondColumn = "红叶";
                break;
            case "mapSakura":
                firstColumn = "气象图";
                secondColumn = "樱花";
                break;
            case "loveSms":
                firstColumn = "亲情短信";
                secondColumn = "亲情短信";
                break;
        }
    }

    /**
     * 隐藏引导视图
     */
    private void hideGuideView(BaseMemberFuncGuideView guideView) {
        if (guideView == null) {
            return;
        }
        // A null view is ignored, so callers can pass an unbound guide view.
        guideView.onUserClose(false);
    }

    /**
     * 打开会员页
     */
    private void openMemberPage(String skuId) {
        Map<String, String> params = new HashMap<>();
        // The member page receives the base flag as its source, plus autoClose "1". The skuId is
        // added only when it is non-empty, so a missing config sends no SKU.
        params.put("positionFrom", memberFuncFlag);
        // 拦截传参,自动关闭会员页
        params.put("autoClose", "1");
        if (!TextUtils.isEmpty(skuId)) {
            params.put("skuId", skuId);
        }
        userStateManager.openUserPageWithParams(params);
    }

    /**
     * 启动拦截流程
     */
    private void startIntercept(String checkScene) {
        // Needs setMemberFuncFlag to have been called first. The check is then posted to the main
        // looper, so it always runs later on the main thread, even when a state listener fires on
        // another thread.
        if (TextUtils.isEmpty(memberFuncFlag)) {
            Trace.w(TAG, memberFuncFlag + " intercept suspend，memberFuncFlag is empty");
            return;
        }

        if (!AppContext.isValid(activityRef.get())) {
            Trace.w(TAG, memberFuncFlag + " intercept suspend，context invalid");
            return;
        }
        Trace.d(TAG, memberFuncFlag + " intercept start，scene：" + checkScene);

        mainHandler.post(() -> checkStatus());
    }

    /**
     * 刷新事件处理
     */
    private void handleEvent(EventHub.RefreshEvent baseEvent) throws Exception {
        // A null event is ignored.
        if (baseEvent == null) {
            return;
        }
        refreshViews();
    }

    /**
     * 通知功能禁用
     */
    private void notifyFuncDisable() {
        if (listener != null) {
            listener.onFuncDisable();
        }
    }

    /**
     * 通知功能启用
     */
    private void notifyFuncEnable() {
        if (listener != null) {
            listener.onFuncEnable();
        }
    }

    /**
     * 会员失效时关闭页面
     */
    private void finishPageIfDisabled(String memberFuncFlag) {
        // 是否为免会员功能
        if(memberFuncManager.isNotRestrictedFunc(memberFuncFlag)) {
            // Functions that are not restricted never close the page.
            return;
        }

        // 功能开放
        if(memberFuncManager.getFuncStatus(memberFuncFlag).isEnable()) {
            // An enabled function keeps the page open. This is the path taken when the dialog is
            // dismissed because checkStatus found the feature enabled.
            return;
        }

        Trace.d(TAG, memberFuncFlag + " finish page");
        // Finishes without a transition animation, passing 0 and 0 to overridePendingTransition.
        activityRef.get().finish();
        activityRef.get().overridePendingTransition(0, 0);
    }

    /**
     * 显示引导视图
     */
    private void showGuideView(boolean isDialog, BaseMemberFuncGuideView guideView) {
        DTOMemberFuncConfig config = AppConfigManager.getInstance().getMemberFuncConfig(memberFuncFlag);
        // The config may be null. The SKU is then null: the click and show events carry null, and
        // openMemberPage leaves the SKU out.
        String tempSkuId = config == null ? null : config.getSkuId();
        guideView.setDialogMode(isDialog, config);
        final String finalSkuId = tempSkuId;
        guideView.setListener(new MemberFuncGuideView.MemberListener() {
            @Override
            public void onClose(boolean isClickClose) {
                // 关闭弹窗或在功能不可用时关闭页面
                if(isClickClose || memberFuncManager.isNotRestrictedFunc(memberFuncFlag)) {
                    if (isDialog) {
                        dismissGuideDialog();
                    } else {
                        finishPageIfDisabled(memberFuncFlag);
                    }
                }
            }

            @Override
            public void onConfirm() {
                jumpToMemberPage(isDialog,guideView, finalSkuId);
            }
        });

        // In dialog mode the guide view is first added, invisible, to the activity content layout.
        // It gets a fixed id if it has none, because the dialog is given only that view id.
        if (isDialog) {
            // 引导视图先加入页面内容布局,弹窗按 id 使用
            ViewGroup container = activityRef.get().findViewById(android.R.id.content);
            if (container == null) {
                // With no content container, no dialog is shown and no exposure event is reported.
                return;
            }
            guideView.setVisibility(View.INVISIBLE);
            container.addView(guideView);
            if (guideView.getId() == View.NO_ID) {
                guideView.setId(R.id.member_func_guide_view_id);
            }

            guideDialog = MemberFuncGuideDialog.newInstance(guideView.getId());
            guideDialog.setOnDialogStateListener(new BaseDialogFragment.DialogStateAdapter(){
                @Override
                public void onDismissed() {
                    super.onDismissed();
                    // 弹窗关闭后功能仍不可用则关闭页面
                    finishPageIfDisabled(memberFuncFlag);
                }
            });
            DialogShower.show(activityRef.get(), guideDialog);
            Trace.d(TAG, memberFuncFlag + " show open member guide dialog");
        } else {
            guideView.show(memberFuncFlag);
            Trace.d(TAG, memberFuncFlag + " show open member guide view");
        }

        // 弹窗或气象图功能上报曝光
        if(isDialog || (memberFuncManager.isMapLayerFunc(memberFuncFlag))) {
            reportVipPointEvent("show", finalSkuId);
        }
    }

    /**
     * 显示会员功能使用提示
     */
    private void showVipUseHint() {
        DTOVipUseFuncConfig useFuncConfig = AppConfigManager.getInstance().getAppConfig().getVipUseFuncConfig();

        // 配置中获取自动关闭时长和文案
        if(!DTOBaseModel.isValidate(useFuncConfig)) {
            return;
        }
        // 当前功能无需提示
        if(!memberFuncManager.shouldShowHint(memberFuncFlag)) {
            return;
        }

        // 添加会员使用toast提示
        ViewGroup container = ViewUtils.getContentView(activityRef.get());
        if (container == null) {
            return;
        }
        // Inflated with no parent, so the FrameLayout params below set its size and place it
        // centred 30dp from the top.
        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.view_member_use_hint, null);
        if (view == null) {
            return;
        }
        TextView tvContent = view.findViewById(R.id.tv_content);
        if (tvContent == null) {
            return;
        }
        tvContent.setText(Html.fromHtml(useFuncConfig.getTips()));
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER_HORIZONTAL;
        lps.setMargins(0, DensityUtils.dp2px(30.0F), 0, 0);
        container.addView(view, lps);
        // Removes the hint after the configured delay. postDelayed reads this value as
        // milliseconds.
        container.postDelayed(() ->
                ViewUtils.removeView(container, view), useFuncConfig.getAutoCloseDelay());

        // 记录提示已展示
        memberFuncManager.recordHintShown(memberFuncFlag);

        // 上报曝光事件
        reportVipToastShow();
    }

    //----------------------------------PUBLIC-------------------------------------

    /**
     * 手动停止当前引导视图
     */
    public void hideCurrentGuideView() {
        hideGuideView(guideView);
    }

    /**
     * 手动拦截开通引导
     */
    public void manualIntercept() {
        // 启动拦截流程
        startIntercept("主动拦截");
    }

    /**
     * 绑定会员引导视图
     */
    public void bindGuideView(BaseMemberFuncGuideView guideView) {
        // Binding null clears the inline view, so later checks fall back to dialog mode. A
        // non-null view also starts listening for login and member changes.
        this.guideView = guideView;

        if (guideView != null) {
            loginStateListener = new LoginDialogListener() {
                @Override
                public void onLoginStateChange(LoginState loginState) {
                    // status holds the result of the last checkStatus and is null before the first
                    // check. The intercept runs again only when the manager reports a different
                    // status, so a change before any check always triggers one.
                    if (status != memberFuncManager.getFuncStatus(memberFuncFlag)) {
                        startIntercept("login state change check");
                    }
                }

                @Override
                public void onMemberStateChange(MemberState memberState) {
                    if (status != memberFuncManager.getFuncStatus(memberFuncFlag)) {
                        startIntercept("member state change check");
                    }
                }
            };
            userStateManager.addUserStateListener(loginStateListener);
        }
    }

    /**
     * 设置监听器
     */
    public void setMemberFuncListener(MemberFuncListener listener) {
        this.listener = listener;
    }

    /**
     * 设置会员功能功能标记
     *
     * @param memberFuncFlag 会员功能标记
     */
    public void setMemberFuncFlag(String memberFuncFlag) {
        // The suffix is removed before storing, so status lookups and analytics use the base flag.
        // resolveColumns overwrites the columns, so call the column setters after this one for
        // their values to last.
        this.memberFuncFlag = memberFuncManager.stripFuncSuffix(memberFuncFlag);
        resolveColumns();
    }

    /**
     * 动态设置埋点统计中的第一个参数
     */
    public void setFirstColumn(String firstColumn) {
        // Overrides the value resolveColumns chose. Used by every later event report.
        this.firstColumn = firstColumn;
    }

    /**
     * 动态设置埋点统计中的第二个参数
     */
    public void setSecondColumn(String secondColumn) {
        this.secondColumn = secondColumn;
    }

    /**
     * 动态设置埋点统计中的第三个参数
     */
    public void setThirdColumn(String thirdColumn) {
        this.thirdColumn = thirdColumn;
    }

    // 监听器接口定义
    public interface MemberFuncListener {

        void onFuncDisable();

        void onFuncEnable();
    }


    /**
     * 上报会员使用提醒曝光事件
     */
    private void reportVipToastShow() {
        // Reports that the trial-member hint was shown, with the three current column values.
        AnalyticsTracker.track(new EventBuilder()
                .setAction("show")
                .setPage("vipToast")
                .setColumn1(firstColumn)
                .setColumn2(secondColumn)
                .setColumn3(thirdColumn));
    }

    /**
     * 上报开通会员漏斗埋点
     */
    private void reportVipPointEvent(String action,String skuId) {
        // Used for both "show" and "click" on the member purchase funnel. The SKU may be null.
        AnalyticsTracker.track(new EventBuilder()
                .setAction(action)
                .setPage("vipPointActivity")
                .setPosition("vipPoint")
                .setColumn1(firstColumn)
                .setColumn2(secondColumn)
                .setColumn3(thirdColumn)
                .setSkuId(skuId));
    }

    private void updateGuideViewContent(BaseMemberFuncGuideView guideView) {
        // status is null until the first checkStatus, so refresh events that arrive before any
        // intercept change nothing.
        if (guideView == null || status == null || memberFuncManager == null || TextUtils.isEmpty(memberFuncFlag)) {
            return;
        }
        DTOMemberFuncConfig config = AppConfigManager.getInstance().getMemberFuncConfig(memberFuncFlag);
        // 数据为空时不刷新UI
        if(!DTOBaseModel.isValidate(config)) {
            return;
        }
        // A DISABLE status shows the activation text from the config. Any other status clears the
        // text.
        guideView.setContent(status == MemberFuncManager.MemberFuncStatus.DISABLE ? config.getActivateVipLayer().getContent() : "");
    }

    /**
     * 执行刷新UI方法
     */
    private void refreshViews(){
        // The dialog's guide view is updated only while the dialog fragment is added.
        if (guideDialog != null && guideDialog.isAdded() && guideDialog.getGuideView() != null) {
            updateGuideViewContent(guideDialog.getGuideView());
        }
        // 更新视图
        if (guideView != null) {
            updateGuideViewContent(guideView);
        }
    }
}
