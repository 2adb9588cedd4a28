/*
 * Plain holder for one permission's icon, title and description, the item type of
 * PermissionDialogConfig.permissionItems. The fields are public and the getters and setters only
 * read and write them, so both access paths see the same values.
 */
package app.permission.model;

import android.graphics.drawable.Drawable;

public class PermissionDetail {
    /** 权限图标 */
    public Drawable icon;
    /** 标题 */
    public String title;
    /** 简短内容 */
    public String description;

    public PermissionDetail() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getIcon() {
        return icon;
    }
}
