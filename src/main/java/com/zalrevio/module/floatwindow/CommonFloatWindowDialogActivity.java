/*
 * Shows a dialog-style screen over the floating weather window that leads the user through a chain
 * of guides and then shows a weather bubble with an action button. When the view is set up,
 * floating-window updates are paused. performDataRequest then reads the serialized model from the
 * launching intent, picks a guide type and draws it through showGuide. Button clicks and results
 * from the permission settings screens call resolveGuideType, which picks the next step in a fixed
 * order: usage access, then battery optimization, then the weather report. Audio goes through the
 * shared FloatWindowAudioPlayer singleton, whose listener redraws the voice icon. onDestroy stops
 * that audio, turns icon updates back on and unregisters the broadcast receiver.
 */
package com.zalrevio.module.floatwindow;

import app.core.config.image.RoundedTransform;
import app.core.config.image.ImageLoadRequest;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.config.util.AppContext;
import base.common.lib.utils.ViewAnimUtils;
import app.core.data.city.provider.DefaultCityProvider;
import base.weather.widget.floatwindow.permission.UsagePermissionUtil;
import base.weather.widget.floatwindow.FloatWindowManager;
import base.weather.widget.floatwindow.FloatWindowAudioPlayer;
import base.weather.widget.floatwindow.sound.FloatWindowSoundSettings;
import app.routing.PageRouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import app.weather.voice.presenter.network.AudioPlayerListener;
import com.zalrevio.module.downloadvoice.VoiceFile;
import com.zalrevio.module.floatwindow.bean.DTOFloatWindowModel;
import com.zalrevio.module.floatwindow.bean.DTOFloatWindowSupernatant;
import com.zalrevio.util.BatteryOptimizationsUtil;

/**
 * 描    述：通用的悬浮窗固定区域Dialog
 */
@Route(path = "/ar/activity/commonFloatWindowDialog")
public class CommonFloatWindowDialogActivity extends BaseActivity {
    /**
     * Tag for the debug trace written when an answer option cannot be opened.
     */
    public static final String TAG = CommonFloatWindowDialogActivity.class.getSimpleName();
    /**
     * Extra key under which the launching intent must carry a serialized DTOFloatWindowModel; if
     * it is missing or unavailable, the dialog reports an error and finishes.
     */
    public static final String LAUNCH_DIALOG_DATA_KEY = "launch_float_dialog_extra_data_key";
    /**
     * Set to true as soon as the usage-access guide is drawn, so isUsagePermissionGuideNeeded
     * returns false from then on even if access is still missing; the guide therefore shows at
     * most once.
     */
    public static final String USAGE_PERMISSION_SHOWED_KEY = "usage_permission_showed_key";
    /**
     * Same one-time rule as the usage flag, applied to the battery-optimization guide.
     */
    public static final String BATTERY_OPTIMIZATION_SHOWED_KEY = "battery_optimization_showed_key";

    @BindView(R.id.iv_common_float_dialog_logo)
    public ImageView mIvCommonFloatDialogLogo;

    @BindView(R.id.iv_common_float_dialog_picture)
    public ImageView mIvCommonFloatDialogPicture;

    @BindView(R.id.iv_common_float_dialog_voice_icon)
    public ImageView mIvFloatWindowVoiceControlBtn;

    @BindView(R.id.tv_common_float_dialog_desc)
    public TextView mTvFloatWindowDesc;

    @BindView(R.id.tv_common_float_dialog_left_button)
    public TextView mTvActionLeftButton;

    @BindView(R.id.tv_common_float_dialog_right_button)
    public TextView mTvActionRightButton;

    @BindView(R.id.tv_common_float_dialog_next_button)
    public TextView mTvCommonFloatDialogNext;

    private DTOFloatWindowModel floatWindowModel;
    private DTOFloatWindowSupernatant supernatant;
    /**
     * A cached copy of FloatWindowSoundSettings that only updateVoiceIcon refreshes; the guide
     * branches read it to decide whether to play audio.
     */
    private boolean soundEnabled;//当前是否开启声音
    /**
     * Read from preferences once, at load time. On a first launch it stays false for the whole
     * session even after the new-user guide saves true, so resolveGuideType never picks the
     * battery guide in that session.
     */
    private boolean userGuideShowed;
    /**
     * First answer option of the bubble, set by the WEATHER_REPORT_GUIDE branch of showGuide; the
     * right button opens it. It stays null until that branch runs.
     */
    private DTOFloatWindowSupernatant.AnswerOption clickedAnswerOption;
    /**
     * Default step; loadFloatWindowModelFromIntent overwrites it before the first guide is drawn.
     */
    private FloatWindowGuideType guideType = FloatWindowGuideType.WEATHER_REPORT_GUIDE;

    @Override
    public void onDestroy() {
        //开启悬浮窗更新图标
        FloatWindowManager.getInstance().setIconUpdateEnabled(true);

        // 退出天气报告上报
        reportFloatWindowEvent("finish");

        //关闭音频播放及监听
        FloatWindowAudioPlayer.getInstance().pause();
        // The player is a singleton shared with the floating window, so the dialog stops and
        // releases it here to end any guide or voice audio it started.
        FloatWindowAudioPlayer.getInstance().stop();
        FloatWindowAudioPlayer.getInstance().release();

        // Unregistered before super.onDestroy so the receiver cannot call finish on a destroyed
        // activity.
        unregisterScreenOffReceiver();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Icon updates are turned back on here as soon as the activity is finishing, because
        // onDestroy may run later; setting true again in onDestroy has no further effect.
        super.onStop();
        if (isFinishing()) {
            //开启悬浮窗更新图标
            FloatWindowManager.getInstance().setIconUpdateEnabled(true);
        }
    }

    @OnClick({
            R.id.tv_common_float_dialog_right_button,  //主动：跳转到选项对应页面（引导页：不开启或跳过）
            R.id.tv_common_float_dialog_next_button, //下一步按钮：关闭Dialog
            R.id.iv_common_float_dialog_setting, //设置按钮
            R.id.iv_common_float_dialog_voice_icon, //悬浮窗声音
            R.id.tv_common_float_dialog_left_button, //被动：关闭Dialog（引导页：开启声音或跳转到相应设置页面）
            R.id.fl_common_float_dialog_root  //同左按钮
    })
    public void onViewClicked(View view) {
        // Each button's effect depends on the current guideType, so the same view can advance a
        // guide, open a settings screen or close the dialog.
        switch (view.getId()) {
            case R.id.fl_common_float_dialog_root:
            case R.id.tv_common_float_dialog_left_button: {
                // In the new-user guide, tapping the left button or the background turns sound on
                // and moves on to the next needed guide.
                if(guideType == FloatWindowGuideType.NEW_USER_GUIDE){
                    reportEvent("click", "openVoiceGuidance");
                    setSoundEnabled(true);
                    resolveGuideType();
                } else if(guideType == FloatWindowGuideType.USAGE_PERMISSION_GUIDE){
                    reportEvent("click", "desktopOnlyGuidance");
                    try {
                        // Request code 1 is handled in onActivityResult. If no screen handles the
                        // intent, the catch moves on; this cannot loop, because
                        // USAGE_PERMISSION_SHOWED_KEY was saved when this guide was drawn.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
                        // The usage guide audio plays again while the user is on the system
                        // settings screen.
                        if (soundEnabled) {
                            FloatWindowAudioPlayer.getInstance().stop();
                            FloatWindowAudioPlayer.getInstance().playAssetAudio(FloatWindowSoundSettings.getUsageGuideAudio(), true);
                        }
                    } catch (Exception e) {
                        resolveGuideType();
                    }
                } else if(guideType == FloatWindowGuideType.BATTERY_OPTIMIZATION_PERMISSION_GUIDE){
                    reportEvent("click", "batteryGuidance");
                    // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS exists only from API 23, so
                    // older devices skip straight to the next guide.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            // The "package:" URI names this app as the one asking to be exempted;
                            // the result comes back with request code 2.
                            intent.setData(Uri.parse("package:" + AppContext.getContext().getPackageName()));
                            startActivityForResult(intent, 2);
                        } catch (Exception e) {
                            resolveGuideType();
                        }
                    }else{
                        resolveGuideType();
                    }
                } else{
                    // In the weather report, the left button ("知道了") and the background simply
                    // close the dialog.
                    finish();
                }

                break;
            }

            case R.id.iv_common_float_dialog_setting: {

                reportEvent("click", "setting");

                Intent intent = new Intent(this, NewMainActivity.class);
                intent.setData(Uri.parse("app" + "://" + AppContext
                        .getContext().getPackageName() + "/ar/activity/floatWindowSetting"));
                PageRouter.startServiceSafely(this, intent);
                finish();
                break;
            }

            case R.id.iv_common_float_dialog_voice_icon: {
                // In the new-user guide, tapping the voice button counts as an answer, so the
                // dialog advances just as it would after a choice.
                toggleSound();
                //处理新用户引导未引导情况
                if(guideType == FloatWindowGuideType.NEW_USER_GUIDE){
                    resolveGuideType();
                }
                break;
            }

            case R.id.tv_common_float_dialog_right_button: {
                // Turns sound off and advances. The battery guide hides this button, so it has no
                // branch.
                if(guideType == FloatWindowGuideType.NEW_USER_GUIDE){
                    setSoundEnabled(false);
                    resolveGuideType();
                } else if(guideType == FloatWindowGuideType.USAGE_PERMISSION_GUIDE){
                    // "不用" skips usage access without opening settings; the saved flag keeps it
                    // from coming back.
                    resolveGuideType();
                } else if(guideType == FloatWindowGuideType.WEATHER_REPORT_GUIDE){
                    // Reports the click first, then opens the first answer option chosen in
                    // showGuide, and closes even if that option could not be opened.
                    reportFloatWindowEvent("click");
                    handleAnswerOptionJump(clickedAnswerOption);
                    finish();
                }
                break;
            }

            case R.id.tv_common_float_dialog_next_button:{
                // This button is visible only in the battery guide.
                finish();
                break;
            }

            default:
                break;
        }
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_common_float_window_dialog_layout;
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.setLightStatusBar(this, false);

        //关闭悬浮窗更新流程
        FloatWindowManager.getInstance().stopUpdate();
        FloatWindowManager.getInstance().setIconUpdateEnabled(false);
        //清除通知栏消息
        FloatWindowManager.getInstance().clearNotification();
    }

    @Override
    public void performDataRequest() {

        // Order matters: the listener is registered before any audio can start; loading sets
        // supernatant and guideType; updateVoiceIcon fills soundEnabled before showGuide reads it.
        // When the user guide was already seen, loading has already drawn the guide through
        // resolveGuideType while soundEnabled was still false, so audio starts only from this
        // second call. After a failed load these steps still run, and showGuide finishes again on
        // the null supernatant.
        registerAudioPlayStateListener();
        loadFloatWindowModelFromIntent();
        updateVoiceIcon();
        showGuide();
        registerScreenOffReceiver();
    }

    /**
     * Screen off only stops the audio and keeps the dialog open. ACTION_CLOSE_SYSTEM_DIALOGS, sent
     * for example when the home key is pressed, turns icon updates back on and closes the dialog.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                FloatWindowAudioPlayer.getInstance().pause();
                FloatWindowAudioPlayer.getInstance().stop();
            } else if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                FloatWindowManager.getInstance().setIconUpdateEnabled(true);
                finish();
            }
        }
    };

    private void registerScreenOffReceiver() {
        if (screenOffReceiver == null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // A failed registration is only logged; the dialog keeps working without the receiver.
            registerReceiver(screenOffReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterScreenOffReceiver() {
        if (screenOffReceiver == null) {
            return;
        }
        unregisterReceiver(screenOffReceiver);
    }

    /**
     * 更新声音图标
     */
    private void updateVoiceIcon() {
        // Reads the stored setting rather than the field, so the icon matches any change made
        // through FloatWindowSoundSettings.
        soundEnabled = FloatWindowSoundSettings.isSoundEnabled();
        mIvFloatWindowVoiceControlBtn.setImageResource(soundEnabled? R.drawable.float_dialog_audio_3 : R.drawable.float_dialog_audio_close);
    }

    /**
     * 注册音频播放状态监听器
     */
    private void registerAudioPlayStateListener() {
        // The listener is set on the singleton player. onStart swaps in an animated "playing"
        // background; every other state goes back to the static icon through updateVoiceIcon.
        FloatWindowAudioPlayer.getInstance().setPlayStateListener(new AudioPlayerListener() {
            @Override
            public void onStart() {
                ViewAnimUtils.setAnimationBackground(mIvFloatWindowVoiceControlBtn, R.drawable.float_window_audio_playing_bg);
                ViewAnimUtils.startAnimation(mIvFloatWindowVoiceControlBtn);
            }

            @Override
            public void onStop() {
                refreshVoiceIcon(CommonFloatWindowDialogActivity.this);
            }

            @Override
            public void onPause() {
                refreshVoiceIcon(CommonFloatWindowDialogActivity.this);
            }

            @Override
            public void onResume() {
                refreshVoiceIcon(CommonFloatWindowDialogActivity.this);
            }

            @Override
            public void onError(String error) {
                refreshVoiceIcon(CommonFloatWindowDialogActivity.this);
            }

            @Override
            public void onComplete() {
                refreshVoiceIcon(CommonFloatWindowDialogActivity.this);
            }
        });
    }

    /**
     * Static bridge used by the anonymous listener to refresh this activity's icon.
     */
    public static void refreshVoiceIcon(CommonFloatWindowDialogActivity activity) {
        activity.updateVoiceIcon();
    }

    /**
     * 从Intent读取悬浮窗Dialog数据
     */
    private void loadFloatWindowModelFromIntent() {
        // Without extras there is no model to show, so the dialog reports the error and closes.
        if(getIntent() == null || getIntent().getExtras() == null){
            reportError("intent data is not available");
            finish();
            return;
        }

        floatWindowModel = (DTOFloatWindowModel) getIntent().getExtras().getSerializable(LAUNCH_DIALOG_DATA_KEY);
        if (floatWindowModel == null || !floatWindowModel.isAvailable()) {
            reportError("floatWindowModel data is not available");
            finish();
            return;
        }

        //设置气泡
        supernatant  = floatWindowModel.getSupernatant();

        // The new-user guide comes first. Otherwise the next step is chosen now from the
        // permission chain.
        userGuideShowed = PreferenceStore.getInstance().getBoolean("tttq_float_dialog_user_guide_showed_key", false);

        if(!userGuideShowed){
            guideType = FloatWindowGuideType.NEW_USER_GUIDE;
        }else{
            resolveGuideType();
        }

        //设置背景图
        if (supernatant.isAvailable() && StringUtils.isNotEmpty(supernatant.getBackgroundUrl())) {

            ImageLoadRequest loadRequest = new ImageLoadRequest();
            loadRequest.into(mIvCommonFloatDialogPicture)
                    .load(supernatant.getBackgroundUrl())
                    .transform(new RoundedTransform(DensityUtils.dp2px(29.0F), false, false, true, true));
            ImageService.dispatchLoad(loadRequest);
        }
    }

    /**
     * True only when usage access is missing and the guide was never shown. Example: access
     * missing but the flag is already true gives false.
     */
    private boolean isUsagePermissionGuideNeeded(){
        boolean usagePermission = UsagePermissionUtil.hasUsagePermission(this);
        boolean usagePermissionShowed = PreferenceStore.getInstance().getBoolean(USAGE_PERMISSION_SHOWED_KEY, false);

        return !usagePermission && !usagePermissionShowed;
    }

    /**
     * Same rule as the usage check: true only when the app is not exempt from battery optimization
     * and that guide was never shown.
     */
    private boolean isBatteryOptimizationGuideNeeded(){
        boolean batteryOptimizationPermission = BatteryOptimizationsUtil.isIgnoringBatteryOptimizations(this);
        boolean batteryOptimizationShowed = PreferenceStore.getInstance().getBoolean(BATTERY_OPTIMIZATION_SHOWED_KEY, false);
        return !batteryOptimizationPermission && !batteryOptimizationShowed;
    }

    /**
     * Picks the next step and always redraws. Example: usage access granted, app not exempt,
     * battery flag unset and userGuideShowed true selects the battery guide; with userGuideShowed
     * false it falls through to the weather report.
     */
    private void resolveGuideType() {
        if(isUsagePermissionGuideNeeded()){
            guideType = FloatWindowGuideType.USAGE_PERMISSION_GUIDE;
        }else if(isBatteryOptimizationGuideNeeded() && userGuideShowed){
            guideType = FloatWindowGuideType.BATTERY_OPTIMIZATION_PERMISSION_GUIDE;
        }else{
            guideType = FloatWindowGuideType.WEATHER_REPORT_GUIDE;
        }

        showGuide();
    }

    /**
     * Each branch sets the text and button visibility. The permission guides may play looped
     * audio, and every guide except the weather report saves its shown flag. Each branch reports a
     * show event.
     */
    private void showGuide(){
        switch (guideType){
            case NEW_USER_GUIDE:
                mTvFloatWindowDesc.setText("点击声音按钮，可以随时开关声音哦~");
                mTvActionLeftButton.setText("方便听声音");
                mTvActionRightButton.setText("不方便");
                mTvCommonFloatDialogNext.setVisibility(View.GONE);

                // Saved when the guide is shown, not when it is answered, so leaving without
                // choosing still counts as seen.
                PreferenceStore.getInstance().saveBoolean("tttq_float_dialog_user_guide_showed_key", true);

                reportEvent("show", "openVoiceGuidance");
                break;
            case USAGE_PERMISSION_GUIDE:
                mTvFloatWindowDesc.setText("欢迎使用天气悬浮窗，将为您设置免打扰模式，更好用哦~");
                mTvActionLeftButton.setText("好的");
                mTvActionRightButton.setText("不用");
                mTvCommonFloatDialogNext.setVisibility(View.GONE);

                // Any earlier audio is stopped first so only this guide's clip plays.
                if (soundEnabled) {
                    FloatWindowAudioPlayer.getInstance().stop();
                    FloatWindowAudioPlayer.getInstance().playAssetAudio("float_window_usage_permission_guide.mp3", true);
                }

                PreferenceStore.getInstance().saveBoolean(USAGE_PERMISSION_SHOWED_KEY, true);

                reportEvent("show", "desktopOnlyGuidance");
                break;
            case BATTERY_OPTIMIZATION_PERMISSION_GUIDE:
                mTvFloatWindowDesc.setText("欢迎使用天气悬浮窗，开启电量权限，悬浮窗服务更加稳定哦~");
                mTvActionLeftButton.setText("好的");
                // The battery guide has no "skip" choice on the right; the separate next button
                // closes the dialog instead.
                mTvActionRightButton.setVisibility(View.GONE);
                mTvCommonFloatDialogNext.setVisibility(View.VISIBLE);

                if (soundEnabled) {
                    FloatWindowAudioPlayer.getInstance().stop();
                    FloatWindowAudioPlayer.getInstance().playAssetAudio("float_window_battery_permission_guide.mp3", true);
                }

                PreferenceStore.getInstance().saveBoolean(BATTERY_OPTIMIZATION_SHOWED_KEY, true);
                reportEvent("show", "batteryGuidance");
                break;
            case WEATHER_REPORT_GUIDE:
                // The bubble needs content and at least one answer option; without them there is
                // nothing to show, so the dialog closes.
                if (supernatant == null || !supernatant.isAvailable() || !StringUtils.isNotEmpty(supernatant.getContent())
                        || !CollectionUtils.isNotEmpty(supernatant.getAnswerOptions())) {
                    finish();
                    return;
                }

                //气泡文案
                mTvFloatWindowDesc.setText(supernatant.getContent());

                //气泡左按钮
                mTvActionLeftButton.setText("知道了");
                // The right button starts hidden and is shown again only if the first option is
                // available.
                mTvActionRightButton.setVisibility(View.GONE);
                mTvCommonFloatDialogNext.setVisibility(View.GONE);

                //气泡默认选项
                if (supernatant.getAnswerOptions().size() >= 1) {
                    // Only the first answer option is used; any others are ignored.
                    clickedAnswerOption = supernatant.getAnswerOptions().get(0);
                    if (null != clickedAnswerOption && clickedAnswerOption.isAvailable()) {
                        mTvActionRightButton.setText(clickedAnswerOption.getText());
                        mTvActionRightButton.setVisibility(View.VISIBLE);
                    }
                }

                // 自动播报
                if (soundEnabled && StringUtils.isNotEmpty(supernatant.getVoiceUrl(),supernatant.getVoiceMd5())) {
                    FloatWindowAudioPlayer.getInstance().playVoice(new VoiceFile(
                            supernatant.getVoiceUrl(), supernatant.getVoiceMd5(), true));
                }

                reportFloatWindowEvent("show");
                break;

        }
    }

    /**
     * 气泡选项，处理 intent data数据
     */
    private void handleAnswerOptionJump(DTOFloatWindowSupernatant.AnswerOption answerOption) {
        // An invalid option opens nothing, yet the caller still closes the dialog.
        if (answerOption == null || !answerOption.isAvailable()) {
            Trace.d(TAG, "dealIntentJump() fail, because answerOption is not validate");
            return;
        }

        // webview passes the link as an extra with action_webview, and deeplink sets the URI as
        // intent data. Any other adType, including null (TextUtils.equals accepts null), opens the
        // default city's details.
        if (TextUtils.equals(answerOption.getAdType(), "webview")) {
            if (!StringUtils.isNotEmpty(answerOption.getLink())) {
                return;
            }
            // web页面
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.setAction("action_webview");
            intent.putExtra("redirect_webview_content", answerOption.getLink());
            PageRouter.startServiceSafely(this, intent);
        } else if (TextUtils.equals(answerOption.getAdType(), "deeplink")) {
            String link = answerOption.getDeeplink();
            if (!StringUtils.isNotEmpty(answerOption.getDeeplink())) {
                return;
            }
            // deeplink 页面
            Intent intent = new Intent(this, NewMainActivity.class);
            Uri uri = Uri.parse(link);
            intent.setData(uri);
            PageRouter.startServiceSafely(this, intent);
        } else {
            // default跳转默认城市城市详情
            Intent intent = new Intent(this, NewMainActivity.class);
            // Falls back to the located city when no default city is set. If both are missing,
            // NewMainActivity is started without city extras.
            DBMenuArea area = DefaultCityProvider.getInstance().getDefaultCity();
            if (area == null) {
                area = DefaultCityProvider.getInstance().getLocationCity();
            }
            if (null != area) {
                intent.putExtra("redirect_city_id", area.getAreaId());
                intent.putExtra("redirect_city_aoi_id", area.getAoiId());
            }
            PageRouter.startServiceSafely(this, intent);
        }
    }

    /**
     * 悬浮窗事件上报
     */
    private void reportFloatWindowEvent(String actionType) {
        // Nothing is reported without a valid model; for example, onDestroy after a failed load
        // sends no "finish" event.
        if (!StringUtils.isNotEmpty(actionType) || null == floatWindowModel || !floatWindowModel.isAvailable()) {
            return;
        }
        AnalyticsTracker.send(new EventBuilder().setEventType(actionType)
                .setPage("floatingWindowLayer")
                .setContent(floatWindowModel.getType())
                .setEventName(floatWindowModel.getEventName())
                .setMode(DTOBaseModel.isValidate(supernatant) && supernatant.isExpanded() ? "auto" : "normal")
                .setSoundState(FloatWindowSoundSettings.isSoundEnabled() ? "sound" : "offSound"));
    }

    private void reportAdShow() {
        AnalyticsTracker.send(new EventBuilder().setEventType("show")
                .setPage("position")
                .setSource("floatWindow")
                .setPosition("xxlAdUnderFloatWindow"));
    }

    private void reportEvent(String sendDataEventId, String pvType) {
        // Both values must be non-empty, or nothing is sent.
        if (!StringUtils.isNotEmpty(sendDataEventId, pvType)) {
            return;
        }
        AnalyticsTracker.send(new EventBuilder().setEventType(sendDataEventId)
                .setPage("floatingWindowLayer")
                .setPosition(pvType));
    }

    private void reportError(String errorMessage) {
        if (!StringUtils.isNotEmpty(errorMessage)) {
            return;
        }
        AnalyticsTracker.send(new EventBuilder().setEventType("error")
                .setPage("floatingWindowLayer")
                .setContent(errorMessage));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 ignores resultCode and checks access directly, since the settings screen gives
        // no grant result. The looped guide audio is stopped before moving on.
        if(requestCode == 1){

            if(UsagePermissionUtil.hasUsagePermission(this)){
                FloatWindowManager.getInstance().onUsagePermissionGranted();
                reportEvent("open", "desktopOnlyGuidance");
            }
            FloatWindowAudioPlayer.getInstance().stop();
            resolveGuideType();
        } else if(requestCode == 2){
            FloatWindowAudioPlayer.getInstance().stop();
            // After the battery screen, the dialog always goes to the weather report whatever the
            // outcome; "open" is reported only if the app is now exempt.
            guideType = FloatWindowGuideType.WEATHER_REPORT_GUIDE;
            showGuide();
            if(BatteryOptimizationsUtil.isIgnoringBatteryOptimizations(this)){
                reportEvent("open", "batteryGuidance");
            }
        }
    }

    private void toggleSound() {
        // Reads the stored setting rather than the field. Audio is stopped only when turning sound
        // off, and only that change is reported.
        boolean soundEnable = FloatWindowSoundSettings.isSoundEnabled();

        if (soundEnable) {
            FloatWindowAudioPlayer.getInstance().stop();
            reportEvent("click", "offSound");
        }

        setSoundEnabled(!soundEnable);
    }

    private void setSoundEnabled(boolean soundEnable) {

        // Saves the setting, then refreshes the icon and the soundEnabled field from it.
        FloatWindowSoundSettings.setSoundEnabled(soundEnable);

        updateVoiceIcon();
    }

    /**
     * The steps in the order the dialog can move through them; WEATHER_REPORT_GUIDE is the final
     * one.
     */
    public enum FloatWindowGuideType {
        NEW_USER_GUIDE,
        USAGE_PERMISSION_GUIDE,
        BATTERY_OPTIMIZATION_PERMISSION_GUIDE,
        WEATHER_REPORT_GUIDE
    }
}
