/*
 * Reads the launching URI's data query parameter as JSON. When its action is rewardVideo, it keeps
 * the adId and asks the plugin load proxy for a reward video, passing itself as both the request
 * parameter and the load listener. The proxy reads the ad position and the page back through
 * getAdSenseId and getActivity. Only onClose and onError do anything, and each finishes the page.
 * Any other action, or any exception while reading the link, also finishes the page at once.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;

import org.json.JSONObject;

import sdk.bridge.AdLoadManagerProxy;

/**
 * 中间件的壳页面，打开 business2345://包名:8888/cloudAd?data={"action":"rewardVideo","adId":"广告位"}：
 * 经插件的加载接口请求该广告位的激励视频并在本页播放，事件同时交给注册的激励视频监听；
 * 关闭或出错时结束，看不懂的链接直接结束。
 */
public class CloudAdActivity extends Activity implements IRewardVideoRequestParam, RewardVideoLoadListener {

    private static final String TAG = "CloudAdActivity";

    /**
     * Set only in onCreate, before the load call, and stays null when the link is not a reward
     * video link.
     */
    private String adSenseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing URI, a missing data parameter or malformed JSON throws here. The catch
            // logs it and falls through to finish.
            JSONObject data = new JSONObject(getIntent().getData().getQueryParameter("data"));
            if ("rewardVideo".equals(data.optString("action"))) {
                adSenseId = data.optString("adId");
                // Returning keeps the page open while the ad loads; every other path reaches
                // finish below.
                AdLoadManagerProxy.getInstance().loadRewardVideo(this, this);
                return;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "bad link " + getIntent().getData() + ": " + e);
        }
        finish();
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onSuccess(CloudRewardVideo rewardVideo) {
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onSkipVideo() {
    }

    @Override
    public void onVideoCompleted() {
    }

    @Override
    public void onReward() {
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onError(CloudError error) {
        finish();
    }
}
