/*
 * Receives one permission's check result along with its denial count.
 */
package com.galdetix.permissionsdk.callback;

/**
 * 单个权限检查结果：权限、未授予的累计次数和是否已授予
 */
public interface IPermissionSingleCheckCallback {

    void onCheckResult(String permission, int failureTime, boolean granted);
}
