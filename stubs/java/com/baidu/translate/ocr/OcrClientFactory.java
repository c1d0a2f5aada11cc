/* Stand-in for the Baidu Translate OCR SDK's OcrClientFactory: the client works locally (tesseract), so the keys are not used. */
package com.baidu.translate.ocr;

import android.content.Context;

public class OcrClientFactory {

    public static OcrClient create(Context context, String appId, String secretKey) {
        return new OcrClient(context);
    }
}
