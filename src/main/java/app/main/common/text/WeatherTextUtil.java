/*
 * Builds two-line detail texts whose first line, the value, is drawn at 1.3 times the size of the
 * rest; hasText treats null, empty and whitespace-only strings alike as having no text.
 */
package app.main.common.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import androidx.annotation.StringRes;

import app.core.config.context.AppContextHolder;

/**
 * 实况详情的文字：第一行是数值（放大），第二行是项目名
 */
public class WeatherTextUtil {

    public static boolean hasText(String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
    }

    /**
     * 如"3级"在上，"西北风"在下
     */
    public static CharSequence buildWindText(String windLevel, String windDirection) {
        return enlargeFirstLine(windLevel + "\n" + windDirection);
    }

    /**
     * @param formatRes 含一个 %1$s 占位的文案，如"%1$s\n湿度"
     */
    public static CharSequence buildContentText(String value, @StringRes int formatRes) {
        // The format resource is resolved with the application context from AppContextHolder, so
        // callers need no Context of their own.
        return enlargeFirstLine(AppContextHolder.getContext().getString(formatRes, value));
    }

    private static CharSequence enlargeFirstLine(String text) {
        SpannableString spannable = new SpannableString(text);
        int lineEnd = text.indexOf('\n');
        // With no newline, or one at index 0, there is no non-empty first line and the text comes
        // back unstyled. For 3级, newline, 西北风 the newline is at index 2, so the span covers
        // indices 0 to 2, that is 3级.
        if (lineEnd > 0) {
            spannable.setSpan(new RelativeSizeSpan(1.3f), 0, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
