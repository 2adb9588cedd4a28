/*
 * Drives a home-page strip with a looping announcement board and a minute-level rain trend view
 * that slides in or out by animating its top margin. bindData shows or hides the whole layout
 * according to the board data. For valid rain data it then stores that data and applies it later:
 * with rain, the data goes to the trend and the trend slides in; without rain, the trend slides
 * out. Tapping the trend opens the stored precipitation's H5 page and logs a click. As a
 * LifecycleObserver it pauses and resumes the trend's Lottie and the board's looping.
 */
package com.zalrevio.homepage.minutetrend;

import app.base.common.bundle.ConfigProvider;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.DensityUtils;
import app.core.common.utils.StringUtils;
import app.feature.click.OfficialClickListener;
import app.routing.PageRouter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.midware.advertise.bulletiboard.DTOBubbleBoardNew;
import com.zalrevio.view.hometrendview.TrendView;

import java.util.concurrent.TimeUnit;

public class AnnouncementLayout extends BaseFrameLayout implements LifecycleObserver {

    @BindView(R.id.minute_rain_level_view)
    public TrendView mMinuteRainLevelView;

    @BindView(R.id.announcement_bullet_board_view)
    public AnnouncementLooperView mAnnouncementBulletBoardView;

    /**
     * Each animator is built once, when first needed, and reused; it holds the LayoutParams object
     * from that first call.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    /**
     * Last valid precipitation, which the click handler reads; a later invalid bind leaves the old
     * value in place.
     */
    private DTOPrecipitation precipitation;


    public AnnouncementLayout(Context context) {
        super(context);
    }

    public AnnouncementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.announcement_ad_view_layout;
    }

    /**
     * 分钟级降水趋势图可见时将其隐藏
     * */
    private void hideTrendIfVisible() {
        // Animates out only when the trend reports itself fully visible.
        if (mMinuteRainLevelView != null && mMinuteRainLevelView.isTrendViewTotalVisible()) {
            animateTrend(false);
        }
    }

    /**
     * Both update helpers write the animated int into the captured LayoutParams and set it back,
     * so the view is laid out again at the new margin.
     */
    private void updateShowTopMargin(FrameLayout.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int topMargin = (int) valueAnimator.getAnimatedValue();
        layoutParams.topMargin = topMargin;
        mMinuteRainLevelView.setLayoutParams(layoutParams);
    }
    private void updateHideTopMargin(FrameLayout.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int topMargin = (int) valueAnimator.getAnimatedValue();
        layoutParams.topMargin = topMargin;
        mMinuteRainLevelView.setLayoutParams(layoutParams);
    }
    private void applyPrecipitation(DTOPrecipitation dtoPrecipitation) {
        // New data reaches the trend only when it is raining; with no rain the old data stays
        // while the view hides.
        boolean rain = dtoPrecipitation.isRain();
        if (rain) {
            mMinuteRainLevelView.setMinuteRainData(dtoPrecipitation);
        }
        // Animates only when the wanted state differs from the current one; for example, rain
        // while the trend is hidden starts the show.
        if (rain != mMinuteRainLevelView.isTrendViewTotalVisible()) {
            animateTrend(rain);
        }
    }
    private void animateTrend(boolean isRain) {
        if (mMinuteRainLevelView == null) {
            return;
        }
        // The cast needs the view's parent to give FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMinuteRainLevelView.getLayoutParams();

        if (layoutParams == null) {
            return;
        }
        if (isRain && showAnimator == null) {
            // The show runs from dp2px(-57) to dp2px(27) over 250 ms and makes the view VISIBLE as
            // it starts.
            showAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(-57.0F), DensityUtils.dp2px(27.0F));
            showAnimator.setDuration(250);

            showAnimator.addUpdateListener(valueAnimator -> updateShowTopMargin(layoutParams,valueAnimator));

            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                    mMinuteRainLevelView.setVisibility(View.VISIBLE);
                }
            });
        } else if (!isRain && hideAnimator == null) {
            // The hide runs back over 250 ms after a 250 ms delay and sets GONE only when it ends.
            hideAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(27.0F), DensityUtils.dp2px(-57.0F));
            hideAnimator.setDuration(250);
            hideAnimator.setStartDelay(250);
            hideAnimator.addUpdateListener(valueAnimator ->
                    updateHideTopMargin(layoutParams,valueAnimator));
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mMinuteRainLevelView.setVisibility(View.GONE);
                }
            });
        }
        // A run already going in the same direction continues, so repeated calls don't restart it.
        if (isRain && showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        if (!isRain && hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        // The opposite animator is cancelled first, so the two never drive the margin at once.
        if (isRain && showAnimator != null) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            showAnimator.start();
        }
        if (!isRain && hideAnimator != null) {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (mMinuteRainLevelView != null) {
                // The trend view's startTendViewAnim(false) is called before the delayed slide-out
                // starts.
                mMinuteRainLevelView.startTendViewAnim(false);
            }
            hideAnimator.start();
        }
    }

    public static DTOPrecipitation precipitationOf(AnnouncementLayout announcementLayout) {
        return announcementLayout.precipitation;
    }

    private void trackClick() {
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.setAction("click")
                .setEventName("fzjjy")
                .setModule("homepage");
        AnalyticsTracker.track(eventBuilder);
    }

    public static void trackClickOf(AnnouncementLayout announcementLayout) {
        announcementLayout.trackClick();
    }

    public void bindData(DTOBubbleBoardNew dtoBubbleBoardNew, DTOPrecipitation dtoPrecipitation) {
        // If either view is not bound, it returns with nothing changed.
        if (mMinuteRainLevelView == null || mAnnouncementBulletBoardView == null) {
            return;
        }
        if (!DTOBaseModel.isValidate(dtoBubbleBoardNew)) {
            // Invalid board data hides the whole layout, trend included, but the rain handling
            // below still runs.
            setVisibility(GONE);
        } else {
            // The carousel interval is given in seconds; for example, 5 becomes 5000 ms.
            mAnnouncementBulletBoardView.setDuration(TimeUnit.SECONDS.toMillis(dtoBubbleBoardNew.getCarouselInterval()));
            mAnnouncementBulletBoardView.setLoopData(dtoBubbleBoardNew.getList());
            setVisibility(VISIBLE);
        }
        // Invalid rain data only slides the trend out if it is visible; the stored precipitation
        // is kept.
        if (!DTOBaseModel.isValidate(dtoPrecipitation) || !dtoPrecipitation.rainFallIsValidate()) {
            hideTrendIfVisible();
            return;
        }

        this.precipitation = dtoPrecipitation;
        // post runs applyPrecipitation later through the view's message queue on the UI thread,
        // not during bindData.
        post(() -> applyPrecipitation(dtoPrecipitation));
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        mMinuteRainLevelView.setOnClickListener(new OfficialClickListener(getContext(),"首页分钟级降水趋势图") {
            @Override
            public void onOfficialClick(View view) {
                // A web page opens, and the click is tracked, only when a precipitation is stored
                // and its H5 URL is not empty.
                if (precipitationOf(AnnouncementLayout.this) != null && StringUtils.isNotEmpty(precipitationOf(AnnouncementLayout.this).getH5Url())) {
                    ConfigProvider builder = ConfigProvider.create()
                            .putString("URL", precipitationOf(AnnouncementLayout.this).getH5Url());

                    PageRouter.openWebPageWithBuilder(AnnouncementLayout.this.getContext(), builder);
                    trackClickOf(AnnouncementLayout.this);
                }
            }
        });
    }

    /**
     * Called only once this object is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Trace.log("AnnouncementLayout onPause");
        if (mMinuteRainLevelView != null) {
            mMinuteRainLevelView.pauseLottie();


        }
        if (mAnnouncementBulletBoardView != null) {

            mAnnouncementBulletBoardView.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Trace.log("AnnouncementLayout onResume");
        if (mMinuteRainLevelView != null) {
            mMinuteRainLevelView.startLottie(false);
        }
        if (mAnnouncementBulletBoardView != null) {

            mAnnouncementBulletBoardView.onResume();
        }
    }
}
