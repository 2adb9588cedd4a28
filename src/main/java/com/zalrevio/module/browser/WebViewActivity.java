/*
 * Container activity that hosts a web page fragment and styles its status bar from the fragment's
 * extras. The static start methods redirect weather-map URLs to WeatherMapActivity when the user
 * center is available. Otherwise they launch this activity with the fragment class and extras
 * packed for the container base class. onCreate reads those same extras before super.onCreate to
 * set mIsWeatherMap. onViewInitialized picks the status bar style once views are bound, and the
 * page can restyle it later through setStatusBarFromJsBridge.
 */
package com.zalrevio.module.browser;

import app.base.common.bundle.ConfigProvider;
import app.core.config.utils.ColorParser;
import core.config.util.ResourceColors;
import app.core.config.utils.ResultDispatcher;
import common.core.base.utils.StatusBarUtil;
import app.base.common.util.UrlUtils;
import app.core.config.launch.ActivityLauncher;
import app.urls.UrlConfig;
import app.user.manager.UserManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFragment;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.zalrevio.INoProguard;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.WeatherMapActivity;

public class WebViewActivity extends FragmentContainerActivity implements INoProguard {
    public static final String WEB_VIEW_STATUS_BAR_DARK_MODE = "web_view_status_bar_dark_mode";

    @BindView(R.id.web_view_layout)
    public View mRootView;
    @BindView(R.id.web_view_status_bar)
    public View mStatusBarView;

    /**
     * True when the fragment URL is a weather-map URL or carries enterEffect=1; read through
     * isWeatherMap.
     */
    public boolean mIsWeatherMap;

    /**
     * Same launch with clearTop set to true.
     */
    public static void start(Context context, Class<? extends BaseFragment> clz, Bundle fragmentExtras) {
        start(context, clz, true, fragmentExtras);
    }

    private void setStatusBar(Bundle fragmentExtra) {
        if (fragmentExtra == null) {
            return;
        }
        // The native title defaults to present, but a URL query of titleBar=1 turns it off; that
        // resets the status bar and skips all color handling.
        boolean hasNativeTitle = fragmentExtra.getBoolean("web_view_has_native_title", true);
        String url = fragmentExtra.getString("URL");
        if (!TextUtils.isEmpty(url) && TextUtils.equals("1", UrlUtils.getQueryParam(url, "titleBar"))) {
            hasNativeTitle = false;
        }

        if (!hasNativeTitle) {
            StatusBarUtil.resetStatusBar(this);
            return;
        }
        // Shortcut launches use the fixed status_bar_color resource; other launches pass the
        // extras' dark-mode flag and title background color to setStatusBar.
        if (fragmentExtra.getBoolean("isFromShortCut", false)) {
            setStatusBarFromShortcut();
        } else {
            boolean darkMode = fragmentExtra.getBoolean(WEB_VIEW_STATUS_BAR_DARK_MODE, false);
            String color = fragmentExtra.getString("web_view_title_bg_color", "");
            setStatusBar(darkMode, color);
        }
    }

    private void setStatusBarFromShortcut() {
        int desColor = ResourceColors.getColor(R.color.status_bar_color);
        StatusBarUtil.setStatusBarColor(this, desColor, false);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onViewInitialized() {
        super.onViewInitialized();
        setStatusBar(getFragmentExtras());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Disables the opening transition, and reads the extras before super.onCreate so
        // mIsWeatherMap already holds its value while the base class creates the screen.
        overridePendingTransition(0, 0);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle argsBundle = getIntent().getExtras();
            if (argsBundle.containsKey("param_fragment_extras")) {
                Bundle extras = argsBundle.getBundle("param_fragment_extras");
                if (extras != null && extras.containsKey("URL")) {
                    String fragmentUrl = extras.getString("URL");
                    if (!TextUtils.isEmpty(fragmentUrl)) {
                        if (UrlConfig.H5Urls.isWeatherMapUrl(fragmentUrl) ||
                                TextUtils.equals(UrlUtils.getQueryParam(fragmentUrl, "enterEffect"), "1")) {
                            mIsWeatherMap = true;
                        }
                    }
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, Class<? extends BaseFragment> clz, boolean clearTop, Bundle fragmentExtras) {
        // Weather-map URLs open the native map screen with the URL's sceneId, but only while the
        // user center is available; otherwise they load here like any page.
        if (UserManager.getInstance().isUserCenterAvailable()) {
            if (fragmentExtras != null) {
                String url = fragmentExtras.getString("URL");
                if (UrlConfig.H5Urls.isWeatherMapUrl(url)) {
                    String sceneId = UrlUtils.getQueryParam(url, "sceneId");
                    WeatherMapActivity.launchBySceneId(sceneId);
                    return;
                }
            }
        }

        // Packs the fragment class and extras under the keys onCreate reads back, such as
        // param_fragment_extras.
        ConfigProvider configProvider = ConfigProvider.builder()
                .putClass("param_fragment_class", clz)
                .putBundle("param_fragment_extras", fragmentExtras);

        ActivityLauncher.launch(context, WebViewActivity.class, clearTop, configProvider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 444 are forwarded to the shared ResultDispatcher; all
        // results still reach super.
        if (requestCode == 444) {
            ResultDispatcher.getInstance().dispatchResult(resultCode, data);
        }
    }

    public boolean isWeatherMap() {
        return mIsWeatherMap;
    }

    public void setStatusBar(boolean isDarkMode, String status_bar_color) {
        // A color accepted by ColorParser sets the bar color and icon mode and paints the root
        // view the same color so the area behind the bar matches; a parse error is printed and
        // ignored. Any other string resets the bar and hides the status-bar placeholder view.
        if (ColorParser.isValidColor(status_bar_color)) {
            try {
                StatusBarUtil.setStatusBarColor(this, Color.parseColor(status_bar_color), false);
                StatusBarUtil.setStatusBarDarkMode(this, isDarkMode);
                mRootView.setBackgroundColor(Color.parseColor(status_bar_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StatusBarUtil.resetStatusBar(this);
            StatusBarUtil.hideView(mStatusBarView);
        }
    }

    /**
     * Styling requested by the page: it colors the placeholder view through ColorParser when the
     * view is bound and the color is nonempty, sets icon mode, then paints the root with
     * Color.parseColor; an exception skips the remaining steps and is printed.
     */
    public void setStatusBarFromJsBridge(boolean isDarkMode, String status_bar_color) {
        try {
            if (mStatusBarView != null && !TextUtils.isEmpty(status_bar_color)) {
                int color = ColorParser.parseColor(status_bar_color);
                mStatusBarView.setBackgroundColor(color);
            }
            StatusBarUtil.setStatusBarDarkMode(this, isDarkMode);
            mRootView.setBackgroundColor(Color.parseColor(status_bar_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
