/*
 * ClickableSpan that PrivacyTextBuilder lays over each link title in the privacy text. On click it
 * calls the one InnerPrivacyCallback method picked by the type code, and it draws the link text in
 * the given color. A click within 800 ms of the last accepted click on the same span is ignored.
 */
package app.permission.ui.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

/**
 * 自定义的链接点击事件处理类
 * 用于处理隐私政策文本中的各种链接点击
 */
public class PrivacyLinkSpan extends ClickableSpan {
    /** 隐私政策点击类型 */
    public static final int TYPE_PRIVACY_POLICY = 0;
    /** 用户协议点击类型 */
    public static final int TYPE_USER_PROTOCOL = 1;
    /** 青少年保护协议点击类型 */
    public static final int TYPE_TEENAGER_PROTOCOL = 2;
    /** 隐私摘要点击类型 */
    public static final int TYPE_PRIVACY_SUMMARY = 3;

    /** 点击类型 */
    private int type;
    /** 链接颜色 */
    private int color;
    /** 点击回调接口 */
    private InnerPrivacyCallback callback;
    /** 上次点击时间 */
    private long lastClickTime = 0;
    /** 点击间隔阈值（毫秒） */
    private static final int CLICK_INTERVAL_MS = 800;

    /**
     * 构造函数
     * @param type 点击类型
     * @param color 链接颜色
     * @param callback 点击回调接口
     */
    public PrivacyLinkSpan(int type, int color, InnerPrivacyCallback callback) {
        this.type = type;
        this.color = color;
        this.callback = callback;
    }

    /**
     * 处理链接点击事件，带有防抖功能
     * @param widget 点击的视图
     */
    @Override
    public void onClick(@NonNull View widget) {
        long currentTime = System.currentTimeMillis();
        // 检查是否超过点击间隔阈值
        if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        // The time is recorded before the type and callback checks. So with a null callback, or a
        // type outside the four constants, nothing is called, but the 800 ms window still
        // restarts. Here the test is <, so a click exactly 800 ms later is accepted.
        lastClickTime = currentTime;

        // 根据不同类型触发对应的回调
        if (type == TYPE_PRIVACY_POLICY) {
            if (null != callback) {
                callback.onPrivacyPolicyClick();
            }
        } else if (type == TYPE_USER_PROTOCOL) {
            if (null != callback) {
                callback.onUserProtocolClick();
            }

        } else if (type == TYPE_TEENAGER_PROTOCOL) {
            if (null != callback) {
                callback.onTeenagerProtocolClick();
            }
        } else if (type == TYPE_PRIVACY_SUMMARY) {
            if (null != callback) {
                callback.onPrivacySummaryClick();
            }
        }

    }

    /**
     * super.updateDrawState is not called, so ClickableSpan's default underline and link color are
     * not applied; only the given color is set.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // 设置点击文字的颜色
        ds.setColor(color);
    }


}
