/*
 * Base set of public layout fields that DialogConfig and PermissionDialogConfig both extend. It
 * covers button texts, sizes, gravity, padding and, for each button, text, background resource,
 * background color and stroke color.
 */
package app.permission.ui.model;

public class DialogLayoutConfig {
    public String buttonText;
    public String cancelText;
    public int buttonColor;
    public int maxWidth;
    public int titleTextSize;
    public int titleColor;
    public int contentSize;
    /** 标题大小 */
    public int titleSize;
    public int gravity;
    public int paddingTop;

    public String iconName;

    /** 主标题 */
    public String mainTitle;
    /** 按钮文字颜色，0 表示用布局默认 */
    public int positiveTextColor;
    public int negativeTextColor;
    /** 按钮背景资源，优先于背景色 */
    public int positiveBgRes;
    public int negativeBgRes;
    /** 按钮背景色，0 时由弹窗取默认色 */
    public int positiveBgColor;
    public int negativeBgColor;
    public int positiveStrokeColor;
    public int negativeStrokeColor;
}
