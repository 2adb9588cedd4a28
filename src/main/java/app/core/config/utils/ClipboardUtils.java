/*
 * Copies plain text to the system clipboard through ClipboardManager, answering false instead of
 * throwing when there is no context, no text or no clipboard service.
 */
package app.core.config.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 剪贴板
 */
public class ClipboardUtils {

    /**
     * 复制成功返回 true；context 或文字为空时不复制
     */
    public static boolean copyText(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        // "text" is only the clip's label; the copied content is the text argument, which replaces
        // the previous clip.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
