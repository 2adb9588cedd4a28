/*
 * Shows a one-time bottom bubble icon on the weather map for the current themed map mode, and
 * remembers in persistent preferences once it has been dismissed. refreshBubble asks the
 * WeatherMapManager singleton for the mode and reads that mode's flag, which defaults to false. It
 * either hides the view or sets the mode's icon and shows it. dismissBubble writes the flag as
 * true and hides the view, so later refreshBubble calls keep the view hidden for that mode. Both
 * methods test the modes in the same order: red leaf, skiing, sakura, then oilseed rape.
 */
package com.zalrevio.module.weather.map.view.bubble;

import app.weather.map.WeatherMapManager;
import app.base.common.storage.prefs.PreferenceStore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;

/**
 * <p/>
 * 气象地图底部泡泡view
 **/
public class WeatherMapBottomBubbleView extends BaseFrameLayout {

    /**
     * Preference keys for flags that become true once the bubble for a mode has been dismissed; an
     * absent flag reads as false, which means the bubble is still due to show.
     */
    public static final String redLeafBubbleShowKey = "red_leaf_bubble_show_sp_key";
    public static final String skiingBubbleShowKey = "skiing_bubble_show_sp_key";
    public static final String sakuraBubbleShowKey = "sakura_bubble_show_sp_key";
    public static final String sakuraBubbleShowKeyCopy = "sakura_bubble_show_sp_key";

    /**
     * Icon view bound from the inflated layout; refreshBubble swaps its drawable to match the
     * current mode.
     */
    @BindView(R.id.iv_bubble_view_icon)
    public ImageView mIvIcon;

    public WeatherMapBottomBubbleView(Context context) {
        super(context);
    }

    public WeatherMapBottomBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherMapBottomBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_weather_map_bottom_bubble_view;
    }

    /**
     * Nothing to set up here, so visibility stays as the layout defines it until refreshBubble or
     * dismissBubble runs.
     */
    @Override
    public void onInitializeCompleted(View view) {

    }

    /**
     * Saves the dismissed flag for the first mode that matches and then hides the view; when no
     * mode matches, nothing is saved but the view is still hidden.
     */
    public void dismissBubble() {
        if (WeatherMapManager.getInstance().isRedLeaf()) {
            PreferenceStore.getInstance().saveBoolean(redLeafBubbleShowKey, true);
        } else if (WeatherMapManager.getInstance().isSkiing()) {
            PreferenceStore.getInstance().saveBoolean(skiingBubbleShowKey, true);
        } else if (WeatherMapManager.getInstance().isSakura()) {
            PreferenceStore.getInstance().saveBoolean(sakuraBubbleShowKey, true);
        } else if (WeatherMapManager.getInstance().isOilseedRape()) {
            PreferenceStore.getInstance().saveBoolean(sakuraBubbleShowKey, true);
        }
        setVisibility(GONE);
    }

    /**
     * Example: in skiing mode with the flag never saved, getBoolean returns false, so the skiing
     * drawable is set and the view shown; after dismissBubble it returns true and the view stays
     * gone. If no mode matches, visibility is left as it was.
     */
    public void refreshBubble() {
        if (WeatherMapManager.getInstance().isRedLeaf()) {
            boolean isShow = PreferenceStore.getInstance().getBoolean(redLeafBubbleShowKey, false);
            if (isShow) {
                setVisibility(GONE);
            } else {
                mIvIcon.setImageResource(R.drawable.ic_weather_map_red_leaf);
                setVisibility(VISIBLE);
            }
        } else if (WeatherMapManager.getInstance().isSkiing()) {
            boolean isShow = PreferenceStore.getInstance().getBoolean(skiingBubbleShowKey, false);
            if (isShow) {
                setVisibility(GONE);
            } else {
                mIvIcon.setImageResource(R.drawable.ic_weather_map_skiing_bottom_icon);
                setVisibility(VISIBLE);
            }
        } else if (WeatherMapManager.getInstance().isSakura()) {
            boolean isShow = PreferenceStore.getInstance().getBoolean(sakuraBubbleShowKey, false);
            if (isShow) {
                setVisibility(GONE);
            } else {
                mIvIcon.setImageResource(R.drawable.ic_weather_map_sakura_bottom_icon);
                setVisibility(VISIBLE);
            }
        } else if (WeatherMapManager.getInstance().isOilseedRape()) {
            boolean isShow = PreferenceStore.getInstance().getBoolean(sakuraBubbleShowKey, false);
            if (isShow) {
                setVisibility(GONE);
            } else {
                mIvIcon.setImageResource(R.drawable.ic_weather_map_oilseed_flower_bottom_icon);
                setVisibility(VISIBLE);
            }
        }
    }
}
