/*
 * Text view used as a back button: its text is centred, setData shows the back content from an
 * ActiveBackConfig, and a null config clears the text.
 */
package com.zalrevio.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zalrevio.midware.config.ActiveBackConfig;

/**
 * 从外部 deeplink 拉起时页面上的返回按钮，文案取自返回配置
 */
public class DeeplinkBackView extends TextView {

    public DeeplinkBackView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setData(ActiveBackConfig config) {
        setText(config == null ? null : config.getBackContent());
    }
}
