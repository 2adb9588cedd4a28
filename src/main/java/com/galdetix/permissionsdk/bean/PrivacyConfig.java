package com.galdetix.permissionsdk.bean;

import app.permission.ui.model.PermissionDialogConfig;

/**
 * 隐私弹窗配置：展示条件和两个弹窗的外观配置，均可为空
 */
public class PrivacyConfig {
    /** 本进程内未展示过时强制展示 */
    public boolean forceShow;
    /** 覆盖安装（升级）后启动时是否展示 */
    public boolean userFromUpdateShow;
    /** 隐私弹窗外观配置，不为空时使用标签页样式的弹窗 */
    public PermissionDialogConfig privacyUIConfig;
    /** 关闭隐私弹窗后的二次确认弹窗外观配置 */
    public PermissionDialogConfig privacyWarningUIConfig;
}
