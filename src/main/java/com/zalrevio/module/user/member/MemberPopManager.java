/*
 * Fetches the member pop-up data from the server and tracks whether the pop-up was shown.
 * fetchMemberPop runs the request on an IO thread and hands the result or the failure to the
 * listener on the main thread. popShown is a plain in-memory flag on the singleton, so it starts
 * false in each new process and is only changed through setPopShown.
 */
package com.zalrevio.module.user.member;

import app.core.base.http.ApiSubscriber;
import app.base.common.storage.prefs.PreferenceStore;
import app.request.api.RequestApiFactory;

import com.melvinex.core.utils.Trace;
import com.zalrevio.constant.ThirdApp;
import com.zalrevio.module.user.bean.DTOMemberPop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MemberPopManager {
    private static final String TAG = "UserMemberPopManager";

    private static volatile MemberPopManager instance;

    //是否展示过
    private boolean popShown = false;

    public static MemberPopManager getInstance() {
        if (instance == null) {
            synchronized (MemberPopManager.class) {
                if (instance == null) {
                    instance = new MemberPopManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求弹框信息
     */
    public void fetchMemberPop(MemberPopListener memberPopListener) {
        Trace.log(TAG, "fetchMemberPopInfo start ... ");

        // The material id saved under this preference key is sent along with the app key and
        // channel.
        String materialId = PreferenceStore.getInstance().getString("tvip_activity_material_id");
        RequestApiFactory.createRequestApi().getMemberPop(ThirdApp.getAppKey(), ThirdApp.getAppChannel(), materialId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOMemberPop>() {
                    @Override
                    public void onNext(DTOMemberPop memberPop) {
                        Trace.log(TAG, "fetchMemberPopInfo SUCCESS ... ");
                        // A null listener is allowed; the result is then only logged.
                        if (memberPopListener != null) {
                            memberPopListener.onSuccess(memberPop);
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        // The listener gets no code or message on failure; they only reach the
                        // log.
                        Trace.log(TAG, "fetchMemberPopInfo FAIL ... code is " + code + " message is " + message);
                        if (memberPopListener != null) {
                            memberPopListener.onFail();
                        }
                    }
                });
    }

    /**
     * 是否展示过弹窗了
     *
     * @return 是或否
     */
    public boolean isPopShown() {
        return popShown;
    }

    /**
     * 设置是否展示过弹窗了
     *
     * @param shown 是或否
     */
    public void setPopShown(boolean shown) {
        this.popShown = shown;
    }

    /**
     * Both callbacks run on the main thread because of the observeOn call above.
     */
    public interface MemberPopListener {
        /**
         * 请求成功
         */
        void onSuccess(DTOMemberPop memberPop);

        /**
         * 请求失败
         */
        void onFail();
    }
}
