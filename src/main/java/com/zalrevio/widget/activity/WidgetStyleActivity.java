/*
 * Lists the widget styles from ThirdPartyActivityList in a vertical RecyclerView and logs a
 * page-show event once the views are wired. Tapping a style logs a click, then takes one of three
 * routes. If the widget is already placed, it opens a settings alert. If pin requests are
 * unsupported, it opens the widget introduction. Otherwise it asks WidgetAddManager to add the
 * widget. Each resume rebinds the list and, if WidgetAddManager reports a pending pin wait, clears
 * it and opens the introduction.
 */
package com.zalrevio.widget.activity;

import app.core.config.launch.ActivityLauncher;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.StatusBarUtil;
import app.widget.helper.ThirdPartyActivityList;
import app.service.MainServiceBridge;
import app.widget.helper.WidgetStatusHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.widget.R;
import com.zalrevio.widget.remote.WidgetAddManager;
import com.zalrevio.widget.remote.WidgetStyleAdapter;

import java.util.List;

/**
 * @Description: 选择桌面微件规格
 */
@Route(path = "/arWidget/activity/widgetAddGuide")
public class WidgetStyleActivity extends BaseActivity {

    private View titleLayout;
    private RecyclerView skinRecyclerView;
    private ImageView backButton;
    private TextView howToAddText;
    private List<String> widgetStyleNames;
    private WidgetStyleAdapter widgetStyleAdapter;

    @Override
    public int provideContentView() {
        return R.layout.common_activity_widget_style;
    }

    @Override
    public void performDataRequest() {
    }

    @Override
    public void onViewInitialized() {
        titleLayout = findViewById(R.id.root_widget_skin_title);
        skinRecyclerView = (RecyclerView) findViewById(R.id.rcv_widget_skin);
        titleLayout = findViewById(R.id.root_widget_skin_title);
        backButton = (ImageView) findViewById(R.id.iv_widget_skin_back);
        howToAddText = (TextView) findViewById(R.id.tv_widget_skin_how_to_add);

        // Pads the title bar by the status bar height so it is not drawn under it, and sets light
        // status bar styling for this screen.
        StatusBarUtil.fitStatusBarPadding(titleLayout);
        StatusBarUtil.setLightStatusBar(this, true);

        backButton.setOnClickListener(v -> exitWithAnimation());
        howToAddText.setOnClickListener(this::onHowToAddClicked);

        // The adapter is built only here, so onResume skips its refresh until this method has run.
        widgetStyleNames = ThirdPartyActivityList.getWidgetStyleNames();
        widgetStyleAdapter = new WidgetStyleAdapter(this, widgetStyleNames);
        widgetStyleAdapter.setOnStyleClickListener(this::onWidgetStyleClicked);
        skinRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        skinRecyclerView.setAdapter(widgetStyleAdapter);
        trackPageShow();
    }

    private void trackPageShow() {
        AnalyticsTracker.track(new EventBuilder()
                .action("show")
                .module("widgetList")
                .page("widgetListPage"));
    }

    private void onHowToAddClicked(View view) {
        openAddGuide();
    }

    /**
     * The placed check runs first, so a placed style never reaches addWidget. Widget4x1ClockVoice
     * gets its own alert activity and every other placed style uses the shared one. Both receive
     * the style name under WIDGET_STYLE.
     */
    private void onWidgetStyleClicked(int position, String widgetStyleName) {
        AnalyticsTracker.track(new EventBuilder()
                .action("click")
                .module("widgetList")
                .page("widgetListPage")
                .element("setWidgetButton")
                .extra(ThirdPartyActivityList.getTrackingName(widgetStyleName)));

        if (WidgetStatusHelper.isWidgetPlaced(widgetStyleName)) {
            Intent intent;
            if (TextUtils.equals(widgetStyleName, "Widget4x1ClockVoice")) {
                intent = new Intent(mContext, Widget4X1ClockVoiceAlertActivity.class);
            } else {
                intent = new Intent(mContext, WidgetSettingAlertActivity.class);
            }
            intent.putExtra("WIDGET_STYLE", widgetStyleName);
            ActivityLauncher.start(mContext, intent);
            return;
        }
        // When the device cannot take pin requests, the user is sent to the introduction to add
        // the widget by hand.
        if (!WidgetAddManager.isPinRequestSupported(mContext)) {
            MainServiceBridge.openWidgetIntroduction(mContext);
            return;
        }
        // The source string passed here matches the page name used in this screen's tracking
        // events.
        WidgetAddManager.addWidget(mContext, widgetStyleName, "widgetListPage", true);
    }

    public void exitWithAnimation() {
        finish();
        // The current screen stays in place while this one slides out downward, the reverse of a
        // bottom-up entry.
        overridePendingTransition(R.anim.keep_position, R.anim.slide_out_bottom);
    }

    public void openAddGuide() {
        MainServiceBridge.openWidgetIntroduction(mContext);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only this animated exit runs and the default
        // back handling does not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (widgetStyleAdapter == null) {
            return;
        }
        // Rebinds every row on each return, so anything the rows read when bound is current.
        widgetStyleAdapter.notifyDataSetChanged();
        if (WidgetAddManager.isWaitingForPin()) {
            // The flag is cleared before the introduction opens, so one pending wait triggers the
            // introduction on a single resume only.
            WidgetAddManager.resetPinWaiting();
            MainServiceBridge.openWidgetIntroduction(this);
        }
    }
}
