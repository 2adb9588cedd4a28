/*
 * Shows a short guide bubble above the bottom voice tab. bindTabs copies the current tab list, and
 * showIpGuide looks up the voice tab's index, which must exist both when it is called and again
 * when the delayed task runs. The task creates the TextView once and positions it by assuming
 * equal-width tabs, then hides it again after GUIDE_DURATION milliseconds.
 */
package base.weather.home.tab;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.main.home.tab.TabEntity;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import java.util.ArrayList;

/**
 * 语音平台底部 Tab 的装饰：在语音播报 Tab 上方弹出引导气泡
 */
public class TabDecorator {

    /**
     * A tab counts as the voice tab when it is a TabEntity whose type equals this value.
     */
    private static final int TYPE_VOICE = 17;
    private static final long GUIDE_DURATION = 3000;

    private final Activity activity;
    private final FrameLayout container;
    /**
     * Holds its own copy of the list, so later changes to the caller's list are not seen until
     * bindTabs is called again.
     */
    private final ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private TextView guideView;

    public TabDecorator(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void bindTabs(ArrayList<CustomTabEntity> tabEntities) {
        // A null list clears the tabs, so showIpGuide then does nothing.
        tabs.clear();
        if (tabEntities != null) {
            tabs.addAll(tabEntities);
        }
    }

    public void showIpGuide(int delayTime) {
        final int index = indexOfVoiceTab();
        if (container == null || index < 0) {
            return;
        }
        container.postDelayed(() -> {
            // The index is read again because the tabs may have been rebound during the delay. A
            // negative result also means tabs is non-empty whenever the width division below runs.
            final int current = indexOfVoiceTab();
            if (activity == null || activity.isFinishing() || current < 0) {
                return;
            }
            // The bubble view is created and added once and reused on later calls.
            if (guideView == null) {
                guideView = new TextView(activity);
                guideView.setText("点这里听天气播报");
                guideView.setTextColor(Color.WHITE);
                guideView.setBackgroundColor(0xCC2F80ED);
                guideView.setPadding(16, 8, 16, 8);
                container.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            }
            // Uses integer division. For example, a 1080-pixel container with 5 tabs and the voice
            // tab at index 2 gives 216 * 2 = 432 pixels of shift.
            int tabWidth = container.getWidth() / tabs.size();
            guideView.setTranslationX(tabWidth * current);
            guideView.setVisibility(View.VISIBLE);
            // Each call schedules its own hide, so a second guide shown within 3 seconds can be
            // hidden early by the first call's timer.
            container.postDelayed(() -> guideView.setVisibility(View.GONE), GUIDE_DURATION);
        }, Math.max(0, delayTime));
    }

    private int indexOfVoiceTab() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) instanceof TabEntity && ((TabEntity) tabs.get(i)).getType() == TYPE_VOICE) {
                return i;
            }
        }
        return -1;
    }
}
