/*
 * Creates, updates and removes the weather-map tab guide bubble, and also supplies placement and
 * hiding for any tab bubble view. place adds the bubble at the bottom centre of a container and
 * makes the container visible; bind finishes the guide through GuideStateHelper once the h5 tab is
 * selected and otherwise shows the bubble again. Hiding comes in two kinds: hideOnScroll only sets
 * GONE, while hide detaches the view, so bind can bring the bubble back only after the former.
 */
package app.main.home.guide;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.main.home.guide.GuideStateHelper;
import app.main.home.tab.TabEntity;

import com.zalrevio.homepage.tab.DTOTab;
import com.zalrevio.view.TabMapGuideView;

/**
 * 底部气象地图 Tab 引导气泡的创建、跟随选中 Tab 更新与隐藏
 */
public class TabMapGuideHelper {

    /**
     * Fade-out length in milliseconds, shared by both hide paths.
     */
    private static final long FADE_DURATION = 200;

    public static TabMapGuideView create(FrameLayout container) {
        if (container == null) {
            return null;
        }
        return place(container, new TabMapGuideView(container.getContext()));
    }

    /**
     * Puts a tab guide bubble at the bottom centre of the tab guide container and shows it.
     */
    public static <T extends View> T place(FrameLayout container, T guideView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The container is made visible here; neither hide path changes its visibility back.
        container.addView(guideView, params);
        container.setVisibility(View.VISIBLE);
        return guideView;
    }

    /**
     * Reaching the guided tab finishes the guide for good; on any other tab the bubble stays shown.
     */
    public static void bind(TabMapGuideView guideView, TabEntity tabEntity) {
        if (guideView == null || tabEntity == null) {
            return;
        }
        if (TextUtils.equals(tabEntity.getTypeName(), DTOTab.SupportType.h5.name())) {
            GuideStateHelper.markMapGuideDone();
            hide(guideView, true);
        } else if (guideView.getParent() != null) {
            // A bubble already removed by hide has no parent, so it stays gone here.
            guideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden for now only; the next bind on another tab shows it again.
     */
    public static void hideOnScroll(View guideView, boolean animate) {
        if (guideView == null) {
            return;
        }
        if (animate) {
            guideView.animate().alpha(0f).setDuration(FADE_DURATION)
                    .withEndAction(() -> {
                        guideView.setVisibility(View.GONE);
                        // Alpha is restored after the fade so that a later setVisibility(VISIBLE)
                        // in bind shows the bubble fully opaque.
                        guideView.setAlpha(1f);
                    }).start();
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    public static void hide(View guideView, boolean animate) {
        if (guideView == null) {
            return;
        }
        if (animate) {
            // The view is detached only when the fade ends; until then it stays in its parent at
            // falling alpha.
            guideView.animate().alpha(0f).setDuration(FADE_DURATION)
                    .withEndAction(() -> removeFromParent(guideView)).start();
        } else {
            removeFromParent(guideView);
        }
    }

    private static void removeFromParent(View guideView) {
        // Cancelling stops any running fade, such as one started by hideOnScroll, and a cancelled
        // ViewPropertyAnimator does not run its end action, so that action cannot later act on the
        // removed view.
        guideView.animate().cancel();
        // A view never added, or already removed, has no ViewGroup parent, so a second removal is
        // a no-op.
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }
}
