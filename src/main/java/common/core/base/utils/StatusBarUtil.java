/*
 * Configures the status bar of an activity window. It can make the bar transparent with content
 * drawn beneath it, set a solid color, restore the theme color, switch the icon shade, and size or
 * pad views by the status bar height. Most public methods are aliases that forward to
 * setTransparent, setDarkFont, heightOf, matchStatusBarHeight or addTopPadding. Window changes
 * need API 21 and the icon shade needs API 23; below those levels the calls return without effect.
 */
package common.core.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：透明状态栏、状态栏文字深浅、按状态栏高度调整标题栏和占位 View。
 * "dark" / "light status bar" 参数为 true 时状态栏文字和图标为深色。
 */
public class StatusBarUtil {

    // ---------- 透明状态栏，内容延伸到状态栏下 ----------

    public static void setup(Activity activity) {
        setTransparent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparent(Activity activity) {
        if (activity != null) {
            setTransparent(activity.getWindow());
        }
    }

    public static void setTranslucentStatus(Window window) {
        setTransparent(window);
    }

    public static void setTransparentStatus(Window window) {
        setTransparent(window);
    }

    public static void setWindowTransparent(Window window) {
        setTransparent(window);
    }

    public static void configureWindow(Window window) {
        setTransparent(window);
    }

    /**
     * Applied again on resume: some ROMs drop the flags while the activity is in the background.
     */
    public static void adjustForWindow(Window window) {
        setTransparent(window);
    }

    /**
     * Does nothing for a null window or below API 21, where setStatusBarColor does not exist.
     */
    public static void setTransparent(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The color set below only shows when the translucent flag is off and the window draws the
        // system bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE keeps
        // the reported insets steady when bars show or hide.
        View decorView = window.getDecorView();
        // The light-status-bar bit already set is kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Back to a normal status bar: content below it, colour from the theme.
     */
    public static void resetStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Removes only the two layout flags that setTransparent adds, so content is laid out below
        // the bar again and the icon shade is left as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Reads statusBarColor from the activity theme, using black when the theme gives none. The
        // TypedArray is recycled once the value has been read.
        TypedArray array = activity.obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
        int themeColor = array.getColor(0, Color.BLACK);
        array.recycle();
        window.setStatusBarColor(themeColor);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkFont) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // Uses the same flag order as setTransparent so the opaque color takes effect. The layout
        // flags are not touched, so content stays wherever an earlier call put it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        setDarkFont(activity, darkFont);
    }

    // ---------- 状态栏文字深浅 ----------

    public static void setDarkMode(Activity activity, boolean dark) {
        setDarkFont(activity, dark);
    }

    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        setDarkFont(activity, dark);
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        setDarkFont(activity, dark);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        setDarkFont(activity, dark);
    }

    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        setDarkFont(activity, dark);
    }

    public static void setDarkStatusText(Activity activity) {
        setDarkFont(activity, true);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setDarkFont(activity, light);
    }

    public static void setLightStatusBarMode(Activity activity, boolean light) {
        setDarkFont(activity, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setDarkFont(activity, light);
    }

    public static void setLightMode(Activity activity, boolean light) {
        setDarkFont(activity, light);
    }

    private static void setDarkFont(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; on older versions the icons
        // keep the system shade.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is flipped; every other visibility flag is read back and
        // kept.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    // ---------- 状态栏高度 ----------

    public static int getStatusBarHeight(Activity activity) {
        return heightOf(activity);
    }

    /**
     * The status bar placeholder view gets exactly the status bar height.
     */
    public static void fitStatusBarView(View statusBarView) {
        matchStatusBarHeight(statusBarView);
    }

    public static void setStatusBarViewHeight(View statusBarView) {
        matchStatusBarHeight(statusBarView);
    }

    public static void adjustStatusBarView(View statusBarView) {
        matchStatusBarHeight(statusBarView);
    }

    public static void setStatusBarView(View statusBarView) {
        matchStatusBarHeight(statusBarView);
    }

    public static void fitStatusBarHeight(View statusBarView) {
        matchStatusBarHeight(statusBarView);
    }

    public static void setStatusBarHeight(View statusBarView) {
        matchStatusBarHeight(statusBarView);
    }

    /**
     * The view (title bar, root, placeholder) is pushed down by the status bar height: the top
     * padding grows by it, and so does a fixed height.
     */
    public static void setTopPadding(View view) {
        addTopPadding(view);
    }

    public static void applyTopPadding(View view) {
        addTopPadding(view);
    }

    public static void applyStatusBarPadding(View view) {
        addTopPadding(view);
    }

    public static void setStatusBarPadding(View view) {
        addTopPadding(view);
    }

    public static void setTitlePadding(View view) {
        addTopPadding(view);
    }

    public static void adjustStatusBarPadding(View view) {
        addTopPadding(view);
    }

    public static void addStatusBarPadding(View view) {
        addTopPadding(view);
    }

    public static void fitStatusBarPadding(View view) {
        addTopPadding(view);
    }

    public static void adjustTopPadding(View view) {
        addTopPadding(view);
    }

    public static void fitTitleBar(View view) {
        addTopPadding(view);
    }

    /**
     * The full-screen locate guide keeps its content below the status bar. Setting, not adding,
     * the padding lets it run each time the guide is shown.
     */
    public static void showLocateGuide(View guideView) {
        if (guideView == null) {
            return;
        }
        // Replaces the top padding with the status bar height, dropping any top padding the layout
        // gave the view.
        guideView.setPadding(guideView.getPaddingLeft(), heightOf(guideView.getContext()),
                guideView.getPaddingRight(), guideView.getPaddingBottom());
    }

    public static void hideView(View view) {
        if (view != null) {
            // Null is ignored, and GONE also frees the view's layout space.
            view.setVisibility(View.GONE);
        }
    }

    private static void matchStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        // A view with no layout params yet, such as one not added to a parent, gets new params
        // with full width and the status bar height. Otherwise only the height is replaced, so
        // repeated calls give the same result.
        int height = heightOf(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    private static void addTopPadding(View view) {
        if (view == null) {
            return;
        }
        // Each call adds the height again, so a view should go through this only once; a second
        // call doubles the shift.
        int height = heightOf(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height above zero grows along with the padding, so the content area keeps
        // its size. For example, a 144 px bar with a 72 px status bar becomes 216 px with 72 px
        // more top padding. MATCH_PARENT and WRAP_CONTENT are negative and stay as they are.
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int heightOf(Context context) {
        // A null context falls back to the system resources. The value is the framework's
        // status_bar_height dimen, not the live window inset, and it is 0 when the dimen is
        // missing.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
