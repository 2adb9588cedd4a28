/*
 * Supplies image bitmaps to a Lottie composition by reading them straight out of a ZIP file on
 * disk, rescanning the archive for each requested asset. In debug or test builds the constructor
 * also scans the same archive for .txt entries whose names encode a background color, and saves
 * the color in LottieBgCache under the URL. An out-of-memory error in either scan deletes the
 * URL's cached file found through LottieFileCache.findCachedFile. All failures are reported
 * through WlbHelper rather than thrown.
 */
package app.lottie.cache;

import app.home.weather.LottieBgCache;

import app.cache.util.FileUtils;
import app.storage.cache.IoUtils;
import app.core.common.utils.StringUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;

import analytics.wlb.WlbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipImageAssetDelegate implements ImageAssetDelegate {

    private String url;
    private File zipFile;
    private LottieComposition composition;


    /**
     * The composition is kept only to compare the sizes of decoded bitmaps with the sizes declared
     * in its JSON.
     */
    public ZipImageAssetDelegate(String url, File resourceFile, LottieComposition composition) {
        this.url = url;
        this.zipFile = resourceFile;
        this.composition = composition;
        //仅debug过测环境获取颜色
        if (TQPlatform.isDebug() || TQPlatform.isTest()) {
            loadBgColorFromZip();
        }
    }

    //解析zip包获取颜色信息txt值，txt文件名的长度为10或12位
    private void loadBgColorFromZip() {
        ZipInputStream zis = null;
        try {
            // Skipped when a color for this URL is already stored, so the archive is not scanned
            // again for it.
            if (LottieBgCache.getInstance().hasColor(url)) {
                return;
            }

            if (zipFile == null) {
                return;
            }


            ZipEntry ze = null;
            zis = new ZipInputStream(new FileInputStream(zipFile));
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.getName().contains(".txt")) {
                    // Only the last path segment is checked, so "anim/images/123456.txt" yields
                    // "123456.txt".
                    String[] array = ze.getName().split("/");
                    if (array.length == 0) {
                        return;
                    }
                    String txtFileName = array[array.length - 1];
                    // Lengths 10 and 12 leave 6 or 8 characters before the four-character ".txt"
                    // suffix. For example, "123456.txt" gives "123456" and the saved color
                    // "#123456". The loop does not stop after a match, so every qualifying entry
                    // is passed to saveColor in archive order.
                    if ((txtFileName.length() == 10 || txtFileName.length() == 12) && StringUtils.isNumeric(txtFileName.substring(0, txtFileName.length() - 4))) {
                        String hexString = txtFileName.substring(0, txtFileName.length() - 4);
                        if (isAlphanumeric(hexString)) {
                            String bgColor = "#" + hexString;
                            LottieBgCache.getInstance().saveColor(url, bgColor);
                        }
                    }
                } else {
                    // Skips the rest of a non-text entry before moving to the next one.
                    zis.closeEntry();
                }
            }
        } catch (Exception e) {
            WlbHelper.reportErrorMessage("getLottieBgColor", e.getMessage());
        } catch (OutOfMemoryError e) {
            // Removes this URL's cached file, so the next LottieFileCache.fetchComposition finds
            // no file and loads from the URL again.
            FileUtils.deleteFile(LottieFileCache.findCachedFile(url));
            WlbHelper.reportErrorMessage("getLottieBgColor", e.getMessage());
        } finally {
            IoUtils.close(zis);
        }
    }

    /**
     * 检测bitmap尺寸与json信息是否一致
     */
    private void checkBitmapSize(LottieImageAsset asset, Bitmap bitmap) {
        // Only reports a mismatch; the bitmap is never changed or rejected.
        if (bitmap == null || asset == null || composition == null) {
            return;
        }

        Map<String, LottieImageAsset> images = composition.getImages();
        if (images == null || images.isEmpty()) {
            return;
        }
        // Every composition image with the same file name is compared, so repeated entries in the
        // JSON can each trigger a report.
        for (Map.Entry<String, LottieImageAsset> entry : images.entrySet()) {
            LottieImageAsset imageAsset = entry.getValue();
            if (imageAsset == null) {
                continue;
            }
            String fileNameInJson = imageAsset.getFileName();
            if (!TextUtils.equals(fileNameInJson, asset.getFileName())) {
                continue;
            }
            int widthInJson = imageAsset.getWidth();
            int heightInJson = imageAsset.getHeight();


            int widthInImage = bitmap.getWidth();
            int heightInImage = bitmap.getHeight();
            // A difference in either width or height logs a warning and reports the URL.
            if (widthInJson != widthInImage || heightInJson != heightInImage) {
                Trace.logWarning("lottie", "高宽不匹配");
                WlbHelper.reportErrorMessage("lottieFormatWarning", url + ":json文件和图片宽高不一致");

            }
        }

    }

    /**
     * 验证颜色代码的正确性
     */
    public static boolean isAlphanumeric(String string) {
        // The * lets an empty string match. From loadBgColorFromZip the input always has 6 or 8
        // characters.
        Pattern pattern = Pattern.compile("[A-Za-z0-9]*");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }


    @Override
    public Bitmap fetchBitmap(LottieImageAsset one) {
        ZipInputStream zis = null;
        try {
            if (zipFile == null) {
                return null;
            }
            ZipEntry ze = null;
            // Each call opens the archive and scans it from the start; nothing is kept between
            // calls.
            zis = new ZipInputStream(new FileInputStream(zipFile));
            Bitmap bitmap = null;
            while ((ze = zis.getNextEntry()) != null) {
                String name = ze.getName();
                // Matching is by substring, so the first entry whose path contains the asset's
                // file name is decoded; for example, "images/img_0.png" matches "img_0.png".
                if (name.contains(one.getFileName())) {
                    // decodeStream reads only the current entry's bytes, because ZipInputStream
                    // stops at the entry boundary.
                    bitmap = BitmapFactory.decodeStream(zis);
                    checkBitmapSize(one, bitmap);
                    break;
                } else {
                    zis.closeEntry();
                }
            }
            // Null here means no entry matched or its data could not be decoded.
            return bitmap;

        } catch (Exception e) {
            WlbHelper.reportErrorMessage("fetchBitmapException", e.getMessage());
        } catch (OutOfMemoryError e) {
            FileUtils.deleteFile(LottieFileCache.findCachedFile(url));
            WlbHelper.reportErrorMessage("fetchBitmapOutOfMemory", e.getMessage());
        } finally {
            IoUtils.close(zis);
        }
        // Reached after an exception or out-of-memory error has been reported.
        return null;
    }
}
