/*
 * Binds one hourly weather row per DTOHourlyWeather in the fishing detail list: the fishing level
 * and score coloured by level, the weather icon and text, temperature, humidity, pressure and
 * wind. HourViewHolder looks up the row's views once, and convert writes them on every bind. An
 * invalid item shows "--" placeholders. Past hours are dimmed, and the current hour gets a
 * highlighted background.
 */
package com.zalrevio.module.member.fish.adapter;

import app.core.common.utils.StringUtils;
import weather.fish.util.FishDetailUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.member.fish.bean.DTOHourlyWeather;

public class FishDailyHourAdapter extends BaseQuickAdapter<DTOHourlyWeather, FishDailyHourAdapter.HourViewHolder> {

    /**
     * The layout must contain the ids HourViewHolder looks up, as well as ll_container, whose
     * background convert sets.
     */
    public FishDailyHourAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull HourViewHolder helper, DTOHourlyWeather item) {
        // An invalid item shows placeholders, so a recycled holder does not keep its previous content.
        if (!DTOBaseModel.isValidate(item)) {
            helper.timeView.setText("--");
            helper.levelView.setText("--");
            helper.scoreView.setText("--");
            helper.iconView.setImageDrawable(null);
            helper.weatherView.setText("--");
            helper.tempView.setText("--");
            helper.humidityView.setText("--");
            helper.pressureView.setText("--");
            helper.windDirectionView.setText("--");
            helper.windLevelView.setText("--");
            helper.setBackgroundRes(R.id.ll_container, R.drawable.transpanent);
            return;
        }
        helper.timeView.setText(StringUtils.isNotEmpty(item.getTimeText()) ? item.getTimeText() : "--");
        // Level text appears only when the fish index is valid and its level is non-empty;
        // otherwise "--" is shown.
        if (DTOBaseModel.isValidate(item.getFishIndex()) && StringUtils.isNotEmpty(item.getFishIndex().getLevel())) {
            helper.levelView.setText(item.getFishIndex().getLevel());
        } else {
            helper.levelView.setText("--");
        }
        // The level is null when there is no fish index. The colour derived from it is applied to
        // both the level and the score text.
        final String level = item.getFishIndex() != null ? item.getFishIndex().getLevel() : null;
        helper.levelView.setTextColor(FishDetailUtils.getLevelColor(level));
        if (DTOBaseModel.isValidate(item.getFishIndex())) {
            // The score is printed as its plain number, for example 85 shows "85".
            helper.scoreView.setText(String.valueOf(item.getFishIndex().getScore()));
        } else {
            helper.scoreView.setText("--");
        }
        helper.scoreView.setTextColor(FishDetailUtils.getLevelColor(level));
        // The icon is chosen from the weather code and the night flag, so the same code can give a
        // day or a night icon.
        helper.iconView.setImageResource(WeatherIconHelper.get15DaysDetailWeatherIcon(item.getWeatherCode(), true, item.isNight()));
        helper.weatherView.setText(StringUtils.isNotEmpty(item.getWeather()) ? item.getWeather() : "--");
        // Temperature, humidity and pressure are printed as raw numbers with no unit or range
        // check, for example a temperature of 23 shows "23".
        helper.tempView.setText(String.valueOf(item.getTemp()));
        helper.humidityView.setText(String.valueOf(item.getHumidity()));
        helper.pressureView.setText(String.valueOf(item.getPressure()));
        helper.windDirectionView.setText(StringUtils.isNotEmpty(item.getWindDirection()) ? item.getWindDirection() : "--");
        // Level 0 gets the breeze label; any other level shows the number followed by the level
        // suffix, for example 3 gives "3级".
        if (item.getWindLevel() == 0) {
            // 微风
            helper.windLevelView.setText("微风");
        } else {
            helper.windLevelView.setText(item.getWindLevel() + "级");
        }
        // Alpha is set in both branches, so a holder recycled from a past-hour row gets full
        // opacity back for a current or future hour.
        if (item.isPassTime()) {
            // 过去的时间
            helper.timeView.setAlpha(0.6f);
            helper.levelView.setAlpha(0.6f);
            helper.scoreView.setAlpha(0.6f);
            helper.iconView.setAlpha(0.6f);
            helper.weatherView.setAlpha(0.6f);
            helper.tempView.setAlpha(0.6f);
            helper.humidityView.setAlpha(0.6f);
            helper.pressureView.setAlpha(0.6f);
            helper.windDirectionView.setAlpha(0.6f);
            helper.windLevelView.setAlpha(0.6f);
        } else {
            helper.timeView.setAlpha(1f);
            helper.levelView.setAlpha(1f);
            helper.scoreView.setAlpha(1f);
            helper.iconView.setAlpha(1f);
            helper.weatherView.setAlpha(1f);
            helper.tempView.setAlpha(1f);
            helper.humidityView.setAlpha(1f);
            helper.pressureView.setAlpha(1f);
            helper.windDirectionView.setAlpha(1f);
            helper.windLevelView.setAlpha(1f);
        }
        if (item.isNowTime()) {
            // 当前时间
            helper.setBackgroundRes(R.id.ll_container, R.drawable.fish_hour_now_time_bg);
        } else {
            helper.setBackgroundRes(R.id.ll_container, R.drawable.transpanent);
        }
    }

    /**
     * Caches the row's views at creation, so convert does not call findViewById on each bind.
     */
    public static class HourViewHolder extends BaseViewHolder {

        public TextView timeView;

        public TextView levelView;

        public TextView scoreView;

        public ImageView iconView;

        public TextView weatherView;

        public TextView tempView;

        public TextView humidityView;

        public TextView pressureView;

        public TextView windDirectionView;

        public TextView windLevelView;

        public HourViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tv_time);
            levelView = view.findViewById(R.id.tv_fish_level);
            scoreView = view.findViewById(R.id.tv_fish_score);
            iconView = view.findViewById(R.id.iv_icon);
            weatherView = view.findViewById(R.id.tv_weather);
            tempView = view.findViewById(R.id.tv_temp);
            humidityView = view.findViewById(R.id.tv_humidity);
            pressureView = view.findViewById(R.id.tv_air_pressure);
            windDirectionView = view.findViewById(R.id.tv_wind_direction);
            windLevelView = view.findViewById(R.id.tv_wind_level);
        }
    }
}
