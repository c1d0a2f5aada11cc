/* Stand-in for the Baidu Translate OCR SDK's OcrResult: error 0 with the lines, or an error code and message. */
package com.baidu.translate.ocr.entity;

import java.util.List;

public class OcrResult {

    private final int error;
    private final String errorMsg;
    private final String from;
    private final String to;
    private final List<OcrContent> contents;
    private final String sumSrc;
    private final String sumDst;

    public OcrResult(int error, String errorMsg, String from, String to, List<OcrContent> contents, String sumSrc, String sumDst) {
        this.error = error;
        this.errorMsg = errorMsg;
        this.from = from;
        this.to = to;
        this.contents = contents;
        this.sumSrc = sumSrc;
        this.sumDst = sumDst;
    }

    public int getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public List<OcrContent> getContents() {
        return contents;
    }

    public String getSumSrc() {
        return sumSrc;
    }

    public String getSumDst() {
        return sumDst;
    }
}
