/*
 * On a connectivity broadcast, it checks that the network is up and the push SDK is initialized.
 * It then asks PushStatisticSubmitter for a submit, but only once a uid is known and
 * PushStatisticState reports every registration id present.
 */
package com.galdetix.push.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.base.common.utils.NetworkUtils;
import push.statistic.core.PushSdkManager;
import push.statistic.core.PushStatisticState;
import push.statistic.core.PushStatisticSubmitter;
import push.statistic.util.PushLogger;
import push.statistic.util.UidUtils;

/**
 * 网络恢复时补报注册信息（当天已上报过的由 submit 自己跳过）
 */
public class MNetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent and any other action are ignored in the same way.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context) || !PushSdkManager.getInstance().isInitialized()) {
            return;
        }
        String uid = UidUtils.getUid(context, "");
        PushLogger.debug("MNetChangeReceiver network available, uid:" + uid);
        // An empty uid or a missing registration id skips the submit, and the next connectivity
        // broadcast runs the same checks again.
        if (!TextUtils.isEmpty(uid) && PushStatisticState.isAllRegisterIdExist()) {
            PushStatisticSubmitter.newInstance().submit(false);
        }
    }
}
