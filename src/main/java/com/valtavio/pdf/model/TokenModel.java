package com.valtavio.pdf.model;

/**
 * Answer of login: data is the session token.
 */
public class TokenModel extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }
}
