package com.zy.zms.common.utils;

/**
 * Named task: the running thread carries the task's name while doFire runs.
 */
public abstract class Threadable implements Runnable {
    protected final String name;

    public Threadable(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(name);
        try {
            doFire();
        } finally {
            thread.setName(oldName);
        }
    }

    protected abstract void doFire();
}
