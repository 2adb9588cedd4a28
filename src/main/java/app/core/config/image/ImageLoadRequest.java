/*
 * Mutable parameter holder for one image load, filled by chained setters that each store one field
 * and return this. Several setters are aliases that write the same field (setImageView, imageView,
 * into and target; setUrl, url and load; setCorners and transform), so the last call wins. Nothing
 * here checks or reads the values; the public fields are read by whatever loader the request is
 * passed to. Fields that are never set keep Java defaults: 0, false or null.
 */
package app.core.config.image;

import android.widget.ImageView;

import com.melvinex.core.cache.ImageService;

import java.io.File;

/**
 * 一次图片加载的参数，链式设置后交给图片加载器；来源为 resId、url、file 之一
 */
public class ImageLoadRequest {

    /**
     * The fields are public and unsynchronized, so a request filled on one thread and read on
     * another needs its own hand-off between them.
     */
    public ImageView imageView;
    public int resId;
    public String url;
    public File file;
    public int placeholder;
    public int error;
    public int width;
    public int height;
    public boolean origin;
    /**
     * Only the values described on setFixedType are documented; any other int is stored unchanged.
     */
    public int fixedType;
    /**
     * A RoundedTransform center-crops to the target size before rounding, so setting corners also
     * crops the image.
     */
    public RoundedTransform corners;
    public boolean centerInside;
    public boolean preload;
    public boolean onlyRetrieveFromCache;
    public ImageService.Callback callback;

    public ImageLoadRequest setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public ImageLoadRequest imageView(ImageView imageView) {
        return setImageView(imageView);
    }

    public ImageLoadRequest into(ImageView imageView) {
        return setImageView(imageView);
    }

    public ImageLoadRequest target(ImageView imageView) {
        return setImageView(imageView);
    }

    public ImageLoadRequest setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageLoadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoadRequest url(String url) {
        return setUrl(url);
    }

    public ImageLoadRequest load(String url) {
        return setUrl(url);
    }

    public ImageLoadRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public ImageLoadRequest setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoadRequest setError(int error) {
        this.error = error;
        return this;
    }

    public ImageLoadRequest setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageLoadRequest setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageLoadRequest setOrigin(boolean origin) {
        this.origin = origin;
        return this;
    }

    /**
     * 0: normal; 1: fixed height, width follows the image ratio.
     */
    public ImageLoadRequest setFixedType(int fixedType) {
        this.fixedType = fixedType;
        return this;
    }

    public ImageLoadRequest setCorners(RoundedTransform corners) {
        this.corners = corners;
        return this;
    }

    public ImageLoadRequest transform(RoundedTransform corners) {
        return setCorners(corners);
    }

    public ImageLoadRequest setCenterInside(boolean centerInside) {
        this.centerInside = centerInside;
        return this;
    }

    public ImageLoadRequest setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public ImageLoadRequest setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        this.onlyRetrieveFromCache = onlyRetrieveFromCache;
        return this;
    }

    public ImageLoadRequest setCallback(ImageService.Callback callback) {
        this.callback = callback;
        return this;
    }
}
