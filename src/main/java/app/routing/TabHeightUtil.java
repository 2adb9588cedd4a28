/*
 * Returns the height of the main tab bar in pixels or dp, depending on the platform and on whether
 * the tab bar is shown. A hidden tab bar on other platforms gives 0.
 */
package app.routing;

import core.config.util.ResourceColors;

import android.content.res.Resources;

import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.R;
import com.zalrevio.homepage.tab.TabManager;

public class TabHeightUtil {
    public static float getMainTabHeight() {
        if (TQPlatform.isStandardPlatform()) {
            return ResourceColors.getDimension(R.dimen.main_tab_height);
        } else if (TabManager.isTabBarShown() || TQPlatform.isDoovPlatform()) {
            return ResourceColors.getDimension(R.dimen.doov_main_tab_height_v2);
        } else {
            return 0;
        }
    }

    /**
     * Divides pixels by the system display density; for example 150 px at density 3.0 gives 50 dp.
     */
    public static float getMainTabHeightDp() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        float height = getMainTabHeight() / density;
        return height;
    }
}
