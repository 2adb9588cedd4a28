/*
 * Long image share screen. A caller stores the bitmap through the static setShareBitmap before
 * starting it; onViewInitialized shows the bitmap or finishes when it's missing, and each share
 * button writes it once to a JPEG in the cache folder and passes that path to the WeChat friends
 * or moments platform. Tracking records the created picture, each share attempt and its result,
 * tagged with share_from. The static bitmap is cleared only when the screen is destroyed while
 * finishing, so a configuration change keeps it.
 */
package com.zalrevio.midware.share;

import app.share.ShareCallbackAdapter;
import app.share.ShareTrackingHelper;
import common.core.base.utils.ToastUtils2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.utils.Trace;
import com.zalrevio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * 长图分享页：展示调用方通过 setShareBitmap 交来的长图，分享到微信好友或朋友圈。
 * 参数 share_from 为来源页面名，用于统计。
 */
public class ShareLongActivity extends BaseActivity {

    private static final String TAG = "ShareLongActivity";

    /**
     * A long capture is too large for intent extras, so it is handed over here.
     */
    private static Bitmap sShareBitmap;

    @BindView(R.id.share_long_image)
    public ImageView mImageView;

    private String mShareFrom;
    private String mImagePath;

    /**
     * Must be set before this screen starts, since onViewInitialized finishes at once when it is
     * null or recycled.
     */
    public static void setShareBitmap(Bitmap bitmap) {
        sShareBitmap = bitmap;
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_share_long;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        // A missing share_from becomes an empty string in every tracking call.
        mShareFrom = arguments.getString("share_from", "");
    }

    @Override
    public void onViewInitialized() {
        // A recycled bitmap can't be drawn, so the screen closes instead of showing nothing.
        if (sShareBitmap == null || sShareBitmap.isRecycled()) {
            finish();
            return;
        }
        mImageView.setImageBitmap(sShareBitmap);
        ShareTrackingHelper.trackShareCreatePicture();
    }

    @Override
    public void performDataRequest() {
    }

    @OnClick({R.id.share_long_wechat, R.id.share_long_moments, R.id.share_long_cancel})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share_long_wechat) {
            share(new Wechat(this));
        } else if (id == R.id.share_long_moments) {
            share(new WechatMoments(this));
        } else {
            // Any other bound id, which here is only the cancel button, closes the screen.
            finish();
        }
    }

    private void share(Platform platform) {
        // The file is written before tracking, so a failed save shows a toast and records no share
        // event.
        String imagePath = saveShareImage();
        if (imagePath == null) {
            ToastUtils2.show("分享失败");
            return;
        }
        // Taken before sharing so every callback tracks under the platform that started it.
        final String platformName = platform.getName();
        ShareTrackingHelper.trackEventWithPlatform(ShareTrackingHelper.ShareChannels.CHANNEL_FX, mShareFrom, platformName);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        params.setImagePath(imagePath);
        platform.setPlatformActionListener(new ShareCallbackAdapter() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only success shows a toast here; error and cancel call the adapter's handling
                // first and then track.
                ToastUtils2.show("分享成功");
                trackResult(platformName, ShareTrackingHelper.ShareResultText.SUCCESS);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                super.onError(platform, i, throwable);
                trackResult(platformName, ShareTrackingHelper.ShareResultText.FAILURE);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                super.onCancel(platform, i);
                trackResult(platformName, ShareTrackingHelper.ShareResultText.CANCEL);
            }
        });
        platform.share(params);
    }

    private void trackResult(String platformName, String result) {
        ShareTrackingHelper.trackEventWithResult(ShareTrackingHelper.ShareChannels.CHANNEL_FX, mShareFrom, platformName, result);
    }

    /**
     * Written once per page as a JPEG in the cache folder; null when it cannot be written.
     */
    private String saveShareImage() {
        // Reuses the file from an earlier share on this screen while it still exists, so sharing
        // to friends and then moments writes once.
        if (mImagePath != null && new File(mImagePath).isFile()) {
            return mImagePath;
        }
        if (sShareBitmap == null || sShareBitmap.isRecycled()) {
            return null;
        }
        // The app's cache folder needs no storage permission, and the system may clear it later.
        File folder = new File(getCacheDir(), "share");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        // The timestamp keeps files from separate screens under different names.
        File file = new File(folder, "share_long_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on every path, including the early return on a
        // failed compress.
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; a false result from compress counts as a failed save.
            if (!sShareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (Exception e) {
            Trace.e(TAG, "save share image failed", e);
            return null;
        }
        // The path is kept only after a full write, so a failed attempt is tried again on the next
        // tap.
        mImagePath = file.getAbsolutePath();
        return mImagePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only when finishing: a rotation destroys and recreates the screen, and the new instance
        // needs the bitmap again.
        if (isFinishing()) {
            sShareBitmap = null;
        }
    }
}
