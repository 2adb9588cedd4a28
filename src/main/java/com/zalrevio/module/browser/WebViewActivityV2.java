/*
 * Plain web container that launches with the packed fragment class and extras. Once views are
 * bound it always uses a transparent status bar with dark icons, and it forwards results for
 * request code 444 to the shared ResultDispatcher.
 */
package com.zalrevio.module.browser;

import app.base.common.bundle.ConfigProvider;
import app.core.config.launch.ActivityLauncher;
import app.core.config.utils.ResultDispatcher;
import common.core.base.utils.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melvinex.core.framework.BaseFragment;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.zalrevio.INoProguard;
import com.zalrevio.R;

public class WebViewActivityV2 extends FragmentContainerActivity implements INoProguard {

    /**
     * Does no user-center or URL checks, so every call launches this activity.
     */
    public static void start(Context context, Class<? extends BaseFragment> clz, boolean clearTop, Bundle fragmentExtras) {
        ConfigProvider configProvider = ConfigProvider.builder()
                .putClass("param_fragment_class", clz)
                .putBundle("param_fragment_extras", fragmentExtras);

        ActivityLauncher.launch(context, WebViewActivityV2.class, clearTop, configProvider);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onViewInitialized() {
        super.onViewInitialized();
        // Sets dark icons, then makes the bar transparent so page content draws behind it.
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns off the opening transition before the base class sets up the screen.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 444) {
            ResultDispatcher.getInstance().dispatchResult(resultCode, data);
        }
    }
}
