/*
 * Saves images into a "photos" subdirectory of app storage and registers them with the system
 * gallery, reporting through IPhotoSaveCallback. savePhotoFromUrl checks the URL, the directory
 * and the network, then downloads into a file named by the URL's MD5. PhotoDownloadCallback then
 * appends .gif or .jpeg, chosen from the file's bytes, and inserts the file into the gallery.
 * saveBitmapPhoto writes a bitmap as name plus .jpeg and inserts it the same way. Every failure
 * passes a localized message plus one of the ERR_ codes to onSaveError.
 */
package app.routing;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.cache.util.FileUtils;
import app.base.common.utils.Md5Utils;
import app.base.common.utils.NetworkUtils;
import core.config.utils.PathUtils;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import app.download.core.listener.BaseDownloadListener;
import lib.app.utils.BitmapUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;

import com.melvinex.core.utils.Trace;
import com.lzy.okgo.model.Progress;
import com.zalrevio.R;
import com.zalrevio.component.okserver.download.DownloaderUtil;
import com.zalrevio.module.browser.longclickmenu.IPhotoSaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoSaver {

    private static final String DIR_PHOTOS = "photos";

    private static final String EXT_GIF = ".gif";
    private static final String EXT_JPEG = ".jpeg";

    public static final String STATUS_SAVING = "saving";
    public static final String STATUS_SAVED = "saved";

    /**
     * True only when gallery insertion succeeds; if insertion throws, addToGallery also deletes
     * the file.
     */
    public static boolean isFileSaved(File file){
        return addToGallery(file);
    }

    /**
     * Does nothing, without any callback, when the URL or directory is empty or the callback is
     * null.
     */
    private static void downloadPhoto(final String photoUrl, String filePath, final IPhotoSaveCallback callback) {
        if (!StringUtils.isNotEmpty(photoUrl, filePath) || callback == null) {
            return;
        }
        // The MD5 of the URL is the file name, so the same URL always maps to the same file in the
        // directory.
        String fileName = Md5Utils.md5(photoUrl);
        String realAllFilePath = filePath + File.separator + fileName;
        File file = new File(realAllFilePath);

        // Any earlier copy and any existing task for this URL are removed first, so the download
        // starts fresh rather than resuming or running twice.
        if (file.exists()) {
            FileUtils.delete(file);
        }
        if(DownloaderUtil.hasTask(photoUrl)){
            DownloaderUtil.removeTask(photoUrl);
        }
        // The listener gets the full file path, which it uses for the GIF check and for cleanup on
        // error.
        DownloaderUtil.startDownload(photoUrl, filePath + File.separator, fileName, new PhotoDownloadCallback(photoUrl, realAllFilePath,callback));
    }

    /**
     * Only onFinish and onError act; the other download events are ignored.
     */
    public static class  PhotoDownloadCallback extends BaseDownloadListener{
        private String filePath;
        private IPhotoSaveCallback callback;

        /**
         * photoUrl goes to the base listener constructor; realAllFilePath is the downloaded file's
         * full path without an extension.
         */
        public PhotoDownloadCallback(Object photoUrl,String realAllFilePath,IPhotoSaveCallback callback){
            super(photoUrl);
            this.filePath = realAllFilePath;
            this.callback = callback;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onBefore(Progress progress) {

        }


        @Override
        public void onProgress(Progress progress) {

        }

        @Override
        public void onFinish(File response,Progress progress) {
            String fileName = response.getName();
            String suffix;
            Trace.d("downloadPhoto", "isGifFromPath-start" + filePath);
            // The format check reads filePath, the path built in downloadPhoto, before the rename;
            // despite its name, suffix holds the whole new file name, e.g. "abc" becomes
            // "abc.gif".
            if(isGifFile(filePath)){
                suffix = fileName + EXT_GIF;
            }else{
                suffix = fileName + EXT_JPEG;
            }
            Trace.d("downloadPhoto", "isGifFromPath-end" + response.getParent() + File.separator + suffix);
            FileUtils.rename(response,suffix);
            // The renamed file's path is rebuilt from the parent directory and the new name before
            // the gallery insert.
            if(isFileSaved(new File(response.getParent() + File.separator + suffix))){
                callback.onSaveSuccess();
            } else {
                callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_UPDATE_GALLERY);
            }
        }

        @Override
        public void onError(Progress progress) {
            // The error is reported first, then any partial file at the extensionless path is
            // deleted.
            callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_DOWNLOAD);
            FileUtils.deleteQuietly(new File(filePath));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * Does nothing when the directory or name is empty or the callback is null; writes to fileName
     * plus ".jpeg" in filePath.
     */
    private static void writeBitmapFile(final Bitmap bitmap, String filePath,String fileName, final IPhotoSaveCallback callback) {
        if (!StringUtils.isNotEmpty(filePath, fileName) || callback == null) {
            return;
        }
        String suffix = fileName + EXT_JPEG;
        File file = new File(filePath, suffix);
        // An existing file with that name is reused; only a missing one is created, and a failed
        // create ends with ERR_OTHER.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
               callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_OTHER);
                return;
            }
        }
        // Success is decided by the gallery insertion that follows, not by this write.
        BitmapUtils.saveBitmap(bitmap,file);
       if(isFileSaved(file)){
           callback.onSaveSuccess();
       } else {
           callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_UPDATE_GALLERY);
       }
    }
    /**
     * Detects a GIF by checking the first four bytes against the signature prefix "GIF8" and the
     * last byte against the trailer byte 0x3B.
     */
    public static boolean isGifFile(String filePath) {
        FileInputStream fileInputStream = null;
        boolean isGif = false;
        try {
            fileInputStream = new FileInputStream(filePath);
            int[] singatureByte=new int[5];
            singatureByte[0]=fileInputStream.read();
            singatureByte[1]=fileInputStream.read();
            singatureByte[2]=fileInputStream.read();
            singatureByte[3]=fileInputStream.read();
            // skip to the last byte
            fileInputStream.skip(fileInputStream.available()-1);
            singatureByte [4]=fileInputStream.read();
            fileInputStream.close();

            if(singatureByte[0]==0x47&&singatureByte[1]==0x49&&singatureByte[2]==0x46&&singatureByte[3]==0x38&&singatureByte[4]==0x3B) {
                isGif = true;
            }
            return isGif;
        } catch (Exception e) {
            e.printStackTrace();
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reached only when an exception is thrown, such as for a missing file, so such files
        // count as not GIF.
        return false;

    }

    /**
     * Returns silently when the callback or activity is null; after that, each failure reaches the
     * callback.
     */
    public static void savePhotoFromUrl(Activity mActivity, final String photoUrl, final IPhotoSaveCallback callback) {
        if (callback == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        try {
            if (!StringUtils.isNotEmpty(photoUrl)) {
                callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_NO_URL);
                return;
            }

            // A null or empty storage path is reported as ERR_NO_SD.
            String localPhotoRootPath = PathUtils.getSubDir(AppContext.getContext(), DIR_PHOTOS);
            if (!StringUtils.isNotEmpty(localPhotoRootPath)) {
                callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_NO_SD);
                return;
            }

            FileUtils.mkdirs(localPhotoRootPath);

            // Checked after the directory exists, so a missing network is reported as ERR_NET
            // before any download is queued.
            if (!NetworkUtils.isNetworkAvailable(AppContextHolder.get())) {
                callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_no_net), ERR_NET);
                return;
            }

            downloadPhoto(photoUrl,localPhotoRootPath, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_OTHER);
        }
    }
    /**
     * Same checks as savePhotoFromUrl but with no network check; a null bitmap or empty name is
     * reported with ERR_NO_URL.
     */
    public static void saveBitmapPhoto(Activity mActivity, final Bitmap bitmap, final String fileName, final IPhotoSaveCallback callback) {
        if (callback == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        try {
            if (bitmap == null||!StringUtils.isNotEmpty(fileName)) {
                callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other),ERR_NO_URL);
                return;
            }

            String localPhotoRootPath = PathUtils.getSubDir(AppContext.getContext(), DIR_PHOTOS);
            if (!StringUtils.isNotEmpty(localPhotoRootPath)) {
                callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_NO_SD);
                return;
            }

            FileUtils.mkdirs(localPhotoRootPath);

            writeBitmapFile(bitmap,localPhotoRootPath,fileName, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSaveError(ResourceColors.getString(R.string.news2345_photo_save_fail_other), ERR_OTHER);
        }
    }

    /**
     * From Android Q on, success means MediaStore insertion returned non-null; earlier releases
     * need a non-empty result from insertToGallery.
     */
    private static boolean addToGallery(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                return FileUtils.insertToMediaStore(AppContextHolder.get(),file) != null;
            } else {
                return StringUtils.isNotEmpty(FileUtils.insertToGallery(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteQuietly(file);
            return false;
        }
    }

    /**
     * Error codes passed as the second argument of onSaveError.
     */
    public static final String ERR_NET = "net";
    public static final String ERR_UPDATE_GALLERY = "update_gallery_fail";
    public static final String ERR_OTHER = "other";
    public static final String ERR_DOWNLOAD = "download_error";
    public static final String ERR_INVALID_ACTIVITY = "invalid_activity";
    public static final String ERR_ON_ERROR = "on_error";
    public static final String ERR_PERMISSION = "permission";
    public static final String ERR_NO_URL = "no_url";
    public static final String ERR_NO_SD = "no_sd";
}
