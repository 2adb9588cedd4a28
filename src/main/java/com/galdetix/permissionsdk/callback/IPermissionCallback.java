/*
 * Receives the end of a permission flow, split into granted and denied groups plus an overall
 * flag.
 */
package com.galdetix.permissionsdk.callback;

import app.permission.model.PermissionRequest;

/**
 * 权限申请流程结束时的回调：已授予的组、未授予的组和整体是否成功
 */
public interface IPermissionCallback {

    void onRequestPermissionResult(PermissionRequest[] grantedRequests, PermissionRequest[] deniedRequests, boolean finalResult);
}
