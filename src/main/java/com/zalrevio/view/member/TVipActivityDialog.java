/*
 * Shows a full-screen gift promotion configured through arguments from newInstance, so the media,
 * skip label and delay survive fragment recreation while the click listener does not. Once the
 * view exists it either plays a lottie from a URL or loads two images, and starts an optional
 * auto-skip timer. Confirm and skip share one guard, so at most one of them reaches the listener.
 * Both cancel the timer and dismiss before notifying.
 */
package com.zalrevio.view.member;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.zalrevio.R;

/**
 * 会员有礼全屏弹窗：优先播放 lottie，没有时显示背景图和前景图；点内容确认，点跳过或倒计时结束跳过
 */
public class TVipActivityDialog extends MemberDialog {

    private static final String ARG_LOTTIE = "lottie";
    private static final String ARG_IMG = "img";
    private static final String ARG_BG_IMG = "bg_img";
    private static final String ARG_CLOSE_BTN_TXT = "close_btn_txt";
    private static final String ARG_AUTO_CLOSE_DELAY_SECONDS = "auto_close_delay_seconds";

    /**
     * Posts to the main thread, so the auto skip runs where view and fragment calls are allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoClose = () -> skip();
    private OnClickListener clickListener;
    private String closeBtnTxt;
    /**
     * Set by whichever of confirm or skip runs first; later clicks or a late timer are then
     * ignored.
     */
    private boolean handled;

    public static TVipActivityDialog newInstance(String lottie, String img, String bgImg, String closeBtnTxt, int autoCloseDelaySeconds) {
        Bundle args = new Bundle();
        args.putString(ARG_LOTTIE, lottie);
        args.putString(ARG_IMG, img);
        args.putString(ARG_BG_IMG, bgImg);
        args.putString(ARG_CLOSE_BTN_TXT, closeBtnTxt);
        args.putInt(ARG_AUTO_CLOSE_DELAY_SECONDS, autoCloseDelaySeconds);
        TVipActivityDialog dialog = new TVipActivityDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int inflateContentView() {
        return R.layout.dialog_tvip_activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancelling is turned off here; the base onCancel would notify the base listener, not
        // this dialog's click listener.
        setCancelable(false);
        // Missing arguments read as empty, so the lottie and images are null and the delay is 0.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String lottie = args.getString(ARG_LOTTIE);
        closeBtnTxt = args.getString(ARG_CLOSE_BTN_TXT);

        LottieAnimationView lottieView = view.findViewById(R.id.lav_tvip_activity);
        ImageView ivBg = view.findViewById(R.id.iv_tvip_activity_bg);
        ImageView ivImg = view.findViewById(R.id.iv_tvip_activity_img);
        // A non-empty lottie URL hides both images; otherwise the lottie view is hidden and the
        // images load instead.
        if (!TextUtils.isEmpty(lottie)) {
            ivBg.setVisibility(View.GONE);
            ivImg.setVisibility(View.GONE);
            lottieView.setAnimationFromUrl(lottie);
            lottieView.playAnimation();
        } else {
            lottieView.setVisibility(View.GONE);
            Glide.with(this).load(args.getString(ARG_BG_IMG)).into(ivBg);
            Glide.with(this).load(args.getString(ARG_IMG)).into(ivImg);
        }
        view.findViewById(R.id.fl_tvip_activity_content).setOnClickListener(v -> confirm());

        TextView tvSkip = view.findViewById(R.id.tv_tvip_activity_skip);
        if (!TextUtils.isEmpty(closeBtnTxt)) {
            tvSkip.setText(closeBtnTxt);
        }
        tvSkip.setOnClickListener(v -> skip());

        int delaySeconds = args.getInt(ARG_AUTO_CLOSE_DELAY_SECONDS);
        // Example: 5 schedules a skip after 5000 ms; zero, a negative value or no value means no
        // auto skip.
        if (delaySeconds > 0) {
            handler.postDelayed(autoClose, delaySeconds * 1000L);
        }
    }

    private void confirm() {
        if (handled) {
            return;
        }
        handled = true;
        handler.removeCallbacks(autoClose);
        dismissAllowingStateLoss();
        // The listener is told after dismissal and receives the skip label, not a confirm label.
        if (clickListener != null) {
            clickListener.onConfirm(closeBtnTxt);
        }
    }

    private void skip() {
        if (handled) {
            return;
        }
        handled = true;
        handler.removeCallbacks(autoClose);
        dismissAllowingStateLoss();
        if (clickListener != null) {
            clickListener.onSkip(closeBtnTxt);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the callback here keeps a pending timer from calling skip after the view is
        // gone.
        handler.removeCallbacks(autoClose);
        super.onDestroyView();
    }

    public interface OnClickListener {
        void onConfirm(String buttonTxt);

        void onSkip(String buttonTxt);
    }
}
