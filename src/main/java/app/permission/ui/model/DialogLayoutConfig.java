package app.permission.ui.model;

/**
 * Shared layout settings for dialog configs. Int fields read 0 when never set.
 */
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
}
