package com.melvinex.core.cache;

import app.core.config.image.ImageLoadRequest;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片加载器，ImageService 的所有加载都交给它
 */
public interface ImageLoader {

    void pauseTag(Context context, String tag);

    void resumeTag(Context context, String tag);

    /**
     * Blocking; call off the main thread. Null when the image cannot be had.
     */
    Bitmap getBitmap(Context context, String url, boolean onlyCache);

    void load(ImageLoadRequest request);
}
