/* Stand-in for the Baidu speech demo core's MessageStatusRecogListener: reports each callback as a text Message to a Handler. */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

public class MessageStatusRecogListener implements IRecogListener {

    private static final int STATUS_PARTIAL = 1, STATUS_FINISHED = 2, STATUS_ERROR = 3;
    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {
        send(STATUS_PARTIAL, "partial result: " + results[0]);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        send(STATUS_FINISHED, "final result: " + results[0]);
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        send(STATUS_ERROR, "error " + errorCode + "/" + subErrorCode + ": " + descMessage);
    }

    private void send(int what, String text) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, text));
        }
    }
}
