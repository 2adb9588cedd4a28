/*
 * Receives a permission check split into granted and denied names.
 */
package com.galdetix.permissionsdk.callback;

/**
 * 权限检查结果：已授予和未授予的权限
 */
public interface IPermissionCheckCallback {

    void onCheckResult(String[] grantedPermissions, String[] deniedPermissions);
}
