/* Stand-in for the Baidu Translate ASR SDK's OnRecognizeListener (type 0 = final result, 1 = partial result). */
package com.baidu.translate.asr;

import com.baidu.translate.asr.data.RecognitionResult;

public interface OnRecognizeListener {

    int TYPE_FINAL_RESULT = 0;
    int TYPE_PARTIAL_RESULT = 1;

    void onRecognized(int resultType, RecognitionResult result);
}
