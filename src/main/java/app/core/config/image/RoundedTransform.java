/*
 * Glide bitmap transformation that center-crops to the requested size, then draws the result with
 * rounded corners and can keep chosen corners square. It draws into a pooled ARGB_8888 bitmap.
 * equals, hashCode and updateDiskCacheKey are all derived from the radius and the four corner
 * flags, so two instances with equal values share Glide's memory and disk cache entries.
 * cornerBits packs the flags into the low four bits that both the hash and the disk key use.
 */
package app.core.config.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换（先居中裁剪），可指定不做圆角的角
 */
public class RoundedTransform extends BitmapTransformation {

    private static final String ID = "app.core.config.image.RoundedTransform";
    /**
     * Fixed bytes mixed into the disk cache key, so this transform's keys differ from those of
     * other transformations with the same numbers.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;
    private final boolean exceptLeftTop;
    private final boolean exceptRightTop;
    private final boolean exceptLeftBottom;
    private final boolean exceptRightBottom;

    public RoundedTransform(int radius) {
        this(radius, false, false, false, false);
    }

    /**
     * A true flag keeps that corner square, e.g. (r, false, false, true, true) rounds only the
     * top two.
     */
    public RoundedTransform(int radius, boolean exceptLeftTop, boolean exceptRightTop,
                            boolean exceptLeftBottom, boolean exceptRightBottom) {
        this.radius = radius;
        this.exceptLeftTop = exceptLeftTop;
        this.exceptRightTop = exceptRightTop;
        this.exceptLeftBottom = exceptLeftBottom;
        this.exceptRightBottom = exceptRightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // ARGB_8888 with alpha set, so the corners cut away by the rounded rectangle stay
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Source and result are the same size, so the shader maps source pixels one to one onto
        // the canvas; drawing any shape with this paint copies that area of the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Square corners are painted back over the rounded ones.
        if (exceptLeftTop) {
            // Filling an r-by-r square at a corner restores the pixels that rounding removed
            // there; e.g. radius 8 on a 100x60 image with exceptRightBottom fills
            // (92,52)-(100,60).
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // Detaches the canvas from result before result is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedTransform)) {
            return false;
        }
        RoundedTransform other = (RoundedTransform) o;
        return radius == other.radius
                && exceptLeftTop == other.exceptLeftTop
                && exceptRightTop == other.exceptRightTop
                && exceptLeftBottom == other.exceptLeftBottom
                && exceptRightBottom == other.exceptRightBottom;
    }

    @Override
    public int hashCode() {
        // The corner bits range over 0..15, so radius*16 plus the bits differs for every radius
        // and flag set; radius 8 with both bottom corners square adds 8*16 + 12 = 140.
        return ID.hashCode() * 31 + radius * 16 + cornerBits();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the radius, then the corner bits, each written as a big-endian int.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(cornerBits()).array());
    }

    private int cornerBits() {
        return (exceptLeftTop ? 1 : 0) | (exceptRightTop ? 2 : 0)
                | (exceptLeftBottom ? 4 : 0) | (exceptRightBottom ? 8 : 0);
    }
}
