package app.base.common.utils;

/**
 * 进程内的全局标记。
 */
public class GlobalFlags {

    // 隐私弹窗已被用户处理（同意或以游客身份继续），不代表已同意
    public static volatile boolean privacyPolicyHandled;
}
