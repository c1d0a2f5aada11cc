package com.valtavio.pdf.model;

/**
 * Common answer of the backend: code 0 means success, msg is the server's message.
 */
public class BaseModel {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
