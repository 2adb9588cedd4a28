/*
 * Describes a voice file by url and md5 and derives where it lives. The lower-cased md5 names the
 * file, and temp chooses between the voice folder and its temp subfolder. isExists looks only at
 * the finished .mp3 path.
 */
package com.zalrevio.module.downloadvoice;

import app.core.config.context.AppContextHolder;
import core.config.utils.PathUtils;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * 一个待下载的语音文件：下载时写成 目录/md5，下载完成改名为 目录/md5.mp3。
 * 临时文件放在每天清理一次的 temp 目录下。
 */
public class VoiceFile {

    private final String fileUrl;
    private final String fileMd5;
    /**
     * true places the file under voice/temp/ instead of voice/.
     */
    private final boolean temp;

    public VoiceFile(String fileUrl, String fileMd5, boolean temp) {
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
        this.temp = temp;
    }

    public static String getTempFileRootPath() {
        return getVoiceRootPath() + "temp" + File.separator;
    }

    private static String getVoiceRootPath() {
        return PathUtils.getRootDir(AppContextHolder.getContext()) + File.separator + "voice" + File.separator;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * Both the url and the md5 are needed: the md5 names the file and checks it.
     */
    public boolean isCanDownload() {
        return !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileMd5);
    }

    public String getSavePath() {
        return temp ? getTempFileRootPath() : getVoiceRootPath();
    }

    public String getTempFileName() {
        // Locale.ROOT keeps the name independent of the device language, e.g. md5 "AB12" gives
        // "ab12". A null md5 gives "".
        return fileMd5 == null ? "" : fileMd5.toLowerCase(Locale.ROOT);
    }

    /**
     * The finished file, e.g. ".../voice/temp/3f2a...e1.mp3".
     */
    public String getFilePath() {
        return getSavePath() + getTempFileName() + ".mp3";
    }

    public boolean isExists() {
        // Needs url and md5 as well as a regular file at the .mp3 path. A file still named without
        // .mp3 is not counted.
        return isCanDownload() && new File(getFilePath()).isFile();
    }
}
