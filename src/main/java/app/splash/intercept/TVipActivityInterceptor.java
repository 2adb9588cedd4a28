/*
 * Shows a full-screen dialog for one activity pop, passed in by setActivityPop, and records each
 * showing in PreferenceStore under keys ending in the pop's activity suffix. intercept() checks
 * only that the activity is a NewMainActivity. checkShowLimits then applies a lifetime cap, a
 * daily cap and a wait after the last showing, in that order, and proceeds whenever one is hit.
 * Showing updates the three counters, saves the material id under a fixed key and sends a show
 * event; the dialog's confirm and skip callbacks send their own events and continue the chain.
 */
package app.splash.intercept;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.DateUtils2;
import base.core.common.utils.DialogShower;
import app.core.common.utils.StringUtils;

import android.app.Activity;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.module.user.bean.DTOActivityPop;
import com.zalrevio.view.member.TVipActivityDialog;

public class TVipActivityInterceptor extends ActivityInterceptor {
    public static final String TAG = "Oooo000";

    /**
     * Fixed key with no suffix, so it holds the material id of whichever pop was shown last.
     */
    public static final String MATERIAL_ID_KEY = "tvip_activity_material_id";

    private DTOActivityPop activityPop;

    /**
     * Key prefixes; setActivityPop appends the activity suffix in place, so it must be called
     * once, before intercept(), or the suffix repeats.
     */
    private String lastShowTimeKey = "tvip_activity_last_showe_time_key_";
    private String totalShowedCountKey = "tvip_activity_total_showed_count_key_";
    private String showedCountPerDayKey = "activity_showed_count_per_day_key_";

    public TVipActivityInterceptor(Activity activity, BaseInterceptor.ProceedListener listener) {
        super(activity, listener);
    }

    @Override
    public int getSequence() {
        return 0;
    }

    @Override
    public void intercept() {
        Trace.d(TAG, "intercept ... ");
        if (checkPreCondition()) {
            checkLimits();
        } else {
            proceed();
        }
    }

    private boolean checkPreCondition() {
        Activity activity = getActivity();
        if (activity == null || !(activity instanceof NewMainActivity)) {
            Trace.d(TAG, "checkPreCondition ... , activity is NULL or NOT NewMainActivity");
            return false;
        }
        return true;
    }

    @Override
    public void checkLimits() {
        if (DTOBaseModel.isValidate(activityPop)) {
            checkShowLimits();
        } else {
            proceed();
        }
    }

    private void checkShowLimits() {
        //已经展示过的次数
        int totalShowedCount = PreferenceStore.getInstance().getInt(totalShowedCountKey);
        int configMaxShowTimes = activityPop.getMaxShowTimes();
        if (totalShowedCount >= configMaxShowTimes) {
            Trace.d(TAG, "check:" + activityPop.getActivitySuffix() + ", totalShowedCount:" + totalShowedCount
                    + " >= configMaxShowTimes:" + configMaxShowTimes);
            proceed();
            return;
        }

        //上次弹出会员有礼对话框的时间
        long lastShowTime = PreferenceStore.getInstance().getLong(lastShowTimeKey);

        // Same day as the last showing, so only the daily cap applies; with getShowTimesPerDay 1
        // and one showing already today, it proceeds.
        if (DateUtils2.isSameDay(System.currentTimeMillis(), lastShowTime)) {
            int configShowTimesPerDay = activityPop.getShowTimesPerDay();
            int showedCountToday = PreferenceStore.getInstance().getInt(showedCountPerDayKey);
            if (showedCountToday >= configShowTimesPerDay) {
                Trace.d(TAG, "check:" + activityPop.getActivitySuffix() + ", showedCountToday:" + showedCountToday
                        + " >= configShowTimesPerDay:" + configShowTimesPerDay);
                proceed();
            } else {
                showTVipDialog();
            }
        } else {
            // A new day clears today's count before the interval check.
            PreferenceStore.getInstance().remove(showedCountPerDayKey);

            int configIntervalDaysAfterClose = activityPop.getIntervalDaysAfterClose();
            // The pre-increment makes the wait one day longer than configured: with an interval of
            // 1, spans 0 and 1 proceed and 2 shows, and the log prints the increased value. A
            // stored time of 0 or less skips the wait.
            if (lastShowTime > 0 && DateUtils2.getSpanToday(lastShowTime) < ++configIntervalDaysAfterClose) {
                Trace.d(TAG, "check:" + activityPop.getActivitySuffix() + ", spanDay: " + DateUtils2.getSpanToday(lastShowTime)
                        + " < configIntervalDaysAfterClose: " + configIntervalDaysAfterClose);
                proceed();
            } else {
                showTVipDialog();
            }
        }
    }

    private void showTVipDialog() {
        // Nothing to draw: with no lottie value and a failed image check, the chain continues and
        // the counters stay untouched.
        if (!StringUtils.isNotEmpty(activityPop.getLottie()) && !StringUtils.isNotEmpty(activityPop.getImg(), activityPop.getBgImg())) {
            proceed();
            return;
        }

        TVipActivityDialog tVipActivityDialog = TVipActivityDialog.newInstance(activityPop.getLottie(), activityPop.getImg(), activityPop.getBgImg(), activityPop.getCloseBtnTxt(), activityPop.getAutoCloseDelaySeconds());
        tVipActivityDialog.setClickListener(new TVipActivityDialog.OnClickListener() {
            @Override
            public void onConfirm(String buttonTxt) {
                Trace.d(TAG, "TVipActivityDialog onConfirm() ... ");

                trackEvent("click", activityPop.getMaterialId(), buttonTxt);
                proceed();
                // Writing the maximum into the total makes the lifetime cap stop this pop for good
                // once confirmed, as long as the configured maximum does not rise.
                PreferenceStore.getInstance().saveInt(totalShowedCountKey, activityPop.getMaxShowTimes());
            }

            @Override
            public void onSkip(String buttonTxt) {
                Trace.d(TAG, "TVipActivityDialog onClose() ... ");

                trackEvent("skip", activityPop.getMaterialId(), buttonTxt);
                proceed();
            }
        });
        DialogShower.show(getActivity(), tVipActivityDialog);

        // Counters are written right after the dialog is handed over, so a showing counts whether
        // the user confirms, skips or does nothing.
        PreferenceStore.getInstance().saveInt(totalShowedCountKey, PreferenceStore.getInstance().getInt(totalShowedCountKey) + 1);
        PreferenceStore.getInstance().saveLong(lastShowTimeKey, System.currentTimeMillis());
        PreferenceStore.getInstance().saveInt(showedCountPerDayKey, PreferenceStore.getInstance().getInt(showedCountPerDayKey) + 1);
        PreferenceStore.getInstance().saveString(MATERIAL_ID_KEY, activityPop.getMaterialId());

        trackEvent("show", activityPop.getMaterialId(), null);
    }

    @Override
    public void setActivityPop(DTOActivityPop activityPop) {
        this.activityPop = activityPop;
        if (DTOBaseModel.isValidate(activityPop)) {
            lastShowTimeKey += this.activityPop.getActivitySuffix();
            totalShowedCountKey += this.activityPop.getActivitySuffix();
            showedCountPerDayKey += this.activityPop.getActivitySuffix();
        }
    }

    /**
     * Sends one analytics event under a fixed module and page; materialId and buttonTxt fill the
     * two columns, and buttonTxt is null for show events.
     */
    private void trackEvent(String eventName, String materialId, String buttonTxt) {
        AnalyticsTracker.send(new EventBuilder()
                .setAction(eventName)
                .setModule("vipFullScreenGuide")
                .setPage("homePage")
                .setColumn1(materialId)
                .setColumn2(buttonTxt)
        );
    }
}
