package com.galdetix.epermission.callback;

import android.app.Activity;

/**
 * PermissionActivity 与权限请求之间的桥：页面创建后发起请求，系统返回后分发结果
 */
public interface RequestListener {

    /**
     * 在透明的 PermissionActivity 中发起系统权限弹窗或打开设置页
     */
    void requestPermission(Activity activity);

    /**
     * 系统返回结果；从设置页返回时两个参数都为 null
     */
    void dispatchResult(String[] permissions, int[] grantResults);
}
