// Stand-in for OkGo (com.lzy.net:okgo, not served): the state of one download, kept by its task and stored by DownloadManager.
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

public class Progress {
    public static final int NONE = 0;         //无状态
    public static final int WAITING = 1;      //等待
    public static final int LOADING = 2;      //下载中
    public static final int PAUSE = 3;        //暂停
    public static final int ERROR = 4;        //错误
    public static final int FINISH = 5;       //完成

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /**
     * currentSize / totalSize, from 0 to 1; stays 0 while the total size is unknown (-1).
     */
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /**
     * Written by the download thread and read by the caller's thread.
     */
    public volatile int status = NONE;
    public Request<?, ? extends Request> request;
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", filePath=" + filePath + ", url=" + url + "}";
    }
}
