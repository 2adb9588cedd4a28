/*
 * Shows a precipitation trend chart inside a map bubble: a coordinate grid, a filled line area, a
 * looping Lottie animation, and y-axis labels built at runtime. setPrecipitationData picks the
 * Lottie asset by precipitation type, decides whether the chart should fade in or out, and sizes
 * the child views from the scale lines and the bubble width. Fades are posted to a main-looper
 * Handler as a FadeRunnable, which builds an AnimatorSet once per direction, caches it and starts
 * it. FadeEndListener then records visibility and plays or pauses the Lottie. The handler is
 * created in onInitializeCompleted, so that must run before startTendViewAnim.
 */
package com.zalrevio.module.weather.map.view.bubble;

import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.core.config.utils.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.view.hometrendview.TrendCoordinateView;
import com.zalrevio.view.hometrendview.TrendLineAreaView;

import java.util.ArrayList;

public class WeatherMapTrendView extends BaseFrameLayout {

    @BindView(R.id.weather_map_trend_coordinate_view)
    public TrendCoordinateView mTrendCoordinateView;
    @BindView(R.id.weather_map_trend_line_area_view)
    public TrendLineAreaView mTrendLineAreaView;
    @BindView(R.id.weather_map_trend_lottie_view)
    public LottieAnimationView mRainTrendLottieView;
    @BindView(R.id.ll_weather_map_trend_y_axis_container)
    public LinearLayout mLlYAxisContainer;
    @BindView(R.id.fl_weather_map_trend_container)
    public FrameLayout mTrendContainer;

    /**
     * Cached per direction; once built, a set is reused for every later fade in that direction.
     */
    private AnimatorSet fadeInAnimatorSet;
    private AnimatorSet fadeOutAnimatorSet;
    /**
     * The set most recently built or started, cancelled when a new fade is requested.
     */
    private AnimatorSet currentAnimatorSet;
    /**
     * Only FadeEndListener changes this, so it keeps its old value while a fade is still running.
     */
    private boolean trendViewTotalVisible = false;
    /**
     * Starts at 0, so the first non-zero type received counts as a type change.
     */
    private int lastPrecipitationType = 0;

    private ArrayList<String> yAxisLabels = new ArrayList<>();
    /**
     * Holds a leading 0 plus one value per valid scale line, so it has one more entry than
     * yAxisLabels.
     */
    private ArrayList<Float> yAxisValues = new ArrayList<>();
    private ArrayList<Float> rainfallValues = new ArrayList<>();

    private Handler handler;
    /**
     * The last posted fade, removed before a new one is posted so only the latest request runs.
     */
    private Runnable pendingRunnable;

    public WeatherMapTrendView(Context context) {
        super(context);
    }

    public WeatherMapTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherMapTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_weather_map_rain_trend;
    }

    /**
     * Invalid data returns before anything changes; visibility and animation are handled before
     * the scale lines are checked.
     */
    public void setPrecipitationData(DTOPrecipitation dtoPrecipitation, int bubbleWidth) {
        if (!DTOBaseModel.isValidate(dtoPrecipitation) || !dtoPrecipitation.rainFallIsValidate()) {
            return;
        }
        boolean typeUpdated = false;
        if (lastPrecipitationType != dtoPrecipitation.getType()) {
            typeUpdated = true;
            lastPrecipitationType = dtoPrecipitation.getType();
            // Only types 1 and 2 swap the asset; any other new type keeps the current asset but
            // still counts as an update.
            switch (lastPrecipitationType) {
                case 1:
                    mRainTrendLottieView.setAnimation("minute_trend_rain_lottie.zip");
                    break;
                case 2:
                    mRainTrendLottieView.setAnimation("minute_trend_snow_lottie.zip");
                    break;
                default:
                    break;
            }
        }

        // A change between shown and hidden starts a fade; if already shown and the type changed,
        // the Lottie restarts so the new asset plays.
        boolean showTrendView = dtoPrecipitation.isRain();
        if (showTrendView != trendViewTotalVisible) {
            startTendViewAnim(showTrendView);
        } else if (showTrendView && typeUpdated) {
            startLottie(true);
        }
        ArrayList<DTOPrecipitation.DTOYAxisScaleLine> yAxisScaleLines = dtoPrecipitation.getyAxisScaleLine();
        // With no scale lines, the previous labels and sizes stay as they are.
        if (!CollectionUtils.isNotEmpty(yAxisScaleLines)) {
            return;
        }
        yAxisValues.clear();
        yAxisLabels.clear();
        rainfallValues.clear();
        // 0.0的值
        yAxisValues.add(0f);
        // Invalid lines are skipped in both lists, so label i pairs with yAxisValues entry i + 1.
        for (int i = 0; i < yAxisScaleLines.size(); i++) {
            DTOPrecipitation.DTOYAxisScaleLine yAxisScaleLine = yAxisScaleLines.get(i);
            if (DTOBaseModel.isValidate(yAxisScaleLine)) {
                yAxisValues.add(yAxisScaleLine.getValue());
                yAxisLabels.add(yAxisScaleLine.getName());
            }
        }
        rainfallValues = dtoPrecipitation.getRainfall();
        // With three valid scale lines, yAxisValues has 4 entries, so the plot is 4 × 22dp = 88dp
        // and the whole view is 118dp.
        int trendValidateHeight = DensityUtils.dp2px(22f) * yAxisValues.size();
        int viewHeight = trendValidateHeight + DensityUtils.dp2px(30f);
        boolean showYAxisLabel = CollectionUtils.isNotEmpty(yAxisLabels);
        if (showYAxisLabel && null != mLlYAxisContainer) {
            ViewUtils.removeAllChildViews(mLlYAxisContainer);
            if (null != mLlYAxisContainer.getLayoutParams()) {
                mLlYAxisContainer.getLayoutParams().height = trendValidateHeight;
            }
            // Labels are added from last to first, so the last scale line's label becomes the
            // first child; weight 1 spreads them evenly over the plot height.
            for (int i = yAxisLabels.size() - 1; i >= 0; i--) {
                TextView textView = new TextView(getContext());
                textView.setText(yAxisLabels.get(i));
                textView.setTextColor(ColorParser.parseColor("#343434"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                textView.setLayoutParams(layoutParams);
                mLlYAxisContainer.addView(textView);
            }
        }
        // yAxisValues always holds at least the leading 0, so in effect sizing depends only on
        // rainfall being non-empty.
        if (CollectionUtils.isNotEmpty(yAxisValues) && CollectionUtils.isNotEmpty(rainfallValues)) {
            getLayoutParams().height = viewHeight;
            getLayoutParams().width = bubbleWidth;
            //子view宽度要进行适配
            int trendValidateWidth = bubbleWidth - DensityUtils.dp2px(52);
            mTrendContainer.getLayoutParams().width = trendValidateWidth;
            mTrendCoordinateView.getLayoutParams().height = viewHeight;
            mTrendLineAreaView.getLayoutParams().height = trendValidateHeight;
            mRainTrendLottieView.getLayoutParams().height = trendValidateHeight;
            // The grid and the line area get the same size and the same scale values, so they line
            // up.
            mTrendCoordinateView.setDataWithDimension(trendValidateWidth, trendValidateHeight, yAxisValues);
            mTrendLineAreaView.setDataWithDimension(trendValidateWidth, trendValidateHeight, yAxisValues, rainfallValues);
            mRainTrendLottieView.getLayoutParams().width = trendValidateWidth;
        }
    }

    /**
     * Reflects the last completed fade, not one still in progress.
     */
    public boolean isTrendViewTotalVisible(){
        return trendViewTotalVisible;
    }

    @Override
    public void onInitializeCompleted(View view) {
        // Rain is the default asset until a snow type arrives; the animation loops forever,
        // restarting each time.
        mRainTrendLottieView.setAnimation("minute_trend_rain_lottie.zip");
        mRainTrendLottieView.setRepeatMode(LottieDrawable.RESTART);
        mRainTrendLottieView.setRepeatCount(LottieDrawable.INFINITE);
        mRainTrendLottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A main-looper handler makes the posted fades run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void pauseLottie() {
        if (mRainTrendLottieView.isAnimating()) {
            mRainTrendLottieView.pauseAnimation();
        }
    }

    /**
     * Used before a fade-in so it starts from invisible, and at the end of a fade-out.
     */
    public void resetView() {
        mTrendCoordinateView.setAlpha(0f);
        mTrendLineAreaView.setAlpha(0f);
        mRainTrendLottieView.setAlpha(0f);
    }

    /**
     * Passing true always restarts the animation; passing false plays it only when the chart is
     * fully shown and not already animating.
     */
    public void startLottie(boolean lottieValueNoChanged) {
        //在value没发生变化的情况下，如果lottie已经执行过了，则不会执行lottie
        if (lottieValueNoChanged || (trendViewTotalVisible && !mRainTrendLottieView.isAnimating())) {
            pauseLottie();
            mRainTrendLottieView.playAnimation();
        }
    }

    /**
     * AnimatorSet.cancel also fires onAnimationEnd, so cancelling a running fade makes
     * FadeEndListener apply that fade's end state first. A fade-in waits 200ms after alphas are
     * reset; a fade-out is posted with no delay.
     */
    public void startTendViewAnim(boolean startType) {
        if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
            currentAnimatorSet.cancel();
        }
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        if (startType) {
            resetView();
        }
        pendingRunnable = getRunnable(startType);
        handler.postDelayed(pendingRunnable, startType ? 200L : 0L);
    }

    private Runnable getRunnable(boolean fadeInStart) {
        return new FadeRunnable(this, fadeInStart);
    }

    private ObjectAnimator getFadeAnimator(View view, boolean fadeInStart, int duration, int startDelay) {
        // Explicit start values make each run begin at 0 or 1, whatever the current alpha is.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, fadeInStart ? 0f : 1f, fadeInStart ? 1f : 0f);
        objectAnimator.setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        return objectAnimator;
    }


    /**
     * A static class holding the view explicitly; both it and its listener read and write the
     * view's fields directly.
     */
    private static class FadeRunnable implements Runnable {
        private final WeatherMapTrendView trendView;
        private final boolean fadeIn;

        public FadeRunnable(WeatherMapTrendView trendView, boolean fadeIn) {
            this.trendView = trendView;
            this.fadeIn = fadeIn;
        }

        @Override
        public void run() {
            // Timings: the grid fades over 100ms, the line area over 250ms after 200ms, and the
            // Lottie over 250ms after 300ms, so a whole fade lasts 550ms. The listener keeps this
            // first runnable, whose direction always matches the cached set.
            if ((fadeIn && trendView.fadeInAnimatorSet == null) || (!fadeIn && trendView.fadeOutAnimatorSet == null)) {
                ObjectAnimator coordinateAnimator = trendView.getFadeAnimator(trendView.mTrendCoordinateView, fadeIn, 100, 0);
                ObjectAnimator lineAreaAnimator = trendView.getFadeAnimator(trendView.mTrendLineAreaView, fadeIn, 250, 200);
                ObjectAnimator lottieAnimator = trendView.getFadeAnimator(trendView.mRainTrendLottieView, fadeIn, 250, 300);

                trendView.currentAnimatorSet = new AnimatorSet();
                trendView.currentAnimatorSet.playTogether(coordinateAnimator, lineAreaAnimator, lottieAnimator);
                trendView.currentAnimatorSet.addListener(new FadeEndListener(this));
                if (fadeIn) {
                    trendView.fadeInAnimatorSet = trendView.currentAnimatorSet;
                } else {
                    trendView.fadeOutAnimatorSet = trendView.currentAnimatorSet;
                }
            }
            // 检查动画是否已经在运行
            if (fadeIn && trendView.fadeInAnimatorSet != null && trendView.fadeInAnimatorSet.isRunning() ||
                    (!fadeIn && trendView.fadeOutAnimatorSet != null && trendView.fadeOutAnimatorSet.isRunning())) {
                return;
            }
            // Recording the set as current lets the next startTendViewAnim call cancel it.
            if (fadeIn && trendView.fadeInAnimatorSet != null) {
                trendView.currentAnimatorSet = trendView.fadeInAnimatorSet;
                trendView.fadeInAnimatorSet.start();
            } else if (!fadeIn && trendView.fadeOutAnimatorSet != null) {
                trendView.currentAnimatorSet = trendView.fadeOutAnimatorSet;
                trendView.fadeOutAnimatorSet.start();
            }
        }
    }

    private static class FadeEndListener extends AnimatorListenerAdapter {
        private final FadeRunnable fadeRunnable;

        public FadeEndListener(FadeRunnable fadeRunnable) {
            this.fadeRunnable = fadeRunnable;
        }

        /**
         * A finished fade-out hides the chart and pauses the Lottie; a finished fade-in marks the
         * chart visible and restarts the Lottie.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!fadeRunnable.fadeIn) {
                fadeRunnable.trendView.resetView();
                fadeRunnable.trendView.trendViewTotalVisible = false;
                fadeRunnable.trendView.pauseLottie();
            } else {
                fadeRunnable.trendView.trendViewTotalVisible = true;
                fadeRunnable.trendView.startLottie(true);
            }
        }
    }
}
