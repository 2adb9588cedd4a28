/*
 * A screen-less activity that passes the incoming WeChat intent to WxLoginRespHandler and forwards
 * any response delivered to onResp.
 */
package com.zalrevio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import app.login.wechat.WxLoginRespHandler;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.usercenter2345.library1.UserCenterConfig;

/**
 * WeChat's answer to the app (<package>.wxapi.WXEntryActivity): handed to WxLoginRespHandler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is passed as the event handler, and finish() follows at once so
        // nothing of it stays on screen.
        WxLoginRespHandler.handleIntent(getIntent(), this,
                WXAPIFactory.createWXAPI(this, UserCenterConfig.WECHAT_APP_ID, true));
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WxLoginRespHandler.handleResponse(baseResp);
    }
}
