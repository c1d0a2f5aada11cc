/*
 * Keeps the one Application object in a static field and builds the process state once the
 * shared-preference and UI helpers are ready, so getInstance and getProcess serve the rest of the
 * app.
 */
package com.valtavio.pdf;

import android.app.Application;

import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.utils.UIUtils;

/**
 * The application; holds the process-wide state (login, user, remote config).
 */
public class ZApplication extends Application {
    private static ZApplication instance;
    private AppProcess process;

    public static ZApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SpUtils is set up before AppProcess exists, because AppProcess.logout writes through
        // SpUtils.
        SpUtils.getInstance().init(this);
        UIUtils.init(this);
        process = new AppProcess(this);
    }

    public AppProcess getProcess() {
        return process;
    }
}
