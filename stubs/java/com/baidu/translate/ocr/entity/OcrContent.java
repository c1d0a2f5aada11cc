/* Stand-in for the Baidu Translate OCR SDK's OcrContent: one recognised line; the position is not known here (empty rect). */
package com.baidu.translate.ocr.entity;

import android.graphics.Rect;

public class OcrContent {

    private final String src;
    private final String dst;
    private final Rect rect = new Rect();

    public OcrContent(String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public String getSrc() {
        return src;
    }

    public String getDst() {
        return dst;
    }

    public Rect getRect() {
        return rect;
    }

    public int getLineCount() {
        return 1;
    }
}
