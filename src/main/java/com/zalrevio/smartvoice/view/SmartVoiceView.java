/*
 * Shows the smart voice panel as a full-screen overlay added to the activity's content view, with
 * the overlay itself as the container for SmartVoicePlayFragment. The overlay is found again by
 * its view tag. This is how show refuses a second copy, and how isShowing and dismissIfShowing
 * work without a stored reference. Tapping the dim background removes the fragment and then the
 * view.
 */
package com.zalrevio.smartvoice.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrevio.smartvoice.SmartVoicePlayFragment;

/**
 * 覆盖在页面上的智能语音播报面板，内容为 SmartVoicePlayFragment，从触发它的按钮处缩放展开
 */
public class SmartVoiceView extends FrameLayout {
    private static final String VIEW_TAG = "smart_voice_view";
    private Fragment playFragment;

    public SmartVoiceView(Context context) {
        super(context);
        // A generated ID gives the fragment transaction a container ID that resolves to this view.
        setId(View.generateViewId());
        setTag(VIEW_TAG);
        // Translucent black scrim over the page underneath.
        setBackgroundColor(Color.parseColor("#99000000"));
        // Clickable so that touches on the scrim stop here instead of reaching the page below, and
        // a tap closes the panel.
        setClickable(true);
        setOnClickListener(v -> dismiss());
    }

    public static boolean isShowing(Activity activity) {
        return find(activity) != null;
    }

    /**
     * Returns true only when a panel was found and closed.
     */
    public static boolean dismissIfShowing(Activity activity) {
        SmartVoiceView view = find(activity);
        if (view == null) {
            return false;
        }
        view.dismiss();
        return true;
    }

    public static void show(FragmentActivity activity, Bundle arguments, View scaleTarget) {
        // Allows at most one panel per activity: a missing or finishing activity, or a panel
        // already shown, makes this do nothing.
        if (activity == null || activity.isFinishing() || isShowing(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        SmartVoiceView view = new SmartVoiceView(activity);
        // The view is attached before the fragment is added, so the transaction can find its
        // container ID.
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.playFragment = SmartVoicePlayFragment.newInstance(arguments);
        activity.getSupportFragmentManager().beginTransaction()
                .add(view.getId(), view.playFragment, VIEW_TAG).commitAllowingStateLoss();
        view.startScaleFrom(content, scaleTarget);
    }

    private void startScaleFrom(ViewGroup content, View target) {
        // Defaults to the centre of the content view when there is no attached target.
        float pivotX = content.getWidth() / 2f;
        float pivotY = content.getHeight() / 2f;
        if (target != null && target.isAttachedToWindow()) {
            int[] targetLocation = new int[2];
            int[] contentLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            content.getLocationInWindow(contentLocation);
            // Example: a 60×60 target at window position (100, 400), with content at (0, 80),
            // gives a pivot of (130, 350), which is the target's centre in content coordinates.
            pivotX = targetLocation[0] - contentLocation[0] + target.getWidth() / 2f;
            pivotY = targetLocation[1] - contentLocation[1] + target.getHeight() / 2f;
        }
        // Grows from zero to full size about that pivot over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, pivotX, pivotY);
        animation.setDuration(300L);
        startAnimation(animation);
    }

    private void dismiss() {
        if (playFragment != null && getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getContext();
            // Skipped once the fragment manager is destroyed; the view is still removed below.
            if (!activity.getSupportFragmentManager().isDestroyed()) {
                activity.getSupportFragmentManager().beginTransaction().remove(playFragment).commitAllowingStateLoss();
            }
        }
        // Cleared so that a second dismiss does not try to remove the fragment again.
        playFragment = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private static SmartVoiceView find(Activity activity) {
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        // Searches only under android.R.id.content, where show adds the panel; a tagged view of
        // another type counts as not found.
        View view = content == null ? null : content.findViewWithTag(VIEW_TAG);
        return view instanceof SmartVoiceView ? (SmartVoiceView) view : null;
    }
}
