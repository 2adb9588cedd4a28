package app.cache.intercept;

import app.cache.util.LogUtils;
import app.download.ResourceDownloader;
import app.h5.offline.WebSource;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.internal.callback.DownloadCallback;
import com.galdetix.fasth5.internal.intercept.Interceptor;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class OnlineResourceInterceptor implements Interceptor {

    /**
     * Set from the download callback and read only after the latch releases.
     */
    public WebResourceResponse response;

    @Override
    public WebResourceResponse intercept(InterceptChain chain) {
        // Turns the asynchronous download into a blocking call, which waits until onSuccess or
        // onFailed counts down once.
        final CountDownLatch latch = new CountDownLatch(1);
        ResourceDownloader.getInstance().download(chain.getCachePath(), chain.getUrl(), new DownloadCallback() {
            @Override
            public void onFailed() {
                latch.countDown();
            }

            @Override
            public void onSuccess(WebSource webSource) {
                response = webSource.toWebResourceResponse();
                latch.countDown();
            }
        }, true, true);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // available() throws if the stream is already closed. That case and a failed download
            // both return null, and chain.proceed is never called, so this is the last link.
            if (response != null && response.getData() != null && response.getData().available() >= 0) {
                return response;
            }
        } catch (IOException e) {
            LogUtils.logError("在线下载资源，使用时发现输入输出流被关闭了 url: " + chain.getUrl());
        }
        return null;
    }
}
