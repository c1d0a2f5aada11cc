/* Stand-in for the Baidu OCR SDK's AccessToken: recognition is local here, so the token is a local marker the app never reads. */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
