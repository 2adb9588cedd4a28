/*
 * Public-field record for one permission: icon, title, description, an extra tip, and whether it
 * is marked required.
 */
package app.permission.model;

import android.graphics.drawable.Drawable;

public class PermissionInfo {
    /** 额外权限描述 */
    public String tip;
    /** 权限描述图标 */
    public Drawable icon;
    /** 描述标题 */
    public String title;
    /** 权限描述详细内容 */
    public String description;
    /** 是否为必要权限 */
    public boolean required;
}
