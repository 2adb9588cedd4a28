/*
 * Produces the privacy notice text with clickable links. The message is either a string resource
 * formatted with the app label or a template from PermissionDialogConfig, and each placeholder is
 * replaced in turn by up to four link titles. Every title found in the result is covered by a
 * PrivacyLinkSpan, which forwards clicks to the listener when it also implements
 * InnerPrivacyCallback. On any exception the builder is returned as it stands, so it may be empty
 * or have no spans.
 */
package app.permission.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.permission.ui.model.PermissionDialogConfig;
import app.permission.ui.privacy.PrivacyLinkSpan;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

public class PrivacyTextBuilder {
    private static final String DEFAULT_PRIVACY_POLICY_TITLE = "《Acme隐私政策》";
    private static final String DEFAULT_USER_PROTOCOL_TITLE = "《用户协议》";
    private static final String DEFAULT_TEENAGER_PROTOCOL_TITLE = "《青少年信息保护协议》";
    private static final String DEFAULT_PRIVACY_SUMMARY_TITLE = "《隐私政策摘要》";
    private static final String HOLDER_PLACEHOLDER = "#HOLDER#";

    /**
     * Returns null for a null context, an empty package name or any exception from the
     * PackageManager lookup.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        String appName = null;

        if (!TextUtils.isEmpty(packageName)) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                final ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(
                                packageName,
                                0);

                appName = String.valueOf(packageManager.getApplicationLabel(applicationInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appName;
    }

    /**
     * 构建带有链接的文本
     * 将隐私政策、用户协议、青少年保护协议等标题转换为可点击的链接
     *
     * @param context 上下文
     * @param msgResID 消息资源ID
     * @param config 自定义文案配置，可为空
     * @param listener 链接点击回调，需实现 InnerPrivacyCallback
     * @return 构建好的SpannableStringBuilder对象
     */
    public static SpannableStringBuilder buildPrivacyText(Context context, int msgResID, PermissionDialogConfig config,final OnConfirmClickListener listener) {
        // A null context returns an empty builder, never null.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (context == null) {
            return builder;
        }
        // A listener that does not implement InnerPrivacyCallback still gets spans, but with a
        // null callback, so link clicks do nothing.
        InnerPrivacyCallback dialogListener = null;
        if (listener instanceof InnerPrivacyCallback) {
            dialogListener = (InnerPrivacyCallback) listener;
        }

        try {
            // 获取应用程序名称并格式化消息
            String appName = getAppName(context);
            // The app name is passed for up to three format arguments, and extra arguments are
            // ignored. A null app name is formatted as the text "null".
            String message = context.getString(msgResID, appName, appName, appName);
            // 设置默认标题
            String title1 = DEFAULT_PRIVACY_POLICY_TITLE;
            String title2 = DEFAULT_USER_PROTOCOL_TITLE;
            String title3 = DEFAULT_TEENAGER_PROTOCOL_TITLE;
            String title4 = DEFAULT_PRIVACY_SUMMARY_TITLE;
            String holderTitle = HOLDER_PLACEHOLDER;
            int linkColor = Color.parseColor("#3097FD");

            if (config != null) {
                // The template replaces the resource message only when both it (title) and its
                // placeholder (positiveText) are non-empty. Otherwise #HOLDER# is looked for in
                // the resource text.
                if (!TextUtils.isEmpty(config.title) && !TextUtils.isEmpty(config.positiveText)) {
                    message = config.title;
                    holderTitle = config.positiveText;
                }

                // 0 means no custom color, so fully transparent black cannot be chosen as the link
                // color.
                if (config.style != 0) {
                    linkColor = config.style;
                }

                if (!TextUtils.isEmpty(config.message)) {
                    title1 = config.message;
                }

                if (!TextUtils.isEmpty(config.negativeText)) {
                    title2 = config.negativeText;
                }

                if (!TextUtils.isEmpty(config.neutralText)) {
                    title3 = config.neutralText;
                }

                if (!TextUtils.isEmpty(config.settingText)) {
                    title4 = config.settingText;
                }
            }

            // 替换隐私政策占位符
            if (message.indexOf(holderTitle) != -1) {
                // Placeholders are filled left to right with the four titles in order, and any
                // further placeholders stay as they are. holderTitle and each title are quoted,
                // so they are matched and inserted literally.
                message = message.replaceFirst(Pattern.quote(holderTitle), Matcher.quoteReplacement(title1));
            }
            // Each index is taken right after its own replacement. Since replaceFirst fills the
            // leftmost placeholder, later titles are inserted to the right of this one, and this
            // index stays valid. indexOf finds the first occurrence, so a title also present as
            // plain text, or left in the message without any placeholder, still gets linked.
            int startIndex1 = message.indexOf(title1);
            // 替换用户协议占位符
            if (message.indexOf(holderTitle) != -1) {
                message = message.replaceFirst(Pattern.quote(holderTitle), Matcher.quoteReplacement(title2));
            }
            // For example, template "见#HOLDER#与#HOLDER#" with titles 《P》 and 《U》 becomes
            // "见《P》与《U》", with startIndex1 1 and startIndex2 5. The default third and fourth
            // titles are not found, give -1 and get no span.
            int startIndex2 = message.indexOf(title2);
            // 替换青少年保护协议占位符
            if (message.indexOf(holderTitle) != -1) {
                message = message.replaceFirst(Pattern.quote(holderTitle), Matcher.quoteReplacement(title3));
            }
            int startIndex3 = message.indexOf(title3);
            // 替换隐私政策摘要占位符
            if (message.indexOf(holderTitle) != -1) {
                message = message.replaceFirst(Pattern.quote(holderTitle), Matcher.quoteReplacement(title4));
            }
            int startIndex4 = message.indexOf(title4);
            builder.append(message);

            // 为标题添加可点击效果
            if (startIndex1 != -1) {
                // Spans are set only after the final string is appended, so the indexes refer to
                // it. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
                builder.setSpan(new PrivacyLinkSpan(PrivacyLinkSpan.TYPE_PRIVACY_POLICY, linkColor, dialogListener), startIndex1, startIndex1 + title1.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (startIndex2 != -1) {
                builder.setSpan(new PrivacyLinkSpan(PrivacyLinkSpan.TYPE_USER_PROTOCOL, linkColor, dialogListener), startIndex2, startIndex2 + title2.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (startIndex3 != -1) {
                builder.setSpan(new PrivacyLinkSpan(PrivacyLinkSpan.TYPE_TEENAGER_PROTOCOL, linkColor, dialogListener), startIndex3, startIndex3 + title3.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (startIndex4 != -1) {
                builder.setSpan(new PrivacyLinkSpan(PrivacyLinkSpan.TYPE_PRIVACY_SUMMARY, linkColor, dialogListener), startIndex4, startIndex4 + title4.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
}
