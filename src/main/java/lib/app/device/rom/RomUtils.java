package lib.app.device.rom;

import com.melvinex.core.platform.TQPlatform;

/**
 * 系统 ROM 的差异
 */
public class RomUtils {

    /**
     * 悬浮窗权限藏在“应用管理 - 权限管理 - 悬浮窗”下的 ROM（vivo），引导文案要多写一级
     */
    public static boolean isExtendedGuideEnabled() {
        return TQPlatform.isVivo();
    }
}
