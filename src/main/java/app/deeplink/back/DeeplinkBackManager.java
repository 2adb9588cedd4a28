/*
 * Shows a floating back button on an activity's content when the incoming deep link matches a
 * configured entry, and opens the configured back deep link when it is tapped. loadConfig sets the
 * config from the URI; updateBackView, called per activity, adds the button when a config exists
 * and removes it once the config has been cleared. One shared instance holds the config, a show
 * counter and the view id of each activity's button.
 */
package app.deeplink.back;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ViewUtils;
import app.core.config.util.AppContext;
import ads.config.AppConfigManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvinex.core.framework.AppStateMonitor;
import com.zalrevio.midware.config.ActiveBackConfig;
import com.zalrevio.view.DeeplinkBackView;

import java.util.HashMap;
import java.util.Map;

public class DeeplinkBackManager {
    private static DeeplinkBackManager instance;
    private ActiveBackConfig backConfig;
    /**
     * Keys are the string form of the button's context; values are generated view ids used to find
     * the button again for removal.
     */
    private Map<String, Integer> viewIdMap = new HashMap<>();
    /**
     * Counts shows since the last reset, so that only the first show is reported.
     */
    private int showCount = 0;
    private FrameLayout container;
    private AppStateMonitor.StatusCallback statusCallback;

    private DeeplinkBackManager() {
    }

    public static DeeplinkBackManager getInstance() {
        if (instance == null) {
            instance = new DeeplinkBackManager();
        }
        return instance;
    }

    private void unregisterStatusCallback() {
        if (statusCallback != null) {
            AppStateMonitor.getInstance().removeStatusCallback(statusCallback);
        }
    }

    public void loadConfig(Uri uri) {
        // A null URI leaves any earlier config in place.
        if (uri != null) {
            backConfig = ActiveBackConfig.getConfig(AppConfigManager.getInstance().getAppConfig().getBackBtnCfgList(), uri.toString());
        }
    }

    /**
     * Clears the config and counter before removing the view, so a later updateBackView in another
     * activity that still has a button removes it instead of showing a new one.
     */
    private void removeBackView(Activity context) {
        backConfig = null;
        showCount = 0;
        if (context != null) {
            View view = context.findViewById(viewIdMap.get(context.toString()));
            if (view != null) {
                viewIdMap.remove(context.toString());
                ViewUtils.removeFromParent(view);
            }
        }
        unregisterStatusCallback();
    }

    private void showBackView(final Activity context) {
        final DeeplinkBackView backView = new DeeplinkBackView(context);
        // The id is generated before adding the view so it can be stored in viewIdMap and found
        // again with findViewById.
        backView.setId(View.generateViewId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 600;
        backView.setData(backConfig);
        backView.setOnClickListener(v -> onBackClicked(context, v));
        ViewUtils.removeFromParent(backView);

        try {
            container = context.getWindow().getDecorView().findViewById(android.R.id.content);
            container.addView(backView, params);
            // Incrementing before reporting makes only the first show report: with two activities
            // shown in turn, the first gets count 1 and is reported, the second gets 2 and is not.
            showCount++;
            reportBackShow();
            viewIdMap.put(backView.getContext().toString(), backView.getId());
            registerStatusCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerStatusCallback() {
        unregisterStatusCallback();
        statusCallback = new AppStateMonitor.StatusCallbackAdapter() {
            @Override
            public void onBecameBackground() {
                // Going to the background drops the config but leaves views and map entries, so
                // the next updateBackView sees a null config and removes that activity's button.
                backConfig = null;
                showCount = 0;
                unregisterStatusCallback();
            }
        };

        AppStateMonitor.getInstance().addStatusCallback(statusCallback);
    }

    private void reportBackShow() {
        if (showCount == 1) {
            AnalyticsTracker.report(new EventBuilder()
                    .setAction("show")
                    .setElement("deepLinkBack")
                    .setPage("homePage")
                    .setPosition("left")
                    .setContent(backConfig.getBackContent())
            );
        }
    }

    private void reportBackClick() {
        AnalyticsTracker.report(new EventBuilder()
                .setAction("click")
                .setElement("deepLinkBack")
                .setPage("homePage")
                .setPosition("left")
                .setContent(backConfig.getBackContent())

        );
    }

    public void updateBackView(Activity context) {
        if (!AppContext.isActivityAlive(context)) {
            return;
        }

        if (backConfig != null) {
            if (!viewIdMap.containsKey(context.toString())) {
                showBackView(context);
            }
        } else {
            if (viewIdMap.containsKey(context.toString())) {
                removeBackView(context);
            }
        }
    }

    private void onBackClicked(Activity activity, View view) {
        if (backConfig != null && backConfig.isAvailable()) {
            // The click is reported before removeBackView because that method clears backConfig,
            // which the report reads.
            reportBackClick();
            String backUrl = backConfig.getBackDeeplink();
            Intent intent = new Intent();   // 跳转回应用
            try {
                intent.setData(Uri.parse(backUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从应用上下文启动需要新任务栈
                AppContext.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the launch throws, so the button is removed either way.
            removeBackView(activity);
        }
    }
}
