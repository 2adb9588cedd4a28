/*
 * Adds the content of one dialog to the shared layout fields: background and main icons, title,
 * subtitle, button texts, text color, separate top and bottom corner radii in px, and an
 * AbstractPmsDialog reference.
 */
package app.permission.ui.model;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

public class DialogConfig  extends DialogLayoutConfig {

    public AbstractPmsDialog dialog;
    public Drawable backgroundIcon;
    public Drawable icon;
    public String title;
    /** 副标题或描述 */
    public String subtitle;

    /** 确定和取消按钮文字 */
    public String positiveText;
    public String negativeText;
    public String confirmText;
    /** 文字颜色 */
    public int textColor;
    /** 弹窗上下圆角（px） */
    public int topCornerRadius;
    public int bottomCornerRadius;
}
