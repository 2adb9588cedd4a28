/*
 * Shows a fixed explanatory dialog for the 4x1 clock voice widget; it requests no data, and its
 * confirm button only closes the screen.
 */
package com.zalrevio.widget.activity;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.widget.R;

/**
 * 4x1 时钟语音挂件已添加时的说明弹窗
 */
public class Widget4X1ClockVoiceAlertActivity extends BaseActivity {

    @Override
    public int provideContentView() {
        return R.layout.common_activity_widget_clock_voice_alert;
    }

    @Override
    public void performDataRequest() {
    }

    @Override
    public void onViewInitialized() {
        findViewById(R.id.tv_widget_alert_confirm).setOnClickListener(v -> finish());
    }
}
