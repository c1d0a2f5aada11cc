package com.zy.zms.common.net;

/**
 * Failure of a request, wrapping whatever was thrown (I/O, HTTP or parsing error).
 */
public class NetError extends Exception {

    public NetError(Throwable cause) {
        super(cause);
    }
}
