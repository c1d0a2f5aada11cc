package com.valtavio.pdf.event;

/**
 * Posted when WeChat returns an auth code; state is the state of the request ("wechat_login" or
 * "wechat_bind").
 */
public class WXLoginEvent {
    public String wx_code;
    public String state;

    public WXLoginEvent(String wx_code, String state) {
        this.wx_code = wx_code;
        this.state = state;
    }
}
