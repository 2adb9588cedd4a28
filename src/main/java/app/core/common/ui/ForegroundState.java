/*
 * Holds one volatile flag that any thread can set and read without locking.
 */
package app.core.common.ui;

/**
 * 首页是否处于前台（页面暂停时置为 false）
 */
public class ForegroundState {

    public static volatile boolean foreground = false;
}
