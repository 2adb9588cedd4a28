package app.main.guide;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.main.home.guide.GuideStateHelper;
import app.main.home.guide.TabMapGuideHelper;
import app.main.home.tab.TabEntity;

import com.zalrevio.homepage.tab.DTOTab;
import com.zalrevio.view.TabTrumpetGuideView;

/**
 * 底部语音播报 Tab 引导气泡的创建、跟随选中 Tab 更新与隐藏
 */
public class TrumpetGuideHelper {

    public static TabTrumpetGuideView create(FrameLayout container) {
        if (container == null) {
            return null;
        }
        return TabMapGuideHelper.place(container, new TabTrumpetGuideView(container.getContext()));
    }

    /**
     * Reaching the guided tab finishes the guide for good; on any other tab the bubble stays shown.
     */
    public static void bind(TabTrumpetGuideView guideView, TabEntity tabEntity) {
        if (guideView == null || tabEntity == null) {
            return;
        }
        if (TextUtils.equals(tabEntity.getTypeName(), DTOTab.SupportType.weatherVoicePlay.name())) {
            GuideStateHelper.markTrumpetGuideDone();
            hide(guideView, true);
        } else if (guideView.getParent() != null) {
            guideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden for now only; the next bind on another tab shows it again.
     */
    public static void hideOnScroll(TabTrumpetGuideView guideView, boolean animate) {
        TabMapGuideHelper.hideOnScroll(guideView, animate);
    }

    public static void hide(TabTrumpetGuideView guideView, boolean animate) {
        TabMapGuideHelper.hide(guideView, animate);
    }
}
