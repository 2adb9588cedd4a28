/*
 * Lets the user set a placed widget's background opacity from 0 to 100. The widget type arrives in
 * the intent's WIDGET_STYLE extra, and unknown types close the screen at once. The seek bar starts
 * from the stored alpha config and echoes its value as a percentage. Confirming writes the value
 * under the type plus "_alpha" and broadcasts to the widget process receiver so it can redraw;
 * cancel discards the change.
 */
package com.zalrevio.widget.activity;

import app.base.common.storage.prefs.PreferenceStore;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetStatusHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.widget.R;
import com.zalrevio.widget.base.AbstractWidgetRemoteView;
import com.zalrevio.widget.receiver.WidgetProcessReceiver;

/**
 * 已添加挂件的设置弹窗：调整挂件背景的不透明度（0~100），确定后刷新桌面上的挂件
 */
public class WidgetSettingAlertActivity extends BaseActivity {

    private String widgetType;
    private SeekBar alphaSeekBar;
    private TextView alphaValueText;

    @Override
    public int provideContentView() {
        return R.layout.common_activity_widget_setting_alert;
    }

    @Override
    public void performDataRequest() {
    }

    @Override
    public void onViewInitialized() {
        // This is read before any view is touched, because every later step, from the title text
        // to the saved preference key, depends on this type.
        widgetType = getIntent().getStringExtra("WIDGET_STYLE");
        if (!WidgetStatusHelper.isKnownWidget(widgetType)) {
            finish();
            return;
        }
        TextView titleText = findViewById(R.id.tv_widget_alert_title);
        titleText.setText("已添加" + ThirdPartyActivityList.getStatisticsStyleDesc(widgetType));
        alphaSeekBar = findViewById(R.id.sb_widget_alert_alpha);
        alphaValueText = findViewById(R.id.tv_widget_alert_alpha_value);
        // A max of 100 matches the 0 to 100 range that applyAlpha clamps and then scales to 0 to
        // 255.
        alphaSeekBar.setMax(100);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaValueText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener fires only when the progress actually changes, so a stored value of 0 would
        // leave the label empty; the next line writes the label directly.
        alphaSeekBar.setProgress(AbstractWidgetRemoteView.loadAlphaConfig(this, widgetType).alpha);
        alphaValueText.setText(alphaSeekBar.getProgress() + "%");
        findViewById(R.id.tv_widget_alert_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_widget_alert_confirm).setOnClickListener(v -> saveAlpha());
    }

    private void saveAlpha() {
        if (!TextUtils.isEmpty(widgetType)) {
            // The value is written before the broadcast goes out, so anything the receiver
            // triggers that reads this key sees the new value.
            PreferenceStore.getInstance().saveInt(widgetType + "_alpha", alphaSeekBar.getProgress());
            // 交给挂件进程刷新
            Intent intent = new Intent(this, WidgetProcessReceiver.class);
            intent.setAction("com.zalrevio.widget.managerAlphaStatus");
            intent.putExtra("WIDGET_STYLE", widgetType);
            sendBroadcast(intent);
        }
        finish();
    }
}
