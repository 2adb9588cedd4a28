package com.zalbevan.csj;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.NumberUtil;
import com.zalbevan.csj.core.CsjRewardVideo;
import com.zalbevan.csj.core.CsjSplash;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CSJ (Pangle) loads: splash through the middleware's load interface, and reward video, which
 * the middleware asks for directly. One TTVfNative serves every request.
 */
public class CsjLoadManager extends BaseLoadManager {
    private static final String TAG = "CsjLoadManager";

    private final TTVfNative mVfNative;

    public CsjLoadManager(Context context) {
        mVfNative = context == null ? null : new TTVfNative(context);
    }

    @Override
    public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
        // Each load builds a fresh splash, so every request keeps its own listener and ad.
        new CsjSplash(param, mVfNative).load(param, listener);
    }

    @Override
    public void loadRewardVideo(ICloudLoadParam param, ICloudLoadManager.CloudLoadListener<ICloudRewardVideo> listener) {
        if (param == null) {
            if (listener != null) {
                listener.onError(CloudError.obtain(-10000, "请求参数不合法"));
            }
            return;
        }
        if (mVfNative == null) {
            // Without a native loader this fails at once and the SDK is never called.
            if (listener != null) {
                listener.onError(CloudError.obtain(-200, "loadRewardVideo mVfNative == null"));
            }
            return;
        }
        mVfNative.loadRdVideoVr(generateParams(param), new TTVfNative.RdVideoVrListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.d(TAG, "onError: " + code + ", " + message);
                if (listener != null) {
                    listener.onError(CloudError.obtain(code, message, -200));
                }
            }

            // The video is handed over only once cached, so it can be shown at once.
            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                LogUtil.d(TAG, "onRdVideoVrLoad");
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ad) {
                LogUtil.d(TAG, "onRdVideoCached");
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onError(CloudError.obtain(-10000, "onRdVideoCached but ad is null", -200));
                } else {
                    listener.onLoaded(new CsjRewardVideo(ad));
                }
            }
        });
    }

    /**
     * The request for one code id. The accepted size comes from expandParam
     * (accepted_express_width/height); without it the screen size in pixels is used.
     */
    public static VfSlot generateParams(ICloudLoadParam param) {
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(param.getExpandParam())) {
            try {
                JSONObject json = new JSONObject(param.getExpandParam());
                width = json.optInt("accepted_express_width");
                height = json.optInt("accepted_express_height");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ((width <= 0 || height <= 0) && param.getContext() != null) {
            DisplayMetrics metrics = param.getContext().getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return new VfSlot.Builder()
                .setCodeId(param.getSlotId())
                .setImageAcceptedSize(width, height)
                .build();
    }

    /**
     * CSJ interaction type to the middleware's: download (4) stays 4, browser (2) and landing page
     * (3) become 3, anything else (dial, unknown) is -1.
     */
    public static int convertInteractionType(int interactionType) {
        switch (interactionType) {
            case 4:
                return 4;
            case 2:
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Prices in cents as text to the Double the SDK takes; text that is not a number gives 0.
     */
    public static Double getDoubleBidEcpm(String price) {
        return NumberUtil.str2Double(price);
    }
}
