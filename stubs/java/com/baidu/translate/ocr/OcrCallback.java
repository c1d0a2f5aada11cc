/* Stand-in for the Baidu Translate OCR SDK's OcrCallback. */
package com.baidu.translate.ocr;

import com.baidu.translate.ocr.entity.OcrResult;

public interface OcrCallback {

    void onOcrResult(OcrResult result);
}
