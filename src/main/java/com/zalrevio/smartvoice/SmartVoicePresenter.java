/*
 * Opens the smart voice panel from a host fragment after a series of guards. show() returns
 * silently unless there is an area, the host is added, the callback reports the page as showing
 * and weather data is present. It then packs the play type, area, date and update time into
 * arguments and asks SmartVoiceView to open them, scaling out from the callback's target view.
 */
package com.zalrevio.smartvoice;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.smartvoice.view.SmartVoiceView;

/**
 * 首页/15日页打开智能语音播报面板
 */
public class SmartVoicePresenter {
    private final Fragment host;
    private final Callback callback;

    public SmartVoicePresenter(Fragment host, Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    /**
     * 页面可见且有天气数据时，打开本地（或周边）天气的语音播报
     */
    public void show(DBMenuArea area, String date, boolean isAroundArea) {
        if (area == null || host == null || !host.isAdded() || callback == null
                || !callback.isFragOnShowing() || callback.getWeatherInfo() == null) {
            return;
        }
        FragmentActivity activity = host.getActivity();
        Bundle arguments = new Bundle();
        // These literals must match the key and type value that SmartVoicePlayFragment reads.
        arguments.putString("smart_voice_play_type", isAroundArea ? "around_smart_voice_play" : "smart_voice_play");
        arguments.putString("areaId", area.getAreaId());
        arguments.putString("date", date);
        arguments.putLong("updateTimestamp", callback.getUpdateTimestamp());
        SmartVoiceView.show(activity, arguments, callback.getScaleTargetView());
    }

    /**
     * Supplied by the host page: the view the panel grows from, the data timestamp, the current
     * weather and whether the page is visible.
     */
    public interface Callback {
        View getScaleTargetView();

        long getUpdateTimestamp();

        AreaWeatherInfo getWeatherInfo();

        boolean isFragOnShowing();
    }
}
