/*
 * Static front end for image loading that sends every load through one ImageLoader owned by a
 * private singleton. The public overloads fill unset options with 0, false or null and pass into
 * loadInternal or submitRequest, which build an ImageLoadRequest; a few methods build the request
 * themselves. Every load ends in dispatchLoad, which hands the request to the loader and turns a
 * thrown exception into the request's Callback.onError. Bitmap lookups skip requests and call the
 * loader's getBitmap directly, optionally wrapped in an Observable, while pauseTag and resumeTag
 * forward straight to the loader.
 */
package com.melvinex.core.cache;

import app.core.config.image.ImageLoadRequest;
import core.config.common.misc.ImageLoaderImpl;
import app.core.config.image.RoundedTransform;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class ImageService {

    public static final String LAZY_LOAD_TAG = "tag_lazy_load";

    /**
     * Created eagerly when the class loads, so the loader exists before any static method runs;
     * the private constructor keeps this the only instance.
     */
    private static ImageService instance = new ImageService();
    /**
     * The single loader that all static methods use; it is assigned only in the constructor.
     */
    private ImageLoader loader;

    private ImageService() {
        loader = new ImageLoaderImpl();
    }


    /**
     * Passed through the request to the loader; dispatchLoad also calls onError itself when the
     * loader throws.
     */
    public interface Callback {
        void onSuccess();

        void onError();
    }

    public static void pauseTag(Context context, String tag) {
        instance.loader.pauseTag(context, tag);
    }

    public static void resumeTag(Context context, String tag) {
        instance.loader.resumeTag(context, tag);
    }

    /**
     * Loads the url without a target view.
     */
    public static void preloadUrl(String url, boolean isSmall) {
        // No ImageView is set and the preload flag is on; isSmall only selects center-inside
        // scaling.
        ImageLoadRequest builder = new ImageLoadRequest();
        builder.setUrl(url).setCenterInside(isSmall).setPreload(true);
        dispatchLoad(builder);
    }

    /**
     * Not cache-only, so the loader may go beyond its cache; the result is returned directly to
     * the caller, and null is passed through.
     */
    public static Bitmap getBitmap(Context context, String url) {
        return getBitmapWithCacheFlag(context, url, false);
    }

    public static Bitmap getBitmapWithCacheFlag(Context context, String url,
            boolean onlyCache) {
        // Every bitmap accessor ends here with no request object, so no callback or exception
        // handling from dispatchLoad applies.
        return instance.loader.getBitmap(context, url, onlyCache);
    }

    /**
     * Nothing is looked up until subscription, and each subscriber triggers its own getBitmap call
     * on whatever thread it subscribes on.
     */
    public static Observable<Bitmap> observeBitmap(final Context context, final String url) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                Bitmap bitmap = getBitmap(context, url);
                // RxJava 2 rejects null items, so a missing bitmap completes the stream empty
                // instead of emitting; subscribers see completion with no value, not an error.
                if (bitmap != null) {
                    e.onNext(bitmap);
                }
                e.onComplete();
            }
        });
    }

    public static void loadResource(final ImageView imageView, int imageRes) {
        loadResourceWithOptions(imageView, imageRes, 0, 0, 0, null);
    }

    /**
     * The default resource is not used.
     */
    public static void loadResourceWithDefault(
            final ImageView imageView, int imageRes, int defaultIcon) {
        loadResourceWithOptions(imageView, imageRes, 0, 0, 0, null);
    }

    public static void loadResourceWithCallback(
            final ImageView imageView, int imageRes, Callback callback) {
        loadResourceWithOptions(
                imageView, imageRes, 0, 0, 0, callback);
    }

    /**
     * The resource overloads pass 0 for placeholder, width and height when they don't set them,
     * and a null callback unless one is given.
     */
    public static void loadResourceWithOptions(final ImageView imageView, int imageRes,
                                               int placeHolder, int width, int height, Callback callback) {
        loadInternal(imageView, imageRes, null, null, placeHolder, width, height,
                false, callback);
    }

    /**
     * The corner variants call submitRequest directly because loadInternal always passes null
     * corners; they use fixed type 0 and no callback.
     */
    public static void loadResourceWithCorners(final ImageView imageView,
                                               int imageRes, RoundedTransform imageCorners) {
        submitRequest(
                imageView, imageRes, null, null, 0, 0, 0, false, 0, imageCorners, null);
    }

    public static void loadUrlWithCorners(final ImageView imageView,
                                          String url, RoundedTransform imageCorners) {
        submitRequest(
                imageView, 0, url, null, 0, 0, 0, false, 0, imageCorners, null);
    }

    public static void loadUrl(final ImageView imageView, String url) {
        loadUrlWithOptions(imageView, url, 0, 0, 0, null);
    }

    public static void loadUrlWithPlaceholder(final ImageView imageView, String url, int placeHolder) {
        loadUrlWithOptions(imageView, url, placeHolder, 0, 0, null);
    }

    public static void loadUrlCacheOnly(final ImageView imageView, String url,
                                        int width, int height, boolean isCacheOnly, Callback callback) {
        // Built by hand, so only the listed fields are set; resource, file, placeholder, origin,
        // corners and fixed type keep whatever defaults ImageLoadRequest has.
        ImageLoadRequest builder = new ImageLoadRequest();
        builder.setImageView(imageView)
                .setUrl(url)
                .setWidth(width)
                .setHeight(height)
                .setOnlyRetrieveFromCache(isCacheOnly)
                .setCallback(callback);
        dispatchLoad(builder);
    }

    public static void loadUrlWithSize(final ImageView imageView, String url,
                                       int width, int height) {
        loadUrlWithOptions(imageView, url, 0, width, height, null);
    }

    public static void loadUrlWithOrigin(final ImageView imageView, String url,
                                         int placeHolder, boolean useOrigin, Callback callback) {
        // The only public overload that can pass useOrigin as true; the rest pass false.
        loadInternal(imageView, 0, url, null, placeHolder, 0, 0,
                useOrigin, callback);
    }

    public static void loadUrlWithSizeAndPlaceholder(final ImageView imageView, String url,
                                                     int placeHolder, int width, int height) {

        loadUrlWithOptions(imageView, url, placeHolder, width, height, null);
    }

    public static void loadUrlWithCallback(final ImageView imageView, String url,
                                           Callback callback) {
        loadUrlWithOptions(imageView, url, 0, 0, 0, callback);
    }

    public static void loadUrlWithPlaceholderCallback(final ImageView imageView, String url,
                                                      int placeHolder, Callback callback) {
        loadUrlWithOptions(imageView, url, placeHolder, 0, 0, callback);
    }

    public static void loadUrlWithOptions(final ImageView imageView, String url,
                                          int placeHolder, int width, int height, Callback callback) {
        loadInternal(imageView, 0, url, null, placeHolder, width, height,
                false, callback);
    }

    /**
     * @param url
     * @param placeHolder
     * @param errorHolder
     */
    public static void loadUrlWithError(String url, int placeHolder, int errorHolder, ImageView imageView) {
        // The only path in this class that sets an error image; it sets no size and no callback.
        ImageLoadRequest builder = new ImageLoadRequest();
        builder.setImageView(imageView)
                .setUrl(url)
                .setPlaceholder(placeHolder)
                .setError(errorHolder)
                .setOrigin(false)
                .setFixedType(0);
        dispatchLoad(builder);
    }

    /**
     * Shared by the plain resource, url and file overloads; it fixes type at 0 and corners at
     * null.
     */
    private static void loadInternal(final ImageView imageView, int imageRes,
                                     String imageUrl, File fileView, int placeHolder,
                                     int width, int height, boolean useOrigin, Callback callback) {
        submitRequest(
                imageView, imageRes, imageUrl, fileView, placeHolder, width, height, useOrigin, 0, null, callback);
    }

    /**
     * Sets every field explicitly, nulls and zeros included. Each caller in this class supplies
     * one source: a resource id, a url or a file, with the other two passed as 0 or null.
     */
    private static void submitRequest(final ImageView imageView, int imageRes, String imageUrl,
                                      File fileView, int placeHolder, int width, int height, boolean useOrigin, int type, RoundedTransform imageCorners,
                                      Callback callback) {
        ImageLoadRequest builder = new ImageLoadRequest();
        builder.setImageView(imageView)
                .setResId(imageRes)
                .setUrl(imageUrl)
                .setFile(fileView)
                .setPlaceholder(placeHolder)
                .setWidth(width)
                .setCorners(imageCorners)
                .setHeight(height)
                .setOrigin(useOrigin)
                .setFixedType(type)
                .setCallback(callback);
        dispatchLoad(builder);
    }

    /**
     * Public so callers can send their own requests. A null request is dropped without any
     * callback.
     */
    public static void dispatchLoad(ImageLoadRequest builder) {
        if (builder == null) {
            return;
        }
        // An exception from the loader does not reach the caller: it is printed and reported as
        // onError. For example, a throwing load with a callback set ends in exactly one onError
        // call from here.
        try {
            instance.loader.load(builder);
        } catch (Exception e) {
            e.printStackTrace();
            if(builder.callback != null){
                builder.callback.onError();
            }
        }
    }

    /**
     * The only caller that passes fixed type 1; width stays 0 while height is given.
     */
    public static void loadUrlFixedHeight(final ImageView imageView,
                                          int height, String url, int placeHolder) {
        submitRequest(imageView, 0, url, null, placeHolder, 0, height, false, 1, null, null);
    }

    public static void loadFile(final ImageView imageView, File file) {
        loadFileWithOptions(imageView, file, 0, 0, 0, null);
    }

    public static void loadFileWithCallback(final ImageView imageView, File file, Callback callback) {
        loadFileWithOptions(imageView, file, 0, 0, 0, callback);
    }

    /**
     * File loads leave the resource id at 0 and the url null, so the file is the only source set.
     */
    public static void loadFileWithOptions(final ImageView imageView, File file,
                                           int placeHolder, int width, int height, Callback callback) {
        loadInternal(imageView, 0, null, file, placeHolder, width, height,
                false, callback);
    }
}
