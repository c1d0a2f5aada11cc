/*
 * Gson target of loginWx: data carries the WeChat openid, nickname, avatar image and a token.
 */
package com.valtavio.pdf.model;

/**
 * Answer of loginWx: the WeChat profile of the authorising user.
 */
public class WxResModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * nick and img match the fields of the same names in ReqBean.BindWxReqBean.
     */
    public static class DataBean {
        private String openid;
        private String nick;
        private String img;
        private String token;

        public String getOpenid() {
            return openid;
        }

        public String getNick() {
            return nick;
        }

        public String getImg() {
            return img;
        }

        public String getToken() {
            return token;
        }
    }
}
