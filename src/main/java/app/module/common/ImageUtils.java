/*
 * Decodes a local image file to a Bitmap, and can downsample it by a power of two so that its long
 * side is at most maxSize.
 */
package app.module.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 读取本地图片
 */
public class ImageUtils {

    /**
     * 解码本地图片文件，失败或文件不存在时返回 null
     *
     * @param path    图片路径
     * @param scale   是否按 maxSize 缩小
     * @param maxSize 缩小后长边不超过的像素数，按 2 的倍数缩小
     */
    public static Bitmap loadBitmap(String path, boolean scale, int maxSize) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (scale && maxSize > 0) {
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the
                // sample size can be picked before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int longSide = Math.max(options.outWidth, options.outHeight);
                int sampleSize = 1;
                // Doubles until the sampled long side fits. For example, a long side of 3000 with
                // maxSize 1000 goes from 1 to 2 (1500, still too big) and then to 4 (750), so
                // inSampleSize is 4.
                while (longSide / sampleSize > maxSize) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
