package com.zy.zms.common.download;

import java.util.concurrent.Future;

/**
 * State of one download task. status holds either an HTTP status or one of the task codes used by
 * DownloadManager and DownloadThread (e.g. 190 pending, 192 running, 193/180 paused, 200 done,
 * 4xx/490+ errors).
 */
public class DownloadInfo {
    public String id;
    public String file_path;
    public String from_url;
    public String from_tag;
    public String file_server_md5;
    public String msg;
    public boolean wifiOnly;
    public int retryCount;
    public int type;
    // Written by the caller's thread (pause, remove) and read by the download thread.
    public volatile int status;
    public int progress;
    public int speed;
    public long downloaded_size;
    public long file_size;
    public Future<?> mScheduledFuture;

    public DownloadInfo() {
    }

    /**
     * 2xx counts as success.
     */
    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /**
     * 4xx and above count as errors.
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", status=" + status + ", progress=" + progress
                + ", downloaded_size=" + downloaded_size + ", file_size=" + file_size
                + ", retryCount=" + retryCount + ", type=" + type + ", wifiOnly=" + wifiOnly
                + ", from_tag=" + from_tag + ", file_path=" + file_path + ", from_url=" + from_url + "}";
    }
}
