/*
 * Fetches member pop data through the MemberPopManager singleton, turns each valid activity pop in
 * it into a further interceptor added to the running chain, then passes control on. Only the fetch
 * runs here; dialogs are shown by the interceptors it adds, each given its pop through
 * setActivityPop before being added. The cold-start flag given to the constructor decides which
 * pop kinds are queued. Success with an invalid result and failure both end in proceed(), so the
 * chain goes on without extra steps.
 */
package app.splash.intercept;

import app.core.common.utils.CollectionUtils;

import android.app.Activity;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.module.user.bean.DTOActivityPop;
import com.zalrevio.module.user.bean.DTOMemberPop;
import com.zalrevio.module.user.enums.MemberPopType;
import com.zalrevio.module.user.member.MemberPopManager;

import java.util.List;

public class MemberPopFetchInterceptor extends ActivityInterceptor {
    private static final String TAG = "OooOo";

    /**
     * True for a cold start; expired, about-to-expire and complimentary pops are only queued when
     * it is true.
     */
    private boolean isColdStart;

    public MemberPopFetchInterceptor(Activity activity, boolean isColdStart, BaseInterceptor.ProceedListener listener) {
        super(activity, listener);
        this.isColdStart = isColdStart;
    }

    @Override
    public int getSequence() {
        return 1902;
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
        // intercept() does not call proceed() on this path, so moving on depends on one of the
        // callbacks below firing.
        MemberPopManager memberPopManager = MemberPopManager.getInstance();
        memberPopManager.fetchMemberPop(new MemberPopManager.MemberPopListener() {

            @Override
            public void onSuccess(DTOMemberPop memberPopDto) {
                Trace.d(TAG, "fetchMemberPopInfo success");

                if (DTOBaseModel.isValidate(memberPopDto)) {
                    List<DTOActivityPop> activityPopList = memberPopDto.getActivityPopList();
                    // New interceptors are added before proceed() so they are already in the
                    // listener when the chain moves on.
                    updateChainIntercepts(activityPopList);
                    proceed();
                } else {
                    Trace.d(TAG, "fetchMemberPopInfo success, but memberPop is null");
                    proceed();
                }
            }

            @Override
            public void onFail() {
                Trace.d(TAG, "fetchMemberPopInfo fail");
                proceed();
            }
        });
    }

    private void updateChainIntercepts(List<DTOActivityPop> activityPopList) {
        // No pops: nothing is added and the caller still proceeds.
        if (!CollectionUtils.isNotEmpty(activityPopList)) {
            return;
        }

        Trace.d(TAG, "updateChainIntercepts:" + activityPopList.size());

        for (int i = 0; i < activityPopList.size(); i++) {
            DTOActivityPop activityPop = activityPopList.get(i);
            if (!DTOBaseModel.isValidate(activityPop)) {
                continue;
            }

            Trace.d(TAG, "updateChainIntercepts popType is " + activityPop.getPopType());

            ActivityInterceptor interceptor = null;
            // Type checks run first, so an expired, about-to-expire or complimentary pop never
            // becomes a full pop; on a hot start it gets no interceptor at all.
            if (MemberPopType.VIP_EXPIRED_POP.isSameType(activityPop.getPopType())
                    || MemberPopType.VIP_ABOUT_TO_EXPIRE_POP.isSameType(activityPop.getPopType())) {
                if (isColdStart) {
                    interceptor = new MemberExpiredInterceptor(getActivity(), getProceedListener());
                }
            } else if (MemberPopType.VIP_COMPLIMENTARY_TVIP.isSameType(activityPop.getPopType())) {
                if (isColdStart) {
                    interceptor = new TVipActivityInterceptor(getActivity(), getProceedListener());
                }
            } else if (activityPop.isCustomPopValid()) {
                // Custom pops are picked by start kind: one with isSupportColdStart but not
                // isSupportHotStart is queued only on cold start, and the reverse for hot start;
                // both branches build the same interceptor type.
                if (isColdStart && activityPop.isSupportColdStart()) {
                    interceptor = new FullMemberPopInterceptor(getActivity(), getProceedListener());
                } else if (!isColdStart && activityPop.isSupportHotStart()) {
                    interceptor = new FullMemberPopInterceptor(getActivity(), getProceedListener());
                }
            }

            // Pops matching no branch leave interceptor null and are dropped.
            if (interceptor != null) {
                interceptor.setActivityPop(activityPop);
                getProceedListener().addInterceptor(interceptor);
            }
        }
    }
}
