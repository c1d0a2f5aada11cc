package com.zy.zms.common.net.progress;

/**
 * Progress of one request or response body. Called on the network thread.
 */
public interface ProgressListener {
    void onProgress(long soFarBytes, long totalBytes);

    void onError(Throwable t);
}
