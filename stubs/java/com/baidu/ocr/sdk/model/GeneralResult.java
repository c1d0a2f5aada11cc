/* Stand-in for the Baidu OCR SDK's GeneralResult: the general-basic JSON answer. */
package com.baidu.ocr.sdk.model;

public class GeneralResult {

    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
