/*
 * Shows the weather map's frame timeline as a seek bar plus a row of time labels, both filled from
 * the WeatherMapManager singleton. refresh is the entry point: it sizes the bar to the frame
 * count, moves the thumb to the current frame offset, and then rebuilds the labels. Callers attach
 * a SeekBar listener to react to dragging, and call setProgress to move the thumb during playback.
 * Each public method that touches the bound seek bar checks it for null first.
 */
package com.zalrevio.module.weather.map.view.seekview;

import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.core.config.util.AppContext;
import app.weather.map.WeatherMapManager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;

import java.util.List;

public class WeatherMapSeekbar extends BaseFrameLayout {
    @BindView(R.id.sb_weather_map_progress)
    public SeekBar mSbWeatherMapProgress;
    @BindView(R.id.ll_weather_map_seekbar_scale_container)
    public LinearLayout mLlSeekbarScaleContainer;

    public WeatherMapSeekbar(Context context) {
        super(context);
    }

    public WeatherMapSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherMapSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_weather_map_seekbar;
    }

    @Override
    public void onInitializeCompleted(View rootView) {

    }

    private void populateScale() {
        if (mLlSeekbarScaleContainer == null) {
            return;
        }
        // Old labels are cleared first, so repeated refresh calls replace the scale instead of
        // appending to it. An empty or missing list therefore leaves the row empty.
        mLlSeekbarScaleContainer.removeAllViews();
        List<String> timeList = WeatherMapManager.getInstance().getScaleList();
        if (!CollectionUtils.isNotEmpty(timeList)) {
            return;
        }
        // Labels alternate with spacers, so n labels get n-1 spacers; for example, 3 labels give
        // label, spacer, label, spacer, label.
        for (int i = 0; i < timeList.size(); i++) {
            TextView timeView = new TextView(AppContext.getContext());
            timeView.setText(timeList.get(i));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            timeView.setTextColor(ColorParser.parseColor("#222222"));
            mLlSeekbarScaleContainer.addView(timeView);

            // weighted spacer between scale labels
            if (i < timeList.size() - 1) {
                View padding = new View(AppContext.getContext());
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(0, 0);
                layoutParams.weight = 1;
                padding.setLayoutParams(layoutParams);
                mLlSeekbarScaleContainer.addView(padding);
            }
        }

    }

    public void refresh() {
        if (mSbWeatherMapProgress != null) {
            // The max is set before the progress because SeekBar clamps progress to its current
            // max; under the old max, a larger offset would be cut short.
            mSbWeatherMapProgress.setMax(WeatherMapManager.getInstance().getFrameCount());
            mSbWeatherMapProgress.setProgress(WeatherMapManager.getInstance().getCurrentFrameOffset());
        }
        populateScale();
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        if (mSbWeatherMapProgress != null) {
            mSbWeatherMapProgress.setOnSeekBarChangeListener(listener);
        }
    }

    public void setProgress(int progress) {
        if (mSbWeatherMapProgress != null) {
            mSbWeatherMapProgress.setProgress(progress);
        }
    }
}
