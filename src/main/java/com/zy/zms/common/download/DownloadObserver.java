/*
 * Callbacks for a download's begin, end and progress, each receiving its DownloadInfo.
 */
package com.zy.zms.common.download;

public interface DownloadObserver {
	public void onDownloadBegin(DownloadInfo info);
	public void onDownloadEnd(DownloadInfo info);
	public void onDownloadProgress(DownloadInfo info);

}
