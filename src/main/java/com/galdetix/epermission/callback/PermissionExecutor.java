/*
 * Resumes or drops an intercepted permission request; PermissionActivity calls cancel() when it
 * ends without a result.
 */
package com.galdetix.epermission.callback;

/**
 * 被拦截的权限请求由接入方在合适时机继续执行或取消
 */
public interface PermissionExecutor {

    void execute();

    void cancel();
}
