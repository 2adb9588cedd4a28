package lib.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图拼图用的 Bitmap 工具
 */
public class BitmapUtils {

    /**
     * Renders the drawable (tint included) into a new bitmap at its intrinsic size, or at its
     * bounds when it has none, e.g. a gradient background.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Rect oldBounds = drawable.copyBounds();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : oldBounds.width();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : oldBounds.height();
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    public static Bitmap createColorBitmap(int width, int height, int color) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Transparent strip, so the background shows through once combined.
     */
    public static Bitmap createDefaultBitmap(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the view as laid out now; null when it has no size.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Capture through the view's drawing cache; the cache is copied and then destroyed.
     */
    public static Bitmap captureViewDrawing(View view, boolean autoScale, boolean highQuality) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        boolean cacheEnabled = view.isDrawingCacheEnabled();
        int quality = view.getDrawingCacheQuality();
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(highQuality ? View.DRAWING_CACHE_QUALITY_HIGH : View.DRAWING_CACHE_QUALITY_AUTO);
        view.buildDrawingCache(autoScale);
        Bitmap cache = view.getDrawingCache(autoScale);
        Bitmap bitmap = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : captureView(view);
        view.destroyDrawingCache();
        view.setDrawingCacheQuality(quality);
        view.setDrawingCacheEnabled(cacheEnabled);
        return bitmap;
    }

    public static Bitmap decodeResource(int resId, Context context) {
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Stacks the parts top to bottom at the given width (null parts are skipped), spacing px
     * apart, over bgColor and the background. With stretchBackground the background covers the
     * whole image; otherwise it is drawn at the top, scaled to the width. Null when there is
     * nothing to draw.
     */
    public static Bitmap combineBitmaps(int width, int spacing, int bgColor, Bitmap background,
                                        boolean stretchBackground, Bitmap... parts) {
        if (width <= 0 || parts == null) {
            return null;
        }
        List<Bitmap> valid = new ArrayList<>();
        int totalHeight = 0;
        for (Bitmap part : parts) {
            if (part == null || part.isRecycled() || part.getWidth() <= 0) {
                continue;
            }
            if (!valid.isEmpty()) {
                totalHeight += spacing;
            }
            totalHeight += scaledHeight(part, width);
            valid.add(part);
        }
        if (valid.isEmpty() || totalHeight <= 0) {
            return null;
        }
        Bitmap result;
        try {
            result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        if (background != null && !background.isRecycled() && background.getWidth() > 0) {
            int bgHeight = stretchBackground ? totalHeight : scaledHeight(background, width);
            canvas.drawBitmap(background, null, new Rect(0, 0, width, bgHeight), null);
        }
        int top = 0;
        for (Bitmap part : valid) {
            int height = scaledHeight(part, width);
            canvas.drawBitmap(part, null, new Rect(0, top, width, top + height), null);
            top += height + spacing;
        }
        return result;
    }

    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private static int scaledHeight(Bitmap bitmap, int width) {
        return Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
    }

    /**
     * Writes the bitmap to the file as JPEG at full quality; a null or recycled bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, java.io.File file) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return;
        }
        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    /**
     * Share image of a list: header, rows [start, end) drawn one by one at the list's width (rows
     * in grayPositions desaturated), then the sticker. The tag is set on the list while rows are
     * built, so the adapter can tell a share capture. Null when the list has no width or adapter.
     */
    public static Bitmap createListBitmap(android.widget.ListView listView, String tag, int start, int end,
                                          Bitmap header, Bitmap sticker, java.util.Set<Integer> grayPositions) {
        if (listView == null || listView.getAdapter() == null || listView.getWidth() <= 0) {
            return null;
        }
        android.widget.ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        Object oldTag = listView.getTag();
        listView.setTag(tag);
        List<Bitmap> parts = new ArrayList<>();
        parts.add(header);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = Math.max(0, start); i < Math.min(end, adapter.getCount()); i++) {
            View child = adapter.getView(i, null, listView);
            if (child == null) {
                continue;
            }
            child.measure(widthSpec, heightSpec);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            Bitmap row = captureView(child);
            if (row != null && grayPositions != null && grayPositions.contains(i)) {
                Bitmap gray = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
                android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
                matrix.setSaturation(0);
                android.graphics.Paint paint = new android.graphics.Paint();
                paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
                new Canvas(gray).drawBitmap(row, 0, 0, paint);
                row.recycle();
                row = gray;
            }
            parts.add(row);
        }
        listView.setTag(oldTag);
        parts.add(sticker);
        return combineBitmaps(width, 0, 0, null, false, parts.toArray(new Bitmap[0]));
    }
}
