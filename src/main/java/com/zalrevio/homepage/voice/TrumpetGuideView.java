/*
 * Voice-broadcast guide bubble: a layout with a trumpet icon and one line of text.
 * resolveGuideTitle picks the text from a DTOVoiceGuide and records in VoiceGuideManager's static
 * state whether it is the one-time new-user guide. setVoiceGuideData puts that text on screen.
 * show() makes the bubble visible, logs a show event, animates the icon and schedules an automatic
 * collapse after 10 seconds. collapse shrinks the width to 40dp, then hides the view, clears
 * VoiceGuideManager.guideVisible and notifies the OnDismissListener; the icon animation also
 * follows window visibility.
 */
package com.zalrevio.homepage.voice;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.StringUtils;
import common.core.base.utils.PiggAnimUtils;
import app.core.common.utils.DateUtils2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvinex.core.framework.DTOBaseModel;
import common.core.base.utils.DensityUtils;
import com.zalrevio.R;
import com.zalrevio.homepage.bean.DTOVoiceGuide;
import com.zalrevio.utils.ViewWidthValueAnimator;

/**
 * <p>
 * 语音播报引导气泡
 */
public class TrumpetGuideView extends LinearLayout {
    private ImageView voiceIconView;
    private TextView voiceWeatherView;
    private OnDismissListener dismissListener;
    /**
     * Message 1 is the delayed auto-collapse posted by show(); the main looper keeps the collapse
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                collapse();
            }
        }
    };

    public TrumpetGuideView(Context context) {
        super(context);
        initView();
    }

    public TrumpetGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TrumpetGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Prefers the new-user guide once: if the guide is valid and the new guide has not been shown,
     * a non-empty new-guide title is returned and the shown flag is saved at once, so later calls
     * fall through to the daily guide. If that branch is entered but the new-guide title is empty,
     * the result is an empty string and the daily guide is not checked. The daily branch clears
     * newGuideActive, so show() will record today's date.
     */
    public static String resolveGuideTitle(DTOVoiceGuide guide) {
        if (DTOBaseModel.isValidate(guide) && !VoiceGuideManager.getInstance().isNewGuideShown()) {
            DTOVoiceGuide.NewGuide newGuide = guide.getNewGuide();
            if (newGuide != null && StringUtils.isNotEmpty(newGuide.getTitle())) {
                VoiceGuideManager.newGuideActive = true;
                VoiceGuideManager.getInstance().markNewGuideShown();
                return newGuide.getTitle();
            }
        } else if (guide != null && DTOBaseModel.isValidate(guide.getDailyGuide())) {
            VoiceGuideManager.newGuideActive = false;
            return StringUtils.isNotEmpty(guide.getDailyGuide().getTitle()) ? guide.getDailyGuide().getTitle() : "";
        }
        return "";
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_trumpet_guide, this);
        voiceWeatherView = view.findViewById(R.id.voice_weather);
        voiceIconView = view.findViewById(R.id.pop_voice_icon);
    }

    /**
     * Last step of collapse: it resets the icon and clears the shared flag that blocks new
     * area-change requests. It then notifies the listener and removes the view from layout.
     */
    private void hideGuide() {
        stopIconAnimation();
        VoiceGuideManager.guideVisible = false;
        if (dismissListener != null) {
            dismissListener.onGone();
        }
        setVisibility(GONE);
    }

    /**
     * Undoes the fixed width left by the collapse animation so new text can size the bubble; it
     * does nothing before the view has layout params.
     */
    private void setWrapContentWidth() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);
    }

    private void reportShowEvent() {
        EventBuilder builder = new EventBuilder();
        builder.setAction("show").setCategory("userGuidance")
                .setPage("homePage").setPosition("voiceBroadcast")
                .setExtra(VoiceGuideManager.newGuideActive ? "新手引导" : "日常引导");
        AnalyticsTracker.report(builder);
    }

    public void collapse() {
        stopIconAnimation();
        // The width animates down to 40dp, and hideGuide runs when the animation ends.
        ViewWidthValueAnimator.animateWidth(this, DensityUtils.dp2px(getContext(), 40), this::hideGuide, 100);
    }

    public void collapseNow() {
        // Drops the pending auto-collapse so it cannot start a second collapse after this one.
        handler.removeMessages(1);
        collapse();
    }

    public void startIconAnimation() {
        if (voiceIconView == null) {
            return;
        }
        voiceIconView.setImageResource(R.drawable.trumpet_guide_anim);
        PiggAnimUtils.startAnimation(voiceIconView);
    }

    public void show() {
        VoiceGuideManager.guideVisible = true;
        setVisibility(View.VISIBLE);
        // Only the daily guide stores today's date, which shouldShowGuide compares against, so
        // later area changes that day request no new guide. The new-user guide leaves the date
        // untouched.
        if (!VoiceGuideManager.newGuideActive) {
            PreferenceStore.getInstance().saveString(VoiceGuideManager.VOICE_GUIDE_SHOWED_KEY, DateUtils2.getCurrentDate());
        }
        reportShowEvent();
        startIconAnimation();
        // 10 * 1000 ms is 10 seconds until message 1 triggers collapse; collapseNow cancels it.
        handler.sendEmptyMessageDelayed(1, 10 * 1000);
    }

    public void stopIconAnimation() {
        if (voiceIconView == null) {
            return;
        }
        PiggAnimUtils.stopAnimation(voiceIconView);
        voiceIconView.setImageResource(R.drawable.trumpet_guide);
    }

    public OnDismissListener getOnDismissListener() {
        return dismissListener;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Starting and stopping with window visibility keeps the animation from running while the
        // window is hidden.
        if (visibility == View.VISIBLE) {
            startIconAnimation();
        } else {
            stopIconAnimation();
        }
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setVoiceGuideData(String noteMsg) {
        // Empty text is ignored, so the bubble keeps its previous content and width.
        if (voiceWeatherView == null || !StringUtils.isNotEmpty(noteMsg)) {
            return;
        }
        setWrapContentWidth();
        voiceWeatherView.setText(noteMsg);
    }

    public interface OnDismissListener {
        void onGone();
    }


}
