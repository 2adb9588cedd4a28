/*
 * Shows a full-screen member promotion dialog as one step of a chain of interceptors, or hands
 * control on with proceed(). The fetch interceptor in this package creates it, calls
 * setActivityPop and adds it to the chain. intercept() then runs checkPreCondition, checkLimits
 * and checkShowLimit in that order. Showing is limited by a last-show time and a daily count kept
 * in PreferenceStore per pop type, and by the MemberPopManager singleton's shown flag, which this
 * class sets after showing so that no further full pop passes while the flag stays set.
 */
package app.splash.intercept;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.DateUtils2;
import base.core.common.utils.DialogShower;
import app.weather.module.pop.helper.PopStatistics;

import android.app.Activity;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.module.user.bean.DTOActivityPop;
import com.zalrevio.module.user.member.MemberPopManager;
import com.zalrevio.view.member.FullMemberDialog;
import com.zalrevio.view.member.MemberDialog;

public class FullMemberPopInterceptor extends ActivityInterceptor {
    private static final String TAG = "OooOo00";

    /**
     * Pop config for this step; while it is null or invalid, checkLimits just proceeds.
     */
    private DTOActivityPop activityPop;
    /**
     * Preference keys built from the pop type, so each type keeps its own last-show time and daily
     * count; they stay empty unless setActivityPop gets a valid pop.
     */
    private String lastShowTimeKey = "";
    private String showCountKey = "";

    public FullMemberPopInterceptor(Activity activity, BaseInterceptor.ProceedListener listener) {
        super(activity, listener);
    }

    @Override
    public int getSequence() {
        return 1904;
    }

    @Override
    public void setActivityPop(DTOActivityPop activityPop) {
        // Must run before intercept(), since the keys read in checkShowLimit are only filled here.
        this.activityPop = activityPop;
        if (DTOBaseModel.isValidate(activityPop)) {
            lastShowTimeKey = "activity_showed_key_prefix_" + this.activityPop.getPopType();
            showCountKey = "activity_showed_count_per_day_key_prefix_" + this.activityPop.getPopType();
        }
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

        NewMainActivity mainActivity = (NewMainActivity) activity;
        if (!mainActivity.canShowMemberDialog()) {
            Trace.d(TAG, "checkPreCondition ... , mainActivity CAN NOT show member dialog");
            return false;
        }

        MemberPopManager memberPopManager = MemberPopManager.getInstance();
        // Shared flag: showActivityDialog sets it after showing, so a second full pop stops here
        // while it stays set.
        if (memberPopManager.isPopShown()) {
            Trace.d(TAG, "checkPreCondition ... , show only ONCE process.");
            return false;
        }

        return true;
    }

    @Override
    public void checkLimits() {
        if (DTOBaseModel.isValidate(activityPop)) {
            checkShowLimit(activityPop.getIntervalDaysAfterClose(), activityPop.getShowTimesPerDay());
        } else {
            proceed();
        }
    }

    private void checkShowLimit(int intervalDaysAfterClose, int showTimesPerDay) {
        //上次弹出全屏会员推广对话框的时间
        long lastShowTime = PreferenceStore.getInstance().getLong(lastShowTimeKey);
        // Same day as the last show, so only the daily cap applies; with showTimesPerDay 2, a
        // stored count of 2 gives 2 >= 2 and proceeds, while a count of 1 shows the dialog.
        if (DateUtils2.isSameDay(System.currentTimeMillis(), lastShowTime)) {
            int countAlreadyShowed = PreferenceStore.getInstance().getInt(showCountKey);
            if (countAlreadyShowed >= showTimesPerDay) {
                Trace.d(TAG, "check:" + activityPop.getPopType() + ", count:" + countAlreadyShowed
                        + " >= showTimesPerDay:" + showTimesPerDay);
                proceed();
            } else {
                showActivityDialog();
            }
        } else {
            // A new day: the daily count is cleared so it restarts before the close interval is
            // checked.
            PreferenceStore.getInstance().remove(showCountKey);
            // The +1 means the span must exceed the interval: with intervalDaysAfterClose 2, spans
            // 0 to 2 from getSpanToday proceed and 3 shows. A stored time of 0 or less skips this
            // wait.
            if (lastShowTime > 0 && DateUtils2.getSpanToday(lastShowTime) < intervalDaysAfterClose + 1) {
                Trace.d(TAG, "check:" + activityPop.getPopType() + ", spanDay: " + DateUtils2.getSpanToday(lastShowTime)
                        + " < intervalDaysAfterClose: " + (intervalDaysAfterClose + 1));
                proceed();
            } else {
                showActivityDialog();
            }
        }
    }

    private void showActivityDialog() {
        Trace.d(TAG, "showActivityDialog ... SUCCESS ");
        if (activityPop.isFullCustomPop()) {
            MemberDialog fullMemberDialog = new FullMemberDialog(activityPop);
            String skuId = activityPop.getSkuId();
            fullMemberDialog.setOnVipClickListener(new MemberDialog.OnVipClickListener() {
                @Override
                public void onConfirm(boolean needStatisticClick, boolean isSupportSkuId) {
                    if (needStatisticClick) {
                        PopStatistics.report(
                                "click",
                                activityPop.getPopType(),
                                skuId);
                    }
                    DialogShower.dismiss(fullMemberDialog);
                    // The sku id is passed only when the dialog reports support for it; otherwise
                    // an empty string is sent.
                    openWebView("vipActivity", isSupportSkuId ? skuId : "");
                }

                @Override
                public void onClose() {
                    proceed();
                }
            });
            PopStatistics.report("show",
                    activityPop.getPopType(),
                    skuId);
            DialogShower.show(getActivity(), fullMemberDialog);

            // Time and count are written as soon as the dialog is handed to DialogShower, not when
            // the user reacts, so a dismissed dialog still counts toward the daily cap.
            PreferenceStore.getInstance().saveLong(lastShowTimeKey, System.currentTimeMillis());
            PreferenceStore.getInstance().saveInt(showCountKey, PreferenceStore.getInstance().getInt(showCountKey) + 1);
            MemberPopManager memberPopManager = MemberPopManager.getInstance();
            // Setting the shared flag is what makes checkPreCondition reject later full pops.
            memberPopManager.setPopShown(true);
        }
    }
}
