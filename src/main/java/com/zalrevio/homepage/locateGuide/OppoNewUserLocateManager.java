/*
 * Decides, for new users on a fixed list of platform and channel pairs, whether startup takes the
 * IP-based locate flow or the default locate branch, and reports the choice through JudgeCallback.
 * judgeLocateBranch runs a chain of early exits backed by one-shot preference flags, then reads
 * the branch value that PreConfigViewModel fills from the server. If that value has not arrived,
 * it shows a loading dialog and waits up to 2 seconds, acting on whichever comes first, the value
 * or the timeout. shouldShowLocatePermissionGuide keeps a separate one-shot flag for a permission
 * guide.
 */
package com.zalrevio.homepage.locateGuide;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.utils.AppInfo;
import app.core.config.util.AppContext;
import shared.app.urls.locate.IpLocateFlow;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;
import com.zalrevio.privacy.PrivacyStateManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class OppoNewUserLocateManager {

    private static final String TAG = "OppoNewUserLocateManager";

    /**
     * Expects the branch LiveData to hold a value, since getValue() is unboxed for the comparison.
     * Value 1 reports true before starting the IP locate flow; any other value, including the 0
     * posted on failure, reports false.
     */
    private static void handleLocateBranch(PreConfigViewModel preConfigViewModel, JudgeCallback callback, FragmentActivity activity) {
        if (preConfigViewModel.getLocateBranchLiveData().getValue() == 1) {  //弱定位版本
            callback.onRes(true);
            Trace.i(TAG, "execute ip locate branch");
            new IpLocateFlow().start(activity);
            // 禁用动画效果
            activity.overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
        } else {
            Trace.i(TAG, "execute default locate branch");
            callback.onRes(false);
        }
    }

    /**
     * Returns true at most once while the stored flag stays cleared: the first qualifying call
     * clears the flag before returning, so later calls fall through to false. Unsupported channels
     * and the tourist privacy state return false without touching the flag.
     */
    public static boolean shouldShowLocatePermissionGuide() {
        if (!isLocateSupported()) {
            return false;
        }
        if (PrivacyStateManager.isTourist()) {
            return false;
        }

        if (IpLocateFlow.enabled && PreferenceStore.getInstance().getBoolean("oppo_new_user_main_locate_permission_guide", true)) {
            PreferenceStore.getInstance().saveBoolean("oppo_new_user_main_locate_permission_guide", false);
            return true;
        }

        return false;
    }

    /**
     * True only when the current platform check and the app channel code match one of the listed
     * pairs; each platform is tied to a single channel string.
     */
    public static boolean isLocateSupported() {
        String channelCode = AppInfo.getChannelCode(AppContext.getContext());
        return (TQPlatform.isGdtq() && TextUtils.equals("sc-gdtqoppo_cpd_zdf", channelCode))
                || (TQPlatform.isTqybw() && TextUtils.equals("sc-tqybwoppo_cpd_zdf", channelCode))
                || (TQPlatform.isTqybdzb() && TextUtils.equals("sc-tqybdzboppo_cpd_zdf", channelCode))
                || (TQPlatform.isTqyb() && TextUtils.equals("sc-tqyboppo_cpd_wzp", channelCode))
                || (TQPlatform.isJt() && TextUtils.equals("sc-jtoppo_fr_cmm", channelCode))
                || (TQPlatform.isQxb() && TextUtils.equals("sc-qxboppo_cpd_wzp", channelCode));
    }

    public interface JudgeCallback {
        void onRes(boolean isLocateBranch);
    }

    /**
     * Precondition: callback is non-null, otherwise it throws. The checks run in order, and each
     * early exit reports false.
     */
    public static void judgeLocateBranch(JudgeCallback callback, FragmentActivity fragmentActivity) {
        if (callback == null) {
            throw new RuntimeException("callback can't null");
        }
        if (!isLocateSupported()) {
            Trace.i(TAG, "isn't need judge");
            callback.onRes(false);
            return;
        }
        if (PrivacyStateManager.isTourist()) {
            Trace.i(TAG, "privacy state is tourists");
            callback.onRes(false);
            return;
        }
        // 如果已经插入了默认区域，那就不需要走弱定位分支了
        if (PreferenceStore.getInstance().getBoolean("has_inserted_area", false)) {
            Trace.i(TAG, "has inserted area");
            callback.onRes(false);
            return;
        }
        boolean isNewUserIpLocateEnabled = PreferenceStore.getInstance().getBoolean("oppo_new_user_ip_locate", true);
        if (!isNewUserIpLocateEnabled) {
            Trace.i(TAG, "ip locate has finish");
            callback.onRes(false);
            return;
        }

        // Cleared before the view model lookup and the wait, so the IP branch is judged only once
        // even if the lookup fails or the wait times out; a later call reports false at the check
        // above.
        PreferenceStore.getInstance().saveBoolean("oppo_new_user_ip_locate", false);

        PreConfigViewModel preConfigViewModel = PreConfigViewModel.getViewModel(fragmentActivity);
        if (preConfigViewModel == null) {
            Trace.i(TAG, "viewModel is null");
            callback.onRes(false);
            return;
        }
        if (preConfigViewModel.getLocateBranchLiveData() == null || preConfigViewModel.getLocateBranchLiveData().getValue() == null) {
            Trace.i(TAG, "wait config");


            preConfigViewModel.showLoading(fragmentActivity, "");
            // 如果服务端忽然超时，要放弃策略直接往下走，防止页面一直转圈
            final AtomicBoolean ab = new AtomicBoolean(false);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (!ab.get()) {
                    ab.set(true);
                    Trace.i(TAG, "wait config timeout，execute default locate branch");
                    preConfigViewModel.dismissLoading();
                    callback.onRes(false);
                }
            }, 2000);

            // The observer stays bound to the activity lifecycle after it fires, so the ab check
            // is what turns later posts into no-ops.
            preConfigViewModel.getLocateBranchLiveData().observe(fragmentActivity, integer -> {
                if (!ab.get()) {
                    ab.set(true);
                    // Passing null removes every callback and message on this handler, whose only
                    // pending work is the timeout runnable.
                    handler.removeCallbacksAndMessages(null);
                    Trace.i(TAG, "wait config success，judge locate branch");
                    preConfigViewModel.dismissLoading();
                    handleLocateBranch(preConfigViewModel, callback, fragmentActivity);
                }
            });
        } else {
            handleLocateBranch(preConfigViewModel, callback, fragmentActivity);
        }
    }
}
