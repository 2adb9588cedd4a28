/*
 * Implements ImageLoader on Glide. It offers a blocking bitmap fetch, pausing and resuming a
 * context's requests, and load. load picks a request manager (the image view's, or the application
 * context's when there is no view) and chooses one source. It then folds the request's flags into
 * RequestOptions and may attach a listener that notifies the callback and resizes the view.
 * Finally it either shows the image in the view or only preloads it.
 */
package core.config.common.misc;

import app.core.config.context.AppContextHolder;
import app.core.config.image.ImageLoadRequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melvinex.core.cache.ImageLoader;

/**
 * 基于 Glide 的图片加载
 */
public class ImageLoaderImpl implements ImageLoader {

    /**
     * Glide has no request tags: this pauses every request of the context's request manager.
     */
    @Override
    public void pauseTag(Context context, String tag) {
        if (context != null) {
            Glide.with(context).pauseRequests();
        }
    }

    @Override
    public void resumeTag(Context context, String tag) {
        // Resumes whatever pauseTag paused on the same context's request manager.
        if (context != null) {
            Glide.with(context).resumeRequests();
        }
    }

    @Override
    public Bitmap getBitmap(Context context, String url, boolean onlyCache) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // submit().get() blocks the calling thread until the bitmap arrives or fails. With
            // onlyCache true, a cache miss fails instead of loading from the source.
            return Glide.with(context).asBitmap().load(url).onlyRetrieveFromCache(onlyCache).submit().get();
        } catch (Exception e) {
            // Any failure, including load errors wrapped by the future and interruption, ends in
            // null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The source is the resource id if set, else the file, else the url. Without an image view the
     * image is only fetched into Glide's caches.
     */
    @Override
    public void load(final ImageLoadRequest request) {
        final ImageView imageView = request.imageView;
        RequestManager manager;
        if (imageView != null) {
            // Going through the view ties the request to the lifecycle of the screen holding that
            // view.
            manager = Glide.with(imageView);
        } else {
            // Without a view the application context is used; if none is set, the request fails at
            // once through the callback.
            Context context = AppContextHolder.getContext();
            if (context == null) {
                if (request.callback != null) {
                    request.callback.onError();
                }
                return;
            }
            manager = Glide.with(context);
        }

        RequestBuilder<Drawable> builder;
        // Sources are exclusive: a nonzero resId wins over file, and file over url, so a request
        // with both resId and url loads the resource.
        if (request.resId != 0) {
            builder = manager.load(request.resId);
        } else if (request.file != null) {
            builder = manager.load(request.file);
        } else {
            builder = manager.load(request.url);
        }

        // Zero placeholder and error ids mean none is set.
        RequestOptions options = new RequestOptions();
        if (request.placeholder != 0) {
            options = options.placeholder(request.placeholder);
        }
        if (request.error != 0) {
            options = options.error(request.error);
        }
        // origin takes priority over an explicit size, and a size is applied only when both sides
        // are positive.
        if (request.origin) {
            options = options.override(Target.SIZE_ORIGINAL);
        } else if (request.width > 0 && request.height > 0) {
            options = options.override(request.width, request.height);
        }
        if (request.centerInside) {
            options = options.centerInside();
        }
        if (request.corners != null) {
            options = options.transform(request.corners);
        }
        if (request.onlyRetrieveFromCache) {
            options = options.onlyRetrieveFromCache(true);
        }
        builder = builder.apply(options);

        // A listener is attached only when there is a callback to notify or a fixed-type-1 view to
        // resize after loading.
        if (request.callback != null || (request.fixedType == 1 && imageView != null)) {
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    if (request.callback != null) {
                        request.callback.onError();
                    }
                    // Returning false leaves Glide's own failure handling in place, such as
                    // showing the error drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    if (request.fixedType == 1 && imageView != null) {
                        fitWidthToHeight(imageView, request.height, resource);
                    }
                    if (request.callback != null) {
                        request.callback.onSuccess();
                    }
                    // Returning false lets Glide still put the drawable into the target itself.
                    return false;
                }
            });
        }

        // preload only fetches into the caches without displaying; it is also the path taken when
        // there is no view.
        if (request.preload || imageView == null) {
            builder.preload();
        } else {
            builder.into(imageView);
        }
    }

    // fixed type 1: the view keeps the given height and takes the width of the image's ratio
    private static void fitWidthToHeight(ImageView imageView, int height, Drawable resource) {
        // A drawable without an intrinsic size reports -1, which the guard below rejects.
        int imageWidth = resource.getIntrinsicWidth();
        int imageHeight = resource.getIntrinsicHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (height <= 0 || imageWidth <= 0 || imageHeight <= 0 || params == null) {
            return;
        }
        params.height = height;
        // The width keeps the image's aspect ratio at the given height and is computed in long to
        // avoid overflow; for example, height 100 with a 300x150 image gives width 200.
        params.width = (int) ((long) height * imageWidth / imageHeight);
        imageView.setLayoutParams(params);
    }
}
