/*
 * Lazily creates and caches process-wide executors, each on the first call of its getter. The
 * getters are synchronized on the class, so concurrent first calls still produce a single instance
 * per field, and later calls return the same object. Nothing here shuts an executor down, so each
 * lives for the process. The single-thread executors run their tasks one at a time, while the
 * normal pool runs several at once.
 */
package com.zy.zms.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程管理线程池
 */
public class ThreadManager {
    private static final String TAG = "ThreadManager";
    /**
     * Volatile fields make a newly created executor visible to threads reading the field.
     */
    private static volatile ScheduledExecutorService gCoreScheduler;
    private static volatile ExecutorService gCallbackExecutor;// 异步回调任务

    private static volatile ExecutorService gNormalExecutor;
    private static volatile ScheduledExecutorService gTrackerExecutor;

    private static volatile ScheduledExecutorService activeExecutor;
    private static ExecutorService sAdSingleExecutor;

    /**
     * 返回ExecutorService对象，可执行delay任务
     */
    public static synchronized ScheduledExecutorService getCoreScheduler() {
        if (null == gCoreScheduler) {
            SLog.i(TAG, " init core executor ...");
            // A single worker runs scheduled and delayed tasks one at a time, in the order they
            // become due.
            gCoreScheduler = Executors.newSingleThreadScheduledExecutor();
        }
        return gCoreScheduler;
    }

    /**
     * 获取异步回调的Executor
     */
    public static synchronized ExecutorService getCallbackExecutor() {
        if (null == gCallbackExecutor) {
            SLog.i(TAG, " init callback executor ...");
            // One thread runs callbacks in submission order, so a slow callback delays every later
            // one.
            gCallbackExecutor = Executors.newSingleThreadExecutor();
        }
        return gCallbackExecutor;
    }

    public static synchronized ExecutorService getNormalExecutor() {
        if (null == gNormalExecutor) {
            SLog.i(TAG, " init normal executor ...");
            // Up to five tasks run concurrently; a sixth waits in the queue until a thread is
            // free.
            gNormalExecutor = Executors.newFixedThreadPool(5);
        }
        return gNormalExecutor;
    }

    public static synchronized ScheduledExecutorService getTrackerExecutor() {
        if (null == gTrackerExecutor) {
            SLog.i(TAG, " init core executor ...");
            gTrackerExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return gTrackerExecutor;
    }
    public static synchronized ScheduledExecutorService getActiveExecutor() {
        if (null == activeExecutor) {
            SLog.i(TAG, " init core executor ...");
            activeExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        return activeExecutor;
    }
    /**
     * Like the other getters it is synchronized, but it creates its executor without logging.
     */
    public static synchronized ExecutorService getAdSingleExecutor() {
        if (sAdSingleExecutor == null) {
            sAdSingleExecutor = Executors.newSingleThreadExecutor();
        }
        return sAdSingleExecutor;
    }
}
