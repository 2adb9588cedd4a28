/*
 * Privacy dialog settings on top of the shared layout fields. PrivacyTextBuilder reads title as
 * the message template and positiveText as its placeholder. It reads message, negativeText,
 * neutralText and settingText as the four link titles, in that order, and style as the link color.
 */
package app.permission.ui.model;

import app.permission.model.PermissionDetail;
import app.permission.model.PermissionInfo;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

import java.util.List;

public class PermissionDialogConfig extends DialogLayoutConfig{
    /** 自定义隐私文案 */
    public String title;
    /** 提示 */
    public String hint;
    /** 自定义文案中的占位符 */
    public String positiveText;
    /** 用户协议链接文字 */
    public String negativeText;
    /** 青少年信息保护协议链接文字 */
    public String neutralText;
    /** 隐私政策摘要链接文字 */
    public String settingText;
    /** 是否允许取消 */
    public boolean cancelable;
    /** 隐私政策链接文字 */
    public String message;
    /** 权限描述 */
    public List<PermissionDetail> permissionItems;
    public String tag;
    /** 链接颜色 */
    public int style;
    public List<PermissionInfo> infoItems;
    public String requestPath;
    public int requestCode;
    public AbstractPmsDialog dialog;
}
