/*
 * Base class for the share cards. The constructor inflates the shared card layout into this view.
 * A subclass then calls bindWeather and sets mTempView and mDescView, and getShareImgPath renders
 * the result to a JPEG whose path goes out with getShareTitle's text. bindWeather leaves
 * mWeatherInfo and mCityName for the text helpers, which return empty text until it has run with
 * non-null weather.
 */
package com.zalrevio.midware.share.view;

import app.share.WeatherShareResources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 微信小程序分享卡片：不上屏，按 5:4 画成图片存到缓存目录，供分享时使用
 */
public abstract class BaseShareView extends FrameLayout {

    private static final String TAG = "BaseShareView";
    private static final int IMAGE_WIDTH = 500;
    private static final int IMAGE_HEIGHT = 400;

    protected final ImageView mBgView;
    protected final ImageView mIconView;
    protected final TextView mCityView;
    protected final TextView mTempView;
    protected final TextView mDescView;

    /**
     * Empty rather than null so titles can concatenate it. It stays empty when nothing was bound.
     */
    protected String mCityName = "";
    protected AreaWeatherInfo mWeatherInfo;

    public BaseShareView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_weather_share_card, this, true);
        mBgView = findViewById(R.id.share_card_bg);
        mIconView = findViewById(R.id.share_card_icon);
        mCityView = findViewById(R.id.share_card_city);
        mTempView = findViewById(R.id.share_card_temp);
        mDescView = findViewById(R.id.share_card_desc);
    }

    /**
     * Reads the city and today's forecast, and shows today's share background and icon.
     */
    protected void bindWeather(DTOWeather weather, boolean useDayImg) {
        if (weather == null) {
            return;
        }
        mWeatherInfo = weather.transformToAreaWeatherInfo(null, null);
        mCityName = mWeatherInfo.getCityName() == null ? "" : mWeatherInfo.getCityName();
        mCityView.setText(mCityName);
        OneDayWeather today = mWeatherInfo.getToday();
        int bgRes = WeatherShareResources.getShareBackground(today, useDayImg);
        if (bgRes != -1) {
            mBgView.setImageResource(bgRes);
        }
        int iconRes = WeatherShareResources.getShareWeatherIcon(today, useDayImg);
        // -1 means there is no icon for today's weather, so the icon is set GONE and takes no
        // space. A missing background just keeps the layout's own image.
        if (iconRes != -1) {
            mIconView.setImageResource(iconRes);
        } else {
            mIconView.setVisibility(View.GONE);
        }
    }

    protected OneDayWeather getToday() {
        return mWeatherInfo == null ? null : mWeatherInfo.getToday();
    }

    /**
     * e.g. "15~25°"; "" without a forecast.
     */
    protected String getTempRange() {
        OneDayWeather today = getToday();
        // Both ends are needed, so a missing value gives "" rather than a half range such as
        // "15~°".
        if (today == null || TextUtils.isEmpty(today.getNightTemp()) || TextUtils.isEmpty(today.getDayTemp())) {
            return "";
        }
        return today.getNightTemp() + "~" + today.getDayTemp() + "°";
    }

    protected String getWholeWeather() {
        OneDayWeather today = getToday();
        return today == null || today.getWholeWea() == null ? "" : today.getWholeWea();
    }

    public abstract String getShareTitle();

    /**
     * Draws the card into a JPEG under cache/share; null when it cannot be written.
     */
    public String getShareImgPath() {
        // The view is never attached to a window, so it is measured and laid out by hand at
        // exactly 500x400 before drawing. Without this its size would be zero.
        measure(MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY));
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        // ARGB_8888 takes 4 bytes a pixel: 500 × 400 × 4 = 800,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File folder = new File(getContext().getCacheDir(), "share");
        if (!folder.exists() && !folder.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        // Named by the runtime class, e.g. AqiShareView.jpg, so each card type reuses and
        // overwrites one file.
        File file = new File(folder, getClass().getSimpleName() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (Exception e) {
            Trace.e(TAG, "save share card failed", e);
            return null;
        } finally {
            // Runs on success, on a false compress and on exceptions, so the bitmap is released on
            // every path past the folder check.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
