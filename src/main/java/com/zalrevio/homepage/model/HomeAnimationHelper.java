/*
 * Keeps process-wide flags, keyed by id, for whether two stages of a home animation have run, and
 * picks a home animation mode: off, static or running. The mode is chosen from device memory and
 * screen width on the first call with a context, stored in preferences, and read back from there
 * on later calls.
 */
package com.zalrevio.homepage.model;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;

import java.util.HashMap;

public class HomeAnimationHelper {

    /**
     * Flags last for the process until clearAnimationStates; an id never set reads as false.
     */
    private static HashMap<String, Boolean> animationDoneFirst = new HashMap();
    private static HashMap<String, Boolean> animationDoneSecond = new HashMap();

    public static void clearAnimationStates() {
        animationDoneFirst.clear();
        animationDoneSecond.clear();
    }

    public static boolean isFirstAnimationDone(String uniqueId) {
        if (animationDoneFirst.containsKey(uniqueId)) {
            return animationDoneFirst.get(uniqueId);
        }
        return false;
    }

    public static boolean isSecondAnimationDone(String uniqueId) {
        if (animationDoneSecond.containsKey(uniqueId)) {
            return animationDoneSecond.get(uniqueId);
        }
        return false;
    }

    public static int getAnimationSwitch() {
        // A stored value wins, so the hardware checks run only until a mode has been saved.
        if (PreferenceStore.getInstance().contains("home_animation_switch")) {
            return PreferenceStore.getInstance().getInt("home_animation_switch", AnimationStatus.GONE);
        }

        // Without a context it returns GONE but saves nothing, so the next call tries again.
        if (AppContext.getContext() == null) {
            return AnimationStatus.GONE;
        }
        long totalMemory = ScreenUtil.getTotalMemory(AppContext.getContext());
        int width = ScreenUtil.getScreenWidth(AppContext.getContext());
        // The value is divided twice by 1024, so 536870912 gives 512 and turns animations off; a
        // non-positive reading skips this check.
        if (totalMemory > 0 && (totalMemory / 1024 / 1024) <= 512) {
            PreferenceStore.getInstance().saveInt("home_animation_switch", AnimationStatus.GONE);
            return AnimationStatus.GONE;
        }

        // Memory is checked first, so a device with low memory and a small screen gets GONE rather
        // than STOP.
        if (width > 0 && width <= 480) {
            PreferenceStore.getInstance().saveInt("home_animation_switch", AnimationStatus.STOP);
            return AnimationStatus.STOP;
        }

        PreferenceStore.getInstance().saveInt("home_animation_switch", AnimationStatus.START);
        return AnimationStatus.START;
    }

    public interface AnimationStatus {
        int GONE = 0;
        int STOP = 1;
        int START = 2;
    }

    public static void setSecondAnimationDone(String uniqueId, boolean flag) {
        animationDoneSecond.put(uniqueId, flag);
    }

    public static void setFirstAnimationDone(String uniqueId, boolean flag) {
        animationDoneFirst.put(uniqueId, flag);
    }

}
