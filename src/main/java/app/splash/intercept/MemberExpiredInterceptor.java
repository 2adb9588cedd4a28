/*
 * Decides whether the membership expired or about-to-expire dialog appears during the splash
 * chain. prepareActivityPop must run before intercept; it turns the incoming pop into the stored
 * vipExpiredPop. intercept checks activity, login and process-wide shown state, then showDialog
 * hands the stored data to checkExpiredCondition, which applies the per-day limit and the interval
 * after a close. showMemberExpiredDialog displays the dialog and records it. The chain resumes on
 * a skip, on dialog close, or when the web page opened by confirm returns.
 */
package app.splash.intercept;

import android.app.Activity;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.user.bean.DTOActivityPop;
import com.zalrevio.module.user.bean.DTOVipExpiredPop;
import com.zalrevio.module.user.enums.MemberPopType;
import com.zalrevio.module.user.member.MemberPopManager;
import com.zalrevio.view.member.MemberDialog;
import com.zalrevio.view.member.MemberShipExpiredDialog;
import app.base.common.storage.prefs.PreferenceStore;
import app.main.module.user.pop.VipPopTracker;
import app.user.manager.UserManager;
import app.core.common.utils.DateUtils2;
import base.core.common.utils.DialogShower;

/**
 * Shows the membership expired or about-to-expire dialog from data given to prepareActivityPop. It
 * keeps a per-day count and a last-shown time in PreferenceStore, separately for each kind.
 */
public class MemberExpiredInterceptor extends ActivityInterceptor {

    private static final String logTag = "OooOOOO";
    /**
     * Null when prepareActivityPop got invalid data or was never called; showDialog then proceeds
     * without any dialog.
     */
    private DTOVipExpiredPop vipExpiredPop;

    public MemberExpiredInterceptor(Activity mActivity, ProceedListener proceedListener) {
        super(mActivity, proceedListener);
    }

    /**
     * Called from the dialog's close callback to hand control back to the chain.
     */
    public static void resumeAfterDialogClose(MemberExpiredInterceptor interceptor) {
        interceptor.proceed();
    }

    private boolean checkPreCondition() {
        if (!(getActivity() != null && getActivity() instanceof NewMainActivity)) {
            Trace.d(logTag, "checkPreCondition ... , activity is NULL or NOT NewMainActivity");
            return false;
        }
        NewMainActivity mainActivity = (NewMainActivity) getActivity();
        if (!mainActivity.canShowMemberDialog()) {
            Trace.d(logTag, "checkPreCondition ... , mainActivity CAN NOT show member dialog");
            return false;
        }
        // This flag is set by showMemberExpiredDialog, so once either kind has shown, further
        // member pops are skipped while it stays set.
        if (MemberPopManager.getInstance().isPopShown()) {
            Trace.d(logTag, "checkPreCondition ... , show only ONCE process.");
            return false;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Trace.d(logTag, "checkPreCondition ... , user NOT sign in");
            return false;
        }

        return true;
    }

    /**
     * check condition about expired vip
     */
    private void checkExpiredCondition(DTOVipExpiredPop vipExpiredPop) {
        if (!DTOBaseModel.isValidate(vipExpiredPop)) {
            Trace.d(logTag, "checkExpiredConditionFromSP... FAIL, vipExpiredPop is inValidate");
            return;
        }
        // Each kind has its own key, so expired and about-to-expire pops are limited separately;
        // the code treats 0 as no record.
        long lastTimeMillis = PreferenceStore.getInstance().getLong(getShownKey(vipExpiredPop.isAboutExpired()));
        // 检查是否是同一天
        if (DateUtils2.isSameDay(System.currentTimeMillis(), lastTimeMillis)) {
            // 同一天,判断是否显示过
            int shownCount = PreferenceStore.getInstance().getInt(getShownCountKey(vipExpiredPop.isAboutExpired()));
            // Example: with showTimesPerDay 2, a stored count of 2 today skips and proceeds, while
            // a count of 1 shows the dialog again.
            if (shownCount >= vipExpiredPop.getShowTimesPerDay()) {
                Trace.d(logTag, "checkExpiredConditionFromSP ... , " + vipExpiredPop.isAboutExpired()
                        + " , count:" + shownCount + " >= showTimesPerDay:" + vipExpiredPop.getShowTimesPerDay());
                //超过了显示次数限制
                proceed();
            } else {
                showMemberExpiredDialog(vipExpiredPop);
            }
        } else {
            // 不是同一天,或无显示过记录
            if (lastTimeMillis == 0) {
                // 没有显示过记录
                showMemberExpiredDialog(vipExpiredPop);
            } else {
                // 不是同一天但有显示过记录,清除显示次数记录
                PreferenceStore.getInstance().remove(getShownCountKey(vipExpiredPop.isAboutExpired()));
                // 判断是否在显示间隔内
                long intervalDay = vipExpiredPop.getIntervalDaysAfterClose();
                // Days since the last show, as DateUtils2 counts them from lastTimeMillis to
                // today.
                long spanToday = DateUtils2.getSpanToday(lastTimeMillis); //间隔多少天
                // Example: with intervalDaysAfterClose 3 the bound is 4, so a span of 3 days skips
                // and a span of 4 shows.
                if (spanToday < intervalDay + 1) {
                    //在间隔内 不显示
                    Trace.d(logTag, "checkConditionFromNet ... , " + vipExpiredPop.isAboutExpired()
                            + " , DateUtil.getSpanToday(lastShowTime): " + spanToday + " < intervalDaysAfterClose: " + (intervalDay + 1));
                    proceed();
                } else {
                    showMemberExpiredDialog(vipExpiredPop);
                }
            }
        }
    }

    private void showMemberExpiredDialog(DTOVipExpiredPop vipExpiredPop) {
        if (!DTOBaseModel.isValidate(vipExpiredPop)) {
            Trace.d(logTag, "showMemberExpiredDialog... FAIL, vipExpiredPop is inValidate");
            return;
        }
        Trace.d(logTag, "showMemberExpiredDialog ...  SUCCESS, isAboutExpired" + vipExpiredPop.isAboutExpired());
        MemberShipExpiredDialog dialog = new MemberShipExpiredDialog(vipExpiredPop);
        // Close resumes the chain directly; confirm dismisses the dialog and opens the web page,
        // whose result resumes the chain through handleActivityResult with request 1903.
        dialog.setOnVipClickListener(new MemberDialog.OnVipClickListener() {
            @Override
            public void onClose() {
                resumeAfterDialogClose(MemberExpiredInterceptor.this);
            }

            @Override
            public void onConfirm(boolean isPrivilegeEntrance, boolean hasNative) {
                VipPopTracker.track("click", vipExpiredPop.isAboutExpired(), vipExpiredPop.getVipRemainingDays(),
                        vipExpiredPop.getSkuId(), vipExpiredPop.getPopType());
                DialogShower.dismiss(dialog);
                openWebView("vipDueRemind", vipExpiredPop.getSkuId());
            }
        });
        VipPopTracker.track("show", vipExpiredPop.isAboutExpired(), vipExpiredPop.getVipRemainingDays(),
                vipExpiredPop.getSkuId(), vipExpiredPop.getPopType());

        DialogShower.show(getActivity(), dialog);
        //记录今日显示过 +1
        PreferenceStore.getInstance().saveInt(getShownCountKey(vipExpiredPop.isAboutExpired()),
                PreferenceStore.getInstance().getInt(getShownCountKey(vipExpiredPop.isAboutExpired())) + 1);
        //记录本进程已显示过
        MemberPopManager.getInstance().setPopShown(true);
        // 记录显示时间,用于判断是否同一天和间隔时间
        PreferenceStore.getInstance().saveLong(getShownKey(vipExpiredPop.isAboutExpired()),
                System.currentTimeMillis());
    }

    @Override
    public void intercept() {
        Trace.d(logTag, "intercept ... ");
        // If a precondition fails, the stored pop data is not looked at and the chain moves on.
        if (checkPreCondition()) {
            showDialog();
        } else {
            proceed();
        }
    }

    @Override
    public void showDialog() {
        if (!DTOBaseModel.isValidate(vipExpiredPop)) {
            proceed();
        } else {
            checkExpiredCondition(vipExpiredPop);
        }
    }

    @Override
    public void prepareActivityPop(DTOActivityPop dtoActivityPop) {
        if (DTOBaseModel.isValidate(dtoActivityPop)) {
            DTOVipExpiredPop vipExpiredPop = new DTOVipExpiredPop();
            vipExpiredPop.setPopType(dtoActivityPop.getPopType());
            vipExpiredPop.setIntervalDaysAfterClose(dtoActivityPop.getIntervalDaysAfterClose());
            vipExpiredPop.setShowTimesPerDay(dtoActivityPop.getShowTimesPerDay());
            vipExpiredPop.setTitle(dtoActivityPop.getTitle());
            vipExpiredPop.setContent(dtoActivityPop.getContent());
            vipExpiredPop.setSubContent(dtoActivityPop.getSubContent());
            vipExpiredPop.setSkuInfo(dtoActivityPop.getSkuInfo());
            vipExpiredPop.setBtnText(dtoActivityPop.getBtnTxt());
            // The about-to-expire type sets isAboutExpired to true; any other valid type counts as
            // expired, and the flag selects the storage keys and tracking value.
            if (MemberPopType.VIP_ABOUT_TO_EXPIRE_POP.isSameType(dtoActivityPop.getPopType())) {
                vipExpiredPop.setIsAboutExpired(true);
            } else {
                vipExpiredPop.setIsAboutExpired(false);
            }
            this.vipExpiredPop = vipExpiredPop;
        } else {
            this.vipExpiredPop = null;
        }
    }

    /**
     * The two kinds use different keys, so their last-shown times do not affect each other.
     */
    private static String getShownKey(boolean aboutExpired) {
        return aboutExpired ? "member_about_expired_showed_key_new" : "member_expired_showed_key";
    }

    private static String getShownCountKey(boolean aboutExpired) {
        return aboutExpired ? "member_about_expired_showed_count_per_day_key_new" : "member_expired_showed_count_per_day_key";
    }

    @Override
    public int getInterceptType() {
        // Request code used by openWebView and matched in handleActivityResult to resume the
        // chain.
        return 1903;
    }
}
