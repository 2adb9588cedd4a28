/*
 * Returns a result array only when the answers are known without asking the system about each
 * permission; otherwise it returns null so the caller checks them live.
 */
package app.permission.request;

import android.content.Context;
import android.os.Build;

/**
 * 不需要逐个检查就能确定的授权结果：6.0 以下运行时权限在安装时已全部授予
 */
public class GrantChecker {

    /**
     * 返回与 permissions 下标对应的结果；需要实时检查时返回 null
     */
    public static boolean[] checkGranted(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Same length and order as permissions; an empty input gives an empty array, not null.
            boolean[] result = new boolean[permissions.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = true;
            }
            return result;
        }
        return null;
    }
}
