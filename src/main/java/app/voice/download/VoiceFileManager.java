/*
 * Downloads voice files into their save paths, skipping files that already exist and doing nothing
 * while offline, and tells the registered listener on success. Each attempted URL is remembered in
 * pendingUrls so that cancelAllDownloads can remove those tasks, and only that method empties the
 * set. A finished download counts as a success only after its temp file is renamed with an .mp3
 * suffix and its MD5 matches. clearTempDir separately empties the temp folder, skipping the clear
 * if one already ran on the same day.
 */
package app.voice.download;

import app.core.config.context.AppContextHolder;
import app.storage.cache.FileUtils;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import app.base.common.utils.NetworkUtils;
import app.download.core.listener.BaseDownloadListener;

import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.lzy.okgo.model.Progress;
import com.zalrevio.component.okserver.download.DownloaderUtil;
import com.zalrevio.module.downloadvoice.VoiceFile;
import com.zalrevio.module.downloadvoice.VoiceFileListener;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class VoiceFileManager {
    private static final String TAG = "VoiceFileManager";

    private VoiceFileListener listener;
    /**
     * URLs handed to the downloader, kept so they can all be cancelled together.
     */
    private HashSet<String> pendingUrls = new HashSet<>();

    public void cancelAllDownloads() {
        if (pendingUrls == null || pendingUrls.isEmpty()) {
            return;
        }

        for (String pendingUrl : pendingUrls) {
            if (!TextUtils.isEmpty(pendingUrl)) {
                Trace.d(TAG, "cancel download,fileUrl：" + pendingUrl);
                DownloaderUtil.removeTask(pendingUrl);
            }
        }
        pendingUrls.clear();
    }

    public void clearTempDir() {
        long timestamp = PreferenceStore.getInstance().getLong("pigg_chat_temp_file_clear_timestamp", 0L);
        // A stored 0 means no clear has been recorded, so the folder is cleared; otherwise a
        // timestamp from earlier today skips the clear, while one from yesterday clears and stores
        // the current time.
        if (timestamp != 0 && DateUtils2.isSameDay(System.currentTimeMillis(), timestamp)) {
            Trace.d(TAG, "today has clear temp dir,isn't need clear");
        } else {
            Trace.d(TAG, "clearTempDir");
            FileUtils.clearFolder(VoiceFile.getTempFileRootPath());
            PreferenceStore.getInstance().saveLong("pigg_chat_temp_file_clear_timestamp", System.currentTimeMillis());
        }
    }

    public void downloadVoiceFile(final VoiceFile voiceFile) {
        if (voiceFile == null || !voiceFile.isCanDownload()) {
            Trace.e(TAG, "download suspend，voiceFile is null or can't download");
            return;
        }
        Trace.d(TAG, "download start，fileUrl：" + voiceFile.getFileUrl());
        // An existing file is reported as a success at once without downloading; with no listener
        // set, nothing happens.
        if (voiceFile.isExists()) {
            if (listener != null) {
                Trace.d(TAG, "download suspend，file is exists，fileUrl：" + voiceFile.getFileUrl());
                listener.onSuccess(voiceFile);
            }
        } else if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
            Trace.e(TAG, "download suspend，no net connected，fileUrl：" + voiceFile.getFileUrl());
        } else {
            if (pendingUrls != null) {
                // The URL is recorded even when a download for it is already running, so
                // cancelAllDownloads also covers that task.
                pendingUrls.add(voiceFile.getFileUrl());
            }

            if (DownloaderUtil.isDownloading(voiceFile.getFileUrl())) {
                Trace.e(TAG, "download suspend , is downloading，fileUrl：" + voiceFile.getFileUrl());
            } else {
                FileUtils.ensureFolder(voiceFile.getSavePath());

                DownloaderUtil.startDownload(voiceFile.getFileUrl(), voiceFile.getSavePath(), voiceFile.getTempFileName(), new BaseDownloadListener(voiceFile.getFileUrl()) {
                    @Override
                    public void onStart(Progress progress) {

                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onError(Progress progress) {
                        // Errors are only logged; the listener is not told and the URL stays in
                        // pendingUrls.
                        Trace.d(TAG, "fileUrl：" + voiceFile.getFileUrl() + " onError");
                    }

                    @Override
                    public void onBefore(Progress progress) {

                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        Trace.d(TAG, "fileUrl：" + voiceFile.getFileUrl() + " onFinish");
                        String tempPath = file.getPath();
                        // The downloaded temp file gets .mp3 appended, so a file at name becomes
                        // name.mp3.
                        final String path = tempPath + ".mp3";
                        if (FileUtils.renameFile(tempPath, path)) {
                            if (FileUtils.isMd5Valid(path, voiceFile.getFileMd5())) {
                                // The listener field is read when the download finishes, so a
                                // listener set after the start still gets the result.
                                if (listener != null) {
                                    listener.onSuccess(voiceFile);
                                }
                            } else {
                                // A failed MD5 check is only logged, and the renamed file is left
                                // where it is.
                                Trace.e(TAG, "fileUrl：" + voiceFile.getFileUrl() + " md5 is wrong");
                            }
                        } else {
                            Trace.e(TAG, "fileUrl：" + voiceFile.getFileUrl() + " rename failed");
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                });
            }
        }
    }

    public void setListener(VoiceFileListener voiceFileListener) {
        listener = voiceFileListener;
    }

    public void downloadVoiceFiles(List<VoiceFile> voiceFileList) {
        // A null or empty list does nothing; otherwise each file goes through downloadVoiceFile in
        // list order.
        if (CollectionUtils.isNotEmpty(voiceFileList)) {
            for (VoiceFile voiceFile : voiceFileList) {
                downloadVoiceFile(voiceFile);
            }
        }
    }
}
