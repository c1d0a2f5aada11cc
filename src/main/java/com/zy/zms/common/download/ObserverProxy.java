/*
 * Keeps at most one DownloadObserver per from_tag in a static concurrent map and relays begin, end
 * and progress events to it. Each notify method logs, then submits a task to ThreadManager's
 * callback executor, so observers run on that executor rather than on the caller's thread. The
 * task walks every key and calls the observer whose key equals info.from_tag, ignoring case.
 */
package com.zy.zms.common.download;

import android.text.TextUtils;

import com.zy.zms.common.utils.SLog;
import com.zy.zms.common.utils.ThreadManager;
import com.zy.zms.common.utils.Threadable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObserverProxy {
	private static final String TAG = "ObserverProxy";
	/**
	 * The map is static, so registrations are shared across the process until they are
	 * unregistered.
	 */
	private static Map<String, DownloadObserver> mDownloadObservers = new ConcurrentHashMap<String, DownloadObserver>();

	public static void unregisterDownloadObserver(String from_tag) {
		try {
			if (mDownloadObservers != null && from_tag != null) {
				mDownloadObservers.remove(from_tag);//移除observer
			}
		} catch (Throwable e) {
			SLog.e(TAG, "throwable" + e.getMessage());
		}
	}

	public static void registerDownloadObserver(String from_tag, DownloadObserver observer) {
		try {
			// A second register with the same tag replaces the first observer. A null tag or
			// observer makes ConcurrentHashMap throw, which is caught and only logged.
			mDownloadObservers.put(from_tag, observer);
		} catch (Throwable e) {
			SLog.e(TAG, "throwable" + e.getMessage());
		}
	}

	/**
	 * synchronized serialises submission only, and delivery order depends on the callback
	 * executor. A null info fails at toString and is logged, with nothing submitted.
	 */
	public static synchronized void notifyBegin(final DownloadInfo info) {
		try {
			SLog.i(TAG, "mDownloadObservers size: " + mDownloadObservers.size() + "notifyBegin info:" + info.toString());
			ThreadManager.getCallbackExecutor().submit(new Threadable("notifyBegin") {	
				@Override
				protected void doFire() {
					// The map's iterator is weakly consistent, so registering or unregistering
					// meanwhile does not throw. The info object is shared, so observers see its
					// fields as they are when the task runs, not as they were when notify was
					// called.
					Iterator<String> it = mDownloadObservers.keySet().iterator();
					if (it == null || !it.hasNext()) {
						return;
					}
					do {
						String key = it.next();
						// Matching ignores case, so tag "Home" reaches an observer stored under
						// "home", and several keys differing only in case would all be called.
						if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase(info.from_tag)) {
							DownloadObserver observer = mDownloadObservers.get(key);
							if (observer != null) {
								observer.onDownloadBegin(info);
							}
						}
					} while (it.hasNext()); 
				}
			});
			
		} catch (Throwable e) {
			SLog.e(TAG, "notifyBegin" + e.getMessage());
		}
	}
	
	public static synchronized void notifyEnd(final DownloadInfo info) {
		try {
			SLog.i(TAG, "mDownloadObservers size: " + mDownloadObservers.size() + "notifyEnd info:" + info.toString());
			ThreadManager.getCallbackExecutor().submit(new Threadable("notifyEnd") {
				@Override
				protected void doFire() {
					Iterator<String> it = mDownloadObservers.keySet().iterator();
					if (it == null || !it.hasNext()) {
						return;
					}
					do {
						String key = it.next();
						if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase(info.from_tag)) {
							DownloadObserver observer = mDownloadObservers.get(key);
							if (observer != null) {
								observer.onDownloadEnd(info);
							}
						}
					} while (it.hasNext());
				}
			});
		} catch (Throwable e) {
			SLog.e(TAG, "notifyEnd" + e.getMessage());
		}
	}
	
	public static synchronized void notifyProgress(final DownloadInfo info) {
		try {
			SLog.i(TAG, "mDownloadObservers size: " + mDownloadObservers.size() + "notifyProgress info:" + info.toString());
			ThreadManager.getCallbackExecutor().submit(new Threadable("notifyProgress") {
				@Override
				protected void doFire() {
					Iterator<String> it = mDownloadObservers.keySet().iterator();
					if (it == null || !it.hasNext()) {
						return;
					}
					do {
						String key = it.next();
						if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase(info.from_tag)) {
							DownloadObserver observer = mDownloadObservers.get(key);
							if (observer != null) {
								observer.onDownloadProgress(info);
							}
						}
					} while (it.hasNext());
				}
			});			
		} catch (Throwable e) {
			SLog.e(TAG, "notifyBegin" + e.getMessage());
		}
	}
}
