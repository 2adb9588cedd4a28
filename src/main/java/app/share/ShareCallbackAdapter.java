/*
 * Base share listener that leaves success handling to subclasses and answers a failed or cancelled
 * share with a toast saying the share failed or was cancelled.
 */
package app.share;

import common.core.base.utils.ToastUtils2;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public abstract class ShareCallbackAdapter implements PlatformActionListener {

    @Override
    public abstract void onComplete(Platform platform, int i, HashMap<String, Object> hashMap);

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils2.show("分享失败");

    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils2.show("分享取消");

    }
}
