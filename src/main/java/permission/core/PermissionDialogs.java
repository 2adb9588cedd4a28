/*
 * Builds and shows the permission-flow dialogs as tagged fragments on a FragmentActivity's support
 * fragment manager: a pre-request warning, a settings guide, two variants of a privacy consent
 * dialog, and the warning that follows closing one of those. Each show method first dismisses any
 * showing dialog under its own tag. It then takes a dialog instance from the config if one is
 * present, or creates a built-in one, attaches an internal listener and commits with
 * commitAllowingStateLoss. The permission dialogs fill a missing UI config on the request with
 * text and icons chosen by the first requested permission and the scene. The privacy dialogs wrap
 * the caller's callback, so each click is reported to PermissionStatsReporter, and agreeing stores
 * the consent in PermissionPrefs and PermissionFlow before the caller is told.
 */
package permission.core;

import app.permission.model.PermissionRequest;
import app.permission.ui.model.DialogConfig;
import app.permission.util.PermissionCheckUtils;
import app.permission.util.PermissionPrefs;
import app.permission.util.PermissionStatsReporter;
import app.permission.util.PrivacyTextBuilder;
import app.permission.common.log.PermissionLog;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyTabDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsPrivacyWarningDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsSettingDialog;
import com.galdetix.permissionsdk.ui.dialog.PmsWarningDialog;

/**
 * Internal dialog display implementation. This class encapsulates:
 * <ul>
 *   <li>Privacy dialogs (simple and tab-style) and their warning dialogs</li>
 *   <li>Permission pre-explanation dialogs (warning dialog)</li>
 *   <li>Permission settings guide dialogs (setting dialog)</li>
 *   <li>Auto-generation of dialog UI text (built-in permission name + guide text)</li>
 * </ul>
 */
public class PermissionDialogs {

    private static final String APP_NAME_PLACEHOLDER = "#APPNAME#";

    // ==================== Warning Dialog ====================

    public static void showWarningDialog(final FragmentActivity activity, final int scene,
                                         final PermissionRequest request,
                                         final OnConfirmClickListener mInnerConfirmClickListener) {
        // A null listener is logged and the call ends before anything is shown, so no dialog
        // appears without a receiver for its button clicks.
        if (mInnerConfirmClickListener == null) {
            PermissionLog.logError("method:showWarningDialog, listener == null");
            return;
        }
        // A dead activity or a null request returns silently, with no log entry, unlike the
        // null-listener case above.
        if (!PermissionCheckUtils.isActivityAlive(activity) || request == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) return;

        // The same tag is used to look up the old dialog and to add the new one, so each call
        // replaces a showing warning dialog instead of stacking a second copy.
        final String TAG = "PmsWarningDialog";
        try {
            // The cast assumes anything under this tag is an AbstractPmsDialog; a fragment of
            // another type would throw ClassCastException, which the catch below absorbs, and
            // nothing is shown.
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm.findFragmentByTag(TAG);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
            // The default config is built on every call, even when the request already carries its
            // own, because it is also handed to the dialog as mDefaultUiConfig below.
            DialogConfig mDefaultUiConfig = buildWarningUiConfig(activity, request, scene);
            // Only a missing config is filled in, so a caller-supplied warningDialog always wins;
            // the default is stored on the request itself and is still there on later calls with
            // the same request.
            if (request.warningDialog == null) {
                request.warningDialog = mDefaultUiConfig;
            }
            // This is null only if buildWarningUiConfig returned null, which it does when its
            // context or request argument is null.
            if (request.warningDialog != null) {
                dialog = request.warningDialog.dialog;
            } else {
                dialog = null;
            }
            // A custom dialog instance carried in the config is used as-is, without setScene or
            // setConfig; only the built-in PmsWarningDialog receives the scene and the request's
            // config here.
            if (dialog == null) {
                dialog = new PmsWarningDialog();
                ((PmsWarningDialog) dialog).setScene(scene);
                ((PmsWarningDialog) dialog).setConfig(request.warningDialog);
            }
            // The listener and the default config are set on whichever dialog was chosen, so a
            // custom dialog receives them too.
            dialog.mInnerConfirmClickListener = mInnerConfirmClickListener;
            dialog.mDefaultUiConfig = mDefaultUiConfig;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, TAG);
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state; the cost is that the added fragment can be lost if that saved state is
            // restored.
            ft.commitAllowingStateLoss();
            // 弹窗展示上报
            if (request.getPermissions() != null && request.getPermissions().length > 0) {
                // One show event is reported per permission, each with the same scene and
                // request.message; a null or empty array reports nothing. Reporting runs after the
                // commit, so the event is sent even if the dialog is later dropped through state
                // loss.
                for (String permission : request.getPermissions()) {
                    PermissionStatsReporter.reportShow(activity, permission,
                            "warning_dialog", scene, request.message);
                }
            }
        } catch (Throwable e) {
            // Failures are only printed; the listener is not told, so the caller gets no click
            // events for a dialog that failed to show.
            e.printStackTrace();
        }
    }

    // ==================== Privacy Dialog ====================

    public static void showPrivacyWarning(final FragmentActivity activity,
                                          final PrivacyConfig config,
                                          final OnPrivacyCallback privacyCallback) {
        // Public entry to the privacy warning dialog, used by the close buttons of both privacy
        // dialogs; it adds no checks of its own.
        showPrivacyWarningDialog(activity, config, privacyCallback);
    }

    /**
     * Dismisses the dialog under the given tag only if one is found and showing; for a tag that
     * was never shown, or a dialog already hidden, it does nothing.
     */
    public static void dismissDialog(final FragmentActivity activity, final String dialogTag) {
        // TextUtils.isEmpty treats both a null tag and an empty tag as nothing to dismiss.
        if (!PermissionCheckUtils.isActivityAlive(activity) || TextUtils.isEmpty(dialogTag)) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) return;

        try {
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm.findFragmentByTag(dialogTag);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
            // A ClassCastException from a fragment of another type under this tag ends up here and
            // is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Builds the settings guide text: a fixed main title, plus a title and subtitle chosen by
     * permission group and scene, with the app name filled in. Returns null for a null context or
     * request.
     */
    private static DialogConfig buildSettingUiConfig(Context mContext,
                                                     PermissionRequest mRequest,
                                                     int scene) {
        if (mRequest == null || mContext == null) {
            return null;
        }
        // scene 为 1 时使用第一套文案，否则使用第二套
        final boolean isTempAuth = (scene == 1);
        // The text depends on one permission only: the first entry of permissions, else
        // singlePermission, else the empty string. For example, permissions = {CAMERA,
        // RECORD_AUDIO} gives the camera texts, and RECORD_AUDIO is ignored.
        final String[] requestPermissions = mRequest.permissions;
        String dialogPermission = "";
        if (requestPermissions != null && requestPermissions.length > 0) {
            dialogPermission = requestPermissions[0];
        } else {
            String singlePermission = mRequest.singlePermission;
            dialogPermission = singlePermission != null ? singlePermission : "";
        }
        // A null first array entry would make the string switch below throw NullPointerException;
        // mapping it to the empty string sends it to the default texts instead.
        if (dialogPermission == null) {
            dialogPermission = "";
        }
        final Resources resources = mContext.getResources();
        final String title;
        String message;
        final String defaultTitle1, defaultTitle2;
        String legacyStorageMessage = "";
        final String appName = PrivacyTextBuilder.getAppName(mContext);
        // Each group loads both text sets up front, and the scene picks one afterwards; any
        // permission not listed, including the empty string, falls to default.
        switch (dialogPermission) {
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                defaultTitle1 = resources.getString(R.string.ep_device_pms_setting_title1);
                defaultTitle2 = resources.getString(R.string.ep_device_pms_setting_title2);
                message = resources.getString(R.string.ep_device_pms_setting_desc1);
                legacyStorageMessage = resources.getString(R.string.ep_device_pms_setting_desc2);
                break;
            case Manifest.permission.CAMERA:
                defaultTitle1 = resources.getString(R.string.ep_camera_pms_setting_title1);
                defaultTitle2 = resources.getString(R.string.ep_camera_pms_setting_title2);
                message = resources.getString(R.string.ep_camera_pms_setting_desc1);
                legacyStorageMessage = resources.getString(R.string.ep_camera_pms_setting_desc2);
                break;
            case Manifest.permission.RECORD_AUDIO:
                defaultTitle1 = resources.getString(R.string.ep_audio_pms_setting_title1);
                defaultTitle2 = resources.getString(R.string.ep_audio_pms_setting_title2);
                message = resources.getString(R.string.ep_audio_pms_setting_desc1);
                legacyStorageMessage = resources.getString(R.string.ep_audio_pms_setting_desc2);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            // MANAGE_EXTERNAL_STORAGE gets the storage texts here, while buildWarningUiConfig does
            // not list it and gives it the default texts.
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                defaultTitle1 = resources.getString(R.string.ep_storage_pms_setting_title1);
                defaultTitle2 = resources.getString(R.string.ep_storage_pms_setting_title2);
                message = resources.getString(R.string.ep_storage_pms_setting_decs1);
                legacyStorageMessage = resources.getString(R.string.ep_storage_pms_setting_decs2);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                defaultTitle1 = resources.getString(R.string.ep_loctation_pms_setting_title1);
                defaultTitle2 = resources.getString(R.string.ep_loctation_pms_setting_title2);
                message = resources.getString(R.string.ep_loctation_pms_setting_desc1);
                legacyStorageMessage = resources.getString(R.string.ep_loctation_pms_setting_desc2);
                break;
            default:
                defaultTitle1 = resources.getString(R.string.ep_default_pms_setting_title1);
                defaultTitle2 = resources.getString(R.string.ep_default_pms_setting_title2);
                message = resources.getString(R.string.ep_default_pms_setting_desc1);
                legacyStorageMessage = resources.getString(R.string.ep_default_pms_setting_desc2);
                break;
        }
        // Scene 1 selects the first title and description; any other scene, such as 0 or 2,
        // selects the second. For CAMERA with scene 2 this yields ep_camera_pms_setting_title2 and
        // ep_camera_pms_setting_desc2.
        title = isTempAuth ? defaultTitle1 : defaultTitle2;
        // legacyStorageMessage holds the second-set description for every group, not only for
        // storage.
        message = isTempAuth ? message : legacyStorageMessage;
        DialogConfig dialogConfig = new DialogConfig();
        // The main title is the same resource for all permissions and scenes; only the title and
        // subtitle vary.
        dialogConfig.mainTitle = resources.getString(R.string.ep_pms_desc_title);
        // Both the title and the subtitle have each "#APPNAME#" occurrence replaced with the name
        // returned by PrivacyTextBuilder.getAppName.
        dialogConfig.title = title.replaceAll("#APPNAME#", appName);
        dialogConfig.subtitle = message.replaceAll("#APPNAME#", appName);
        return dialogConfig;
    }

    /**
     * 获取弹框默认配置
     */
    private static DialogConfig buildWarningUiConfig(Context mContext,
                                                     PermissionRequest mRequest,
                                                     int scene) {
        // Same null contract as buildSettingUiConfig: a null context or request gives null, and
        // showWarningDialog then leaves that null on the request.
        if (mRequest == null || mContext == null) {
            return null;
        }

        // scene 为 1 时使用第一套文案，否则使用第二套
        final boolean isTempAuth = (scene == 1);
        // The permission is chosen as in buildSettingUiConfig: the first array entry, else
        // singlePermission, else the empty string, with a null entry also mapped to the empty
        // string.
        final String[] requestPermissions = mRequest.permissions;
        String dialogPermission = "";
        if (requestPermissions != null && requestPermissions.length > 0) {
            dialogPermission = requestPermissions[0];
        } else {
            String singlePermission = mRequest.singlePermission;
            dialogPermission = singlePermission != null ? singlePermission : "";
        }
        if (dialogPermission == null) {
            dialogPermission = "";
        }

        final Resources resources = mContext.getResources();
        final String title, desc;
        String message = "";
        String message2 = "";
        final String appName = PrivacyTextBuilder.getAppName(mContext);

        Drawable drawableLocation = null;
        Drawable drawableBgLocation = null;
        // Each listed group supplies a name, a descriptive title, a scene-dependent message, and a
        // foreground and a background drawable. The default group supplies no drawables, so icon
        // and backgroundIcon stay null.
        switch (dialogPermission) {
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                title = resources.getString(R.string.ep_device_pms_name);
                desc = resources.getString(R.string.ep_device_pms_desc_name);
                message = isTempAuth ? resources.getString(R.string.ep_device_pms_warning_desc1) : resources.getString(R.string.ep_device_pms_warning_desc2);
                drawableLocation = resources.getDrawable(R.drawable.pms_icon_phone);
                drawableBgLocation = resources.getDrawable(R.drawable.pms_bg_phone);
                break;
            case Manifest.permission.CAMERA:
                title = resources.getString(R.string.ep_camera_pms_name);
                desc = resources.getString(R.string.ep_camera_pms_desc_name);
                message = isTempAuth ? resources.getString(R.string.ep_camera_pms_warning_desc1) : resources.getString(R.string.ep_camera_pms_warning_desc2);
                drawableLocation = resources.getDrawable(R.drawable.pms_icon_camera);
                drawableBgLocation = resources.getDrawable(R.drawable.pms_bg_camera);
                break;
            case Manifest.permission.RECORD_AUDIO:
                title = resources.getString(R.string.ep_audio_pms_name);
                desc = resources.getString(R.string.ep_audio_pms_desc_name);
                message = isTempAuth ? resources.getString(R.string.ep_audio_pms_warning_desc1) : resources.getString(R.string.ep_audio_pms_warning_desc2);
                drawableLocation = resources.getDrawable(R.drawable.pms_icon_audio);
                drawableBgLocation = resources.getDrawable(R.drawable.pms_bg_audio);
                break;
            // Unlike the settings texts, MANAGE_EXTERNAL_STORAGE is not listed here and falls to
            // the default group.
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                title = resources.getString(R.string.ep_storage_pms_name);
                desc = resources.getString(R.string.ep_storage_pms_desc_name);
                message = isTempAuth ? resources.getString(R.string.ep_storage_pms_warning_desc1) : resources.getString(R.string.ep_storage_pms_warning_desc2);
                drawableLocation = resources.getDrawable(R.drawable.pms_icon_storage);
                drawableBgLocation = resources.getDrawable(R.drawable.pms_bg_stroage);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                title = resources.getString(R.string.ep_location_pm_name);
                desc = resources.getString(R.string.ep_location_pm_desc_name);
                message = isTempAuth ? resources.getString(R.string.ep_location_pm_warning_desc1) : resources.getString(R.string.ep_location_pm_warning_desc2);
                drawableLocation = resources.getDrawable(R.drawable.pms_icon_location);
                drawableBgLocation = resources.getDrawable(R.drawable.pms_bg_location);
                break;
            default:
                title = resources.getString(R.string.ep_default_pms_name);
                desc = resources.getString(R.string.ep_default_pms_desc_name);
                // message2 is never reassigned, so an unlisted permission outside scene 1 gets the
                // initial value of message2 as its subtitle.
                message = isTempAuth ? resources.getString(R.string.ep_default_pms_warning_desc1) : message2;
                break;
        }

        DialogConfig dialogConfig = new DialogConfig();
        // With scene 1 the permission's own name becomes the main title; other scenes use the
        // shared ep_pms_desc_title. For example, CAMERA with scene 1 shows ep_camera_pms_name, and
        // CAMERA with scene 2 shows the shared title.
        dialogConfig.mainTitle = isTempAuth ? title : resources.getString(R.string.ep_pms_desc_title);
        // Only the title gets the "#APPNAME#" substitution here; the subtitle is passed through
        // unchanged.
        dialogConfig.title = desc.replaceAll("#APPNAME#", appName);
        dialogConfig.subtitle = message;
        dialogConfig.icon = drawableLocation;
        dialogConfig.backgroundIcon = drawableBgLocation;
        return dialogConfig;
    }

    // ==================== Privacy Tab Dialog ====================

    public static void showPrivacyTabDialog(final FragmentActivity activity,
                                     final PrivacyConfig config,
                                     final OnPrivacyCallback privacyCallback) {
        // Both lifecycle checks log and return without calling privacyCallback, so the caller gets
        // no onError for them, unlike the exceptions caught below.
        if (!PermissionCheckUtils.isActivityAlive(activity)) {
            PermissionLog.logError("method: showPrivacyDialog, activity == null");
            return;
        }
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            PermissionLog.logError("method: showPrivacyDialog, FragmentManager == null");
            return;
        }
        // 通过 InnerPrivacyCallback 拦截 "同意并继续" 的回调
        final InnerPrivacyCallback mInnerConfirmClickListener = new InnerPrivacyCallback() {

            // Each link click is reported under "privacy_dialog" with its own label before it is
            // forwarded; the caller callback is optional, and every forward is null-checked.
            @Override
            public void onPrivacyPolicyClick() {
                // 上报隐私协议（点击在：app隐私政策）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#privacy");
                if (privacyCallback != null) {
                    privacyCallback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                // 上报隐私协议（点击在：应用使用协议及隐私政策）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#protocol");
                if (privacyCallback != null) {
                    privacyCallback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                // 上报隐私协议（点击在：app隐私政策摘要）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#privacySummary");
                if (privacyCallback != null) {
                    privacyCallback.onPrivacySummaryClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                // 上报隐私协议（点击在：未成年人保护协议）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#teenager");
                if (privacyCallback != null) {
                    privacyCallback.onTeenagerProtocolClick();
                }
            }

            // Passed straight through, with no report.
            @Override
            public void onPrivacyAndProtocolAgreed() {
                // 隐私和协议同意后
                if (privacyCallback != null) {
                    privacyCallback.onPrivacyAndProtocolAgreed();
                }
            }

            // Order matters here: the consent is reported and stored, the dialog is dismissed, and
            // only then is the caller notified, so the caller sees the stored state already
            // updated.
            @Override
            public void onPositiveClick(View v) {
                // 上报隐私协议（点击在：同意并继续）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#known");

                // 上报同意
                PermissionStatsReporter.reportPrivacyAgree(activity);
                // 标记无需再次展示隐私协议
                PermissionPrefs.writeBoolean("show_privacy_agreement_key", false);
                // 标记已经展示过隐私弹窗信息
                PermissionFlow.setPrivacyShown(true);
                // 1 关闭隐私弹窗
                dismissDialog(activity, "PmsPrivacyTabDialog");

                // 2 执行隐私弹窗同意后的逻辑
                if (privacyCallback != null) {
                    // Both onAgreeClick and onPrivacyAndProtocolAgreed are fired on agree, in that
                    // order.
                    privacyCallback.onAgreeClick();
                }

                if (privacyCallback != null) {
                    privacyCallback.onPrivacyAndProtocolAgreed();
                }
            }

            // Closing does not dismiss this dialog; the warning opens on top of it, and the
            // warning's buttons dismiss both.
            @Override
            public void onNegativeClick(View v) {
                // 上报隐私协议（点击在：关闭）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#close");

                // 1 弹出隐私警告弹窗
                showPrivacyWarning(activity, config, privacyCallback);
            }
        };

        // Any tab dialog showing under the same tag is dismissed before the new one is added.
        try {
            // 关闭已存在的弹窗
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm.findFragmentByTag("PmsPrivacyTabDialog");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }

            // 构建并显示隐私弹窗
            if (config != null && config.privacyUIConfig != null) {
                // A dialog instance in privacyUIConfig is used as-is; the built-in
                // PmsPrivacyTabDialog receives the whole PrivacyConfig, which may be null.
                dialog = config.privacyUIConfig.dialog;
            } else {
                dialog = null;
            }
            if (dialog == null) {
                dialog = new PmsPrivacyTabDialog();
                ((PmsPrivacyTabDialog) dialog).setConfig(config);
            }
            // The chosen dialog's listener is replaced by the wrapper, so all of its clicks pass
            // through the reporting and storage steps above.
            dialog.mInnerConfirmClickListener = mInnerConfirmClickListener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "PmsPrivacyTabDialog");
            // The show event is reported right after the commit, whether or not the fragment
            // survives later state loss.
            ft.commitAllowingStateLoss();

            // 上报弹窗展示
            PermissionStatsReporter.reportDialogShow(activity, "privacy_dialog");
        } catch (Throwable e) {
            e.printStackTrace();
            // Only exceptions thrown inside this block reach onError; the early returns above do
            // not.
            if (privacyCallback != null) {
                privacyCallback.onError();
            }
        }
    }

    // ==================== Privacy Dialog ====================

    public static void showPrivacyDialog(final FragmentActivity activity,
                                         final PrivacyConfig config,
                                         final OnPrivacyCallback privacyCallback) {
        // Same flow as showPrivacyTabDialog, but with the simple PmsPrivacyDialog under the
        // "PmsPrivacyDialog" tag. Both variants report under the same "privacy_dialog" name, so
        // the statistics do not tell them apart.
        if (!PermissionCheckUtils.isActivityAlive(activity)) {
            PermissionLog.logError("method: showPrivacyDialog, activity == null");
            return;
        }
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            PermissionLog.logError("method: showPrivacyDialog, FragmentManager == null");
            return;
        }
        // 通过 InnerPrivacyCallback 拦截 "同意并继续" 的回调
        final InnerPrivacyCallback mInnerConfirmClickListener = new InnerPrivacyCallback() {

            // Link clicks are reported and forwarded exactly as in the tab variant.
            @Override
            public void onPrivacyPolicyClick() {
                // 上报隐私协议（点击在：app隐私政策）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#privacy");
                if (privacyCallback != null) {
                    privacyCallback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                // 上报隐私协议（点击在：应用使用协议及隐私政策）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#protocol");
                if (privacyCallback != null) {
                    privacyCallback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                // 上报隐私协议（点击在：app隐私政策摘要）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#privacySummary");
                if (privacyCallback != null) {
                    privacyCallback.onPrivacySummaryClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                // 上报隐私协议（点击在：未成年人保护协议）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#teenager");
                if (privacyCallback != null) {
                    privacyCallback.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                // 隐私和协议同意后
                if (privacyCallback != null) {
                    privacyCallback.onPrivacyAndProtocolAgreed();
                }
            }

            // Agreeing dismisses only "PmsPrivacyDialog"; the rest matches the tab variant's agree
            // path, including the order of storage and notification.
            @Override
            public void onPositiveClick(View v) {
                // 上报隐私协议（点击在：同意并继续）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#known");

                // 上报同意
                PermissionStatsReporter.reportPrivacyAgree(activity);
                // 标记无需再次展示隐私协议
                PermissionPrefs.writeBoolean("show_privacy_agreement_key", false);
                // 标记已经展示过隐私弹窗信息
                PermissionFlow.setPrivacyShown(true);
                // 1 关闭隐私弹窗
                dismissDialog(activity, "PmsPrivacyDialog");

                // 2 执行隐私弹窗同意后的逻辑
                if (privacyCallback != null) {
                    privacyCallback.onAgreeClick();
                }

                if (privacyCallback != null) {
                    privacyCallback.onPrivacyAndProtocolAgreed();
                }
            }

            // Opens the privacy warning on top, without dismissing this dialog.
            @Override
            public void onNegativeClick(View v) {
                // 上报隐私协议（点击在：关闭）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_dialog", "#close");

                // 1 弹出隐私警告弹窗
                showPrivacyWarning(activity, config, privacyCallback);
            }
        };

        // Any dialog showing under "PmsPrivacyDialog" is dismissed before a new one is added.
        try {
            // 关闭已存在的弹窗
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm.findFragmentByTag("PmsPrivacyDialog");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }

            // 构建并显示隐私弹窗
            if (config != null && config.privacyUIConfig != null) {
                // Reads the same privacyUIConfig field as the tab variant, so a custom dialog
                // placed there is used by whichever of the two methods is called.
                dialog = config.privacyUIConfig.dialog;
            } else {
                dialog = null;
            }
            if (dialog == null) {
                dialog = new PmsPrivacyDialog();
                ((PmsPrivacyDialog) dialog).setConfig(config);
            }
            // The wrapper replaces any listener the chosen dialog already had.
            dialog.mInnerConfirmClickListener = mInnerConfirmClickListener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "PmsPrivacyDialog");
            ft.commitAllowingStateLoss();

            // 上报弹窗展示
            PermissionStatsReporter.reportDialogShow(activity, "privacy_dialog");
        } catch (Throwable e) {
            // Failures are printed and passed to the caller through onError.
            e.printStackTrace();
            if (privacyCallback != null) {
                privacyCallback.onError();
            }
        }
    }

    /**
     * This shows the warning that follows closing a privacy dialog. Both buttons dismiss
     * "PmsPrivacyDialog", "PmsPrivacyTabDialog" and this warning, while the privacy-shown state is
     * written only on agree.
     */
    private static void showPrivacyWarningDialog(final FragmentActivity activity,
                                                 final PrivacyConfig config,
                                                 final OnPrivacyCallback privacyCallback) {
        // The checks and logging mirror the privacy dialogs, but the log entries name this method.
        if (!PermissionCheckUtils.isActivityAlive(activity)) {
            PermissionLog.logError("method: showPrivacyWarningDialog, activity == null");
            return;
        }
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            PermissionLog.logError("method: showPrivacyWarningDialog, FragmentManager == null");
            return;
        }
        // 通过 InnerPrivacyCallback 拦截 "同意并继续" 的回调
        final InnerPrivacyCallback mInnerConfirmClickListener = new InnerPrivacyCallback() {

            // Clicks here are reported under "privacy_warning_dialog", which keeps them apart from
            // clicks in the privacy dialog underneath.
            @Override
            public void onPrivacyPolicyClick() {
                // 上报隐私协议（点击在：app隐私政策）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_warning_dialog", "#privacy");
                if (privacyCallback != null) {
                    privacyCallback.onPrivacyPolicyClick();
                }
            }

            @Override
            public void onUserProtocolClick() {
                // 上报隐私协议（点击在：应用使用协议及隐私政策）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_warning_dialog", "#protocol");
                if (privacyCallback != null) {
                    privacyCallback.onUserProtocolClick();
                }
            }

            @Override
            public void onPrivacySummaryClick() {
                // 上报隐私协议（点击在：app隐私政策摘要）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_warning_dialog", "#privacySummary");
                if (privacyCallback != null) {
                    privacyCallback.onPrivacySummaryClick();
                }
            }

            @Override
            public void onTeenagerProtocolClick() {
                // 上报隐私协议（点击在：未成年人保护协议）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_warning_dialog", "#teenager");
                if (privacyCallback != null) {
                    privacyCallback.onTeenagerProtocolClick();
                }
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                // 隐私和协议同意后
                if (privacyCallback != null) {
                    privacyCallback.onPrivacyAndProtocolAgreed();
                }
            }

            // Agreeing here has the same stored effects as agreeing in a privacy dialog, but it is
            // reported with the label "#agree" instead of "#known".
            @Override
            public void onPositiveClick(View v) {
                // 上报隐私协议（点击在：同意）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_warning_dialog", "#agree");

                // 上报同意
                PermissionStatsReporter.reportPrivacyAgree(activity);
                // 标记无需再次展示隐私协议
                PermissionPrefs.writeBoolean("show_privacy_agreement_key", false);
                // 标记已经展示过隐私弹窗信息
                PermissionFlow.setPrivacyShown(true);
                // 1.1 关闭隐私弹窗
                dismissDialog(activity, "PmsPrivacyDialog");
                // Both privacy tags are dismissed because either variant may have opened this
                // warning; dismissing a tag that has no showing dialog does nothing.
                dismissDialog(activity, "PmsPrivacyTabDialog");
                // 1.2 关闭警告隐私弹窗
                dismissDialog(activity, "PmsPrivacyWarningDialog");

                // 2 执行隐私弹窗同意后的逻辑
                if (privacyCallback != null) {
                    privacyCallback.onAgreeClick();
                }

                if (privacyCallback != null) {
                    privacyCallback.onPrivacyAndProtocolAgreed();
                }
            }

            // Declining writes nothing to PermissionPrefs or PermissionFlow, so the stored consent
            // state stays as it was.
            @Override
            public void onNegativeClick(View v) {
                // 上报隐私协议（点击在：不同意）
                PermissionStatsReporter.reportDialogClick(activity, "privacy_warning_dialog", "#disagree");

                // 点击"不同意"关闭隐私弹窗和警告弹窗
                // 1.1 关闭隐私弹窗
                dismissDialog(activity, "PmsPrivacyDialog");
                // These are the same three dismissals as on agree, so after either button no
                // privacy dialog is left showing.
                dismissDialog(activity, "PmsPrivacyTabDialog");
                // 1.2 关闭警告隐私弹窗
                dismissDialog(activity, "PmsPrivacyWarningDialog");

                // onDisagreeClick is the only caller notification on decline;
                // onPrivacyAndProtocolAgreed is not called.
                if (privacyCallback != null) {
                    privacyCallback.onDisagreeClick();
                }
            }
        };

        // Reusing the tag means repeated closes of a privacy dialog replace the warning instead of
        // stacking copies.
        try {
            // 关闭已存在的弹窗
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm.findFragmentByTag("PmsPrivacyWarningDialog");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }

            // 构建并显示隐私弹窗
            if (config != null && config.privacyWarningUIConfig != null) {
                // This method reads privacyWarningUIConfig, not privacyUIConfig, when looking for
                // a custom dialog.
                dialog = config.privacyWarningUIConfig.dialog;
            } else {
                dialog = null;
            }
            if (dialog == null) {
                dialog = new PmsPrivacyWarningDialog();
                // With a null config, the new PmsPrivacyWarningDialog gets no setConfig call at
                // all. With a non-null config it gets privacyWarningUIConfig, which may itself be
                // null.
                if (config != null) {
                    ((PmsPrivacyWarningDialog) dialog).setConfig(config.privacyWarningUIConfig);
                }
            }
            // The wrapper listener is installed on custom and built-in dialogs alike.
            dialog.mInnerConfirmClickListener = mInnerConfirmClickListener;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "PmsPrivacyWarningDialog");
            ft.commitAllowingStateLoss();

            // 上报弹窗展示
            PermissionStatsReporter.reportDialogShow(activity, "privacy_warning_dialog");
        } catch (Throwable e) {
            // Exceptions are printed and passed to the caller as onError.
            e.printStackTrace();
            if (privacyCallback != null) {
                privacyCallback.onError();
            }
        }
    }

    /**
     * Shows the settings guide dialog by the same steps as showWarningDialog, but with the
     * "PmsSettingDialog" tag, request.dialog as the config slot, buildSettingUiConfig for the
     * defaults and "setting_dialog" in reports.
     */
    public static void showSettingDialog(final FragmentActivity activity, final int scene,
                                         final PermissionRequest request,
                                         final OnConfirmClickListener mInnerConfirmClickListener) {
        // A missing listener is logged, and the call ends before anything is shown.
        if (mInnerConfirmClickListener == null) {
            PermissionLog.logError("method:showSettingDialog, listener == null");
            return;
        }
        // A dead activity or a null request returns silently, with no log entry.
        if (!PermissionCheckUtils.isActivityAlive(activity) || request == null) {
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) return;

        // One tag serves both the lookup and the add, so a new call replaces a showing settings
        // dialog instead of stacking a second one.
        final String TAG = "PmsSettingDialog";
        try {
            AbstractPmsDialog dialog = (AbstractPmsDialog) fm.findFragmentByTag(TAG);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismissAllowingStateLoss();
            }
            // The default is built on every call, because it is handed to the dialog as
            // mDefaultUiConfig even when the request carries its own config.
            DialogConfig mDefaultUiConfig = buildSettingUiConfig(activity, request, scene);
            // request.dialog is filled only when empty. It is a separate field from
            // request.warningDialog, so the same request keeps one config for each dialog.
            if (request.dialog == null) {
                request.dialog = mDefaultUiConfig;
            }
            // This is null only when buildSettingUiConfig returned null for a null context or
            // request.
            if (request.dialog != null) {
                dialog = request.dialog.dialog;
            } else {
                dialog = null;
            }
            // Only the built-in PmsSettingDialog is given the scene and request.dialog; a custom
            // instance from the config gets neither.
            if (dialog == null) {
                dialog = new PmsSettingDialog();
                ((PmsSettingDialog) dialog).setScene(scene);
                ((PmsSettingDialog) dialog).setConfig(request.dialog);
            }
            dialog.mInnerConfirmClickListener = mInnerConfirmClickListener;
            // The freshly built default is attached even when a custom config was used, so the
            // dialog always has the built-in texts available.
            dialog.mDefaultUiConfig = mDefaultUiConfig;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, TAG);
            // Committed allowing state loss, so a call after the activity has saved its state adds
            // the dialog instead of throwing.
            ft.commitAllowingStateLoss();
            // 弹窗展示上报
            if (request.getPermissions() != null && request.getPermissions().length > 0) {
                // One "setting_dialog" report is sent per requested permission, with the same
                // scene and message; nothing is sent for a null or empty array.
                for (String permission : request.getPermissions()) {
                    PermissionStatsReporter.reportShow(activity, permission,
                            "setting_dialog", scene, request.message);
                }
            }
        } catch (Throwable e) {
            // The listener is not notified of failures; the exception is only printed.
            e.printStackTrace();
        }
    }

}
