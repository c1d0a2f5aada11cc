package com.valtavio.pdf.event;

/**
 * Posted when a WeChat payment returns; errCode 0 means paid.
 */
public class PayEvent {
    public int errCode;
    public String msg;

    public PayEvent(int errCode, String msg) {
        this.errCode = errCode;
        this.msg = msg;
    }
}
