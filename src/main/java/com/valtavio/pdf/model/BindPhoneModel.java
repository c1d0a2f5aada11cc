package com.valtavio.pdf.model;

/**
 * Answer of bindPhone: data carries the token used to set the password.
 */
public class BindPhoneModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
