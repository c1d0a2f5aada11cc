/*
 * Stand-in for the Baidu speech demo core's AutoCheck: checks the permissions speech input needs and
 * posts itself to the handler as Message what=100; obtainErrorMessage() lists what is wrong.
 */
package com.baidu.aip.asrwakeup3.core.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AutoCheck {

    private final Context context;
    private final Handler handler;
    private final StringBuilder errors = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        synchronized (this) {
            errors.setLength(0);
            for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    errors.append("missing permission ").append(permission).append('\n');
                }
            }
        }
        handler.sendMessage(Message.obtain(handler, 100, this));
    }

    public synchronized String obtainErrorMessage() {
        return errors.length() == 0 ? "AutoCheck: no problem found" : errors.toString();
    }
}
