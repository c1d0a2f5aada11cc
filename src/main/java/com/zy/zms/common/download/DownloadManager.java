/*
 * Tracks downloads in one in-memory table keyed by an MD5 of URL plus file path, and runs each as
 * a DownloadThread on one of two fixed pools of four threads. Start and resume put a DownloadInfo
 * in the table, set status 190 and go through launchDownloadThread, which submits only when the
 * entry has no unfinished future. Pause, remove and the status queries act on those same shared
 * DownloadInfo objects, while observers are kept by ObserverProxy under from_tag.
 * getDownloadStatus falls back to checking the file on disk when no entry exists.
 */
package com.zy.zms.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.zy.zms.common.utils.FileUtils;
import com.zy.zms.common.utils.MD5;
import com.zy.zms.common.utils.SLog;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	private final static String TAG = "DownloadManager";
	/**
	 * Holder idiom: the instance is built when get() first touches InstanceHolder, and JVM class
	 * initialisation makes that happen once.
	 */
	private static class InstanceHolder {
		private static DownloadManager mDownloadManager = new DownloadManager();
	}
	public static DownloadManager get() {
		return InstanceHolder.mDownloadManager;
	}
	private ConcurrentHashMap<String, DownloadInfo> mDownloadsQueue = null;//下载队列
	/**
	 * Both pools are created lazily in getDownloadThreadPool, which is reached only from the
	 * synchronized launchDownloadThread.
	 */
	private ExecutorService mApkDownloadThreadPool = null;//下载任务线程池
	private ExecutorService mVideoDownloadThreadPool = null;//下载任务线程池

	private DownloadManager() {
		initData();
	}

	private void initData() {
		mDownloadsQueue = new ConcurrentHashMap<String, DownloadInfo>();
	}

	/**
	 * Clears the table only; futures already submitted to the pools are not cancelled here.
	 */
	public void uninitData() {
		if (mDownloadsQueue != null) {
			mDownloadsQueue.clear();
		}
	}

	public void unregisterDownloadObserver(String from_tag) {
		ObserverProxy.unregisterDownloadObserver(from_tag);
	}

	public void registerDownloadObserver(String from_tag, DownloadObserver observer) {
		ObserverProxy.registerDownloadObserver(from_tag, observer);
	}

	/**
	 * 根据下载地址和文件路径生成下载ID
	 */
	public String getDownloadId(String downLoadUrl, String filePath) {
		// Uses the same formula as createDownloadInfo, so a caller can rebuild the id of a task it
		// started, for example to pass to pauseDownload.
		return MD5.str(downLoadUrl + filePath);
	}

	public String startDownload(Context context, String downLoadUrl, String filePath, boolean wifiOnly,
			String file_server_md5, String from_tag) {
		return startDownload(context, downLoadUrl, filePath, wifiOnly, file_server_md5, from_tag, 0);
	}

	public String startDownload(Context context, String downLoadUrl, String filePath, boolean wifiOnly,
			String file_server_md5, String from_tag, int type) {
		// An empty URL or path returns an empty string, whereas the private overload returns null
		// when something throws.
		if (TextUtils.isEmpty(downLoadUrl) || TextUtils.isEmpty(filePath)) {
			SLog.i(TAG, "downLoadUrl or filePath is null");
			return "";
		}
		DownloadInfo downloadInfo = createDownloadInfo(downLoadUrl, filePath,
				wifiOnly, file_server_md5, from_tag, type);
		return startDownload(context, downloadInfo);
	}

	// 内部使用
	private String startDownload(Context context, DownloadInfo downloadInfo) {
		try {
			SLog.i(TAG, "[downloadId:" + downloadInfo.id + "][startDownload]");
			DownloadInfo info = null;
			String downloadId = downloadInfo.id;
			// When a task with the same id already exists, only wifiOnly is taken from the new
			// info; its md5, tag and type are dropped and the old object is relaunched.
			if (mDownloadsQueue.get(downloadId) != null) {
				info = mDownloadsQueue.get(downloadId);
				info.wifiOnly = downloadInfo.wifiOnly;
			}
			if (info == null) {
				SLog.i(TAG, "downloadId" + downloadId + "] put downloadInfo to mPendingDownloadsQueue");
				mDownloadsQueue.put(downloadId, downloadInfo);
				downloadInfo.status = 190;
				launchDownloadThread(context, downloadId);
				return downloadInfo.id;
			} else {
				info.status = 190;
				launchDownloadThread(context, info.id);
				return info.id;
			}
		} catch (Exception e) {
			SLog.e(TAG, "[downloadId:" + downloadInfo.id + "] Exception " + e.getMessage(), e);
			return null;
		}
	}

	public void pauseDownload(String downloadId) {
		SLog.i(TAG, "[downloadId:" + downloadId + "][pauseDownload]");
		DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
		if (downloadInfo == null) {
			SLog.w(TAG, "[downloadId:" + downloadId + "][pauseDownload, downloadInfo == null]");
			return;
		}
		// Statuses 193 and 180 leave the task untouched, and otherwise status becomes 180. Only
		// the status field changes here; the submitted future is not cancelled.
		if (downloadInfo.status == 193 ||
				downloadInfo.status == 180) {
			SLog.w(TAG, "[downloadId:" + downloadId + "]pauseDownload, downloadInfo.getControlStatus()"
					+ " == DownloadInfo.STATUS_PAUSED_BY_APP");
			return;
		} else if (DownloadInfo.isStatusSuccess(downloadInfo.status)) {
			SLog.w(TAG, "[downloadId:" + downloadId + "]pauseDownload, downloadInfo success");
			return;
		} else {
			downloadInfo.status = 180;
		}
	}

	public void resumeDownload(Context context, String downloadId) {
		try {
			SLog.i(TAG, "[downloadId:" + downloadId + "][resumeDownload]");
			DownloadInfo info = null;
			if (mDownloadsQueue.get(downloadId) != null) {
				info = mDownloadsQueue.get(downloadId);
			}
			// Unlike startDownload, resume cannot recreate a task, so an id missing from the table
			// just logs and returns.
			if (info == null) {
				SLog.e(TAG, "[downloadId:" + downloadId + "]resumeDownload error , as downloadInfo is empty");
				return;
			} else {
				info.status = 190;
			}
			launchDownloadThread(context, downloadId);
		} catch (Exception e) {
			SLog.e(TAG, "[downloadId:" + downloadId + "] Exception " + e.getMessage(), e);
		}
	}

	public void removeDownload(String downloadId) {
		SLog.i(TAG, "[downloadId:" + downloadId + "][removeDownload]");
		DownloadInfo info = mDownloadsQueue.get(downloadId);
		if (info != null) {
			// Status 490 is written to the same object DownloadThread was given, before the entry
			// is dropped and the file at file_path is deleted.
			info.status = 490;
			mDownloadsQueue.remove(downloadId);
			FileUtils.deleteFile(new File(info.file_path));
		}
	}

	public DownloadInfo getDownloadInfo(String downloadId) {
		SLog.i(TAG, "[downloadId:" + downloadId + "][getDownloadInfo]");
		return mDownloadsQueue.get(downloadId);
	}

	public int getDownloadProgress(String downloadId) {
		SLog.i(TAG, "[downloadId:" + downloadId + "][getDownloadProgress]");
		DownloadInfo info = mDownloadsQueue.get(downloadId);
		if (info != null) {
			return info.progress;
		}
		return 0;
	}

	public int getDownloadStatus(String downLoadUrl, String saveFilePath, String file_server_md5, long fileSize) {
		int downloadStatus = 179;
		String statusLabel;
		String downloadId = getDownloadId(downLoadUrl, saveFilePath);
		DownloadInfo info = mDownloadsQueue.get(downloadId);
		if (info != null) {
			// A table entry with status 200 still has its file checked, and if the check fails the
			// result is 179, not 200. Any other status is returned as it is, so 180 stays 180.
			if (info.status == 200) {
				if (checkDownloadedFileMd5Value(saveFilePath, file_server_md5, fileSize)) {
					downloadStatus = 200;
					statusLabel = "STATUS_SUCCESS";
				} else {
					downloadStatus = 179;
					statusLabel = "STATUS_NOT_FOUND_TASK";
				}
			} else {
				downloadStatus = info.status;
				statusLabel = String.valueOf(downloadStatus);
			}
			SLog.i(TAG, "getDownloadStatus" + "[downLoadUrl:" + downLoadUrl + "][filePath:" + saveFilePath
					+ "][file_server_md5:" + file_server_md5 + "][fileSize:" + fileSize + "]"
					+ "[status:" + statusLabel + "]");
			return downloadStatus;
		}
		// With no table entry the file on disk decides, so a file left from an earlier run still
		// reports 200 if it passes the check.
		if (checkDownloadedFileMd5Value(saveFilePath, file_server_md5, fileSize)) {
			downloadStatus = 200;
			statusLabel = "STATUS_SUCCESS";
		} else {
			statusLabel = "STATUS_NOT_FOUND_TASK";
		}
		SLog.i(TAG, "getDownloadStatus" + "[downLoadUrl:" + downLoadUrl + "][filePath:" + saveFilePath
				+ "][file_server_md5:" + file_server_md5 + "][fileSize:" + fileSize + "]"
				+ "[status:" + statusLabel + "]");
		return downloadStatus;
	}

	public boolean isInDownloadQueue() {
		// Returns true when any entry is at 193, 190 or 180; entries at other statuses, such as
		// 200, do not count.
		if (mDownloadsQueue != null && mDownloadsQueue.size() > 0) {
			Iterator<String> it = mDownloadsQueue.keySet().iterator();
			while (it.hasNext()) {
				DownloadInfo info = mDownloadsQueue.get(it.next());
				if (info != null && (info.status == 193 ||
						info.status == 190 ||
						info.status == 180)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * It is synchronized so that two starts of the same id cannot both see an idle future and
	 * submit twice.
	 */
	private synchronized void launchDownloadThread(Context context, String downloadId) {
		DownloadInfo info = mDownloadsQueue.get(downloadId);
		if (info == null) {
			SLog.i(TAG, "launchDownloadThread info is null");
			return;
		}
		info.status = 190;
		// A still-running future is left alone, and the call only resets status to 190 on the
		// existing info.
		if (info.mScheduledFuture == null || info.mScheduledFuture.isDone()) {
			info.mScheduledFuture = getDownloadThreadPool(info.type).submit(new DownloadThread(context, info));
		} else {
			SLog.i(TAG, "[download:" + info.id + "] DownloadThread is run");
		}
		SLog.i(TAG, "[download:" + info.id + "][startDownloadThread]");
	}

	private ExecutorService getDownloadThreadPool(int type) {
		// Type 2 uses its own pool, and every other type, including the default 0 from the shorter
		// startDownload, shares the other. Each pool runs at most four downloads at once, and
		// further ones wait in the executor's queue.
		switch (type) {
		case 2:
			if (mVideoDownloadThreadPool == null) {
				mVideoDownloadThreadPool = Executors.newFixedThreadPool(4);//下载并发线程数量
			}
			return mVideoDownloadThreadPool;
		default:
			if (mApkDownloadThreadPool == null) {
				mApkDownloadThreadPool = Executors.newFixedThreadPool(4);
			}
			return mApkDownloadThreadPool;
		}
	}
	
	private DownloadInfo createDownloadInfo(String downLoadUrl, String filePath,
			boolean wifiOnly, String file_server_md5, String from_tag, int type) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.id = MD5.str(downLoadUrl + filePath);
		downloadInfo.file_path = filePath;
		downloadInfo.from_url = downLoadUrl;
		downloadInfo.wifiOnly = wifiOnly;
		downloadInfo.file_server_md5 = file_server_md5;
		downloadInfo.retryCount = 0;
		downloadInfo.from_tag = from_tag;
		// downloaded_size starts from the size FileUtils reports for whatever is already at
		// filePath.
		downloadInfo.downloaded_size = FileUtils.getFileSize(filePath);
		downloadInfo.type = type;
		return downloadInfo;
	}

	private boolean checkDownloadedFileMd5Value(String localFilePath, String file_server_md5, long fileSize) {
		// Returns false for an empty path or a missing file.
		if (TextUtils.isEmpty(localFilePath)) {
			return false;
		}
		File oldFile = new File(localFilePath);
		if (oldFile.exists()) {
			boolean isSuccess = false;

			long localFileSize = oldFile.length();
			// 小于50MB且有服务端MD5时校验MD5，否则只比较文件大小
			if (!TextUtils.isEmpty(file_server_md5) && localFileSize < 52428800L) {
				// Any exception while hashing leaves isSuccess false. If an MD5 is given but the
				// file is at or above the limit, the branch below compares sizes instead, so a 60
				// MB file whose length equals fileSize passes without hashing.
				try {
					isSuccess = MD5.checkFileMd5Value(oldFile, file_server_md5);
				} catch (Exception e) {
				}
			} else if (localFileSize == fileSize) { // 兼容如果file_server_md5为空的情况
				isSuccess = true;
			}
			return isSuccess;
		}
		return false;
	}
	
	public void removeSuccessDownload(String downloadId) {
		if (mDownloadsQueue != null && mDownloadsQueue.size() > 0) {
			DownloadInfo downloadInfo = mDownloadsQueue.get(downloadId);
			// Removes only an entry whose stored id matches the key and whose status
			// DownloadInfo.isStatusSuccess accepts; anything else stays.
			if (downloadInfo != null && !TextUtils.isEmpty(downloadId) && downloadId.equals(downloadInfo.id)) {
				if (DownloadInfo.isStatusSuccess(downloadInfo.status)) {
					mDownloadsQueue.remove(downloadInfo.id);
				}
			}
		}
	}
}
