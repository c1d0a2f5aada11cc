/* Stand-in for the Baidu Translate ASR SDK's TransAsrConfig: holds the settings; only partial callbacks matter here (no TTS, no start sound). */
package com.baidu.translate.asr;

public class TransAsrConfig {

    final String appId;
    final String secretKey;
    boolean partialCallbackEnabled;
    boolean autoPlayTts;
    int ttsEnglishType;
    int recognizeStartAudioRes;

    public TransAsrConfig(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    public void setPartialCallbackEnabled(boolean enabled) {
        partialCallbackEnabled = enabled;
    }

    public void setAutoPlayTts(boolean autoPlayTts) {
        this.autoPlayTts = autoPlayTts;
    }

    public void setTtsEnglishType(int type) {
        ttsEnglishType = type;
    }

    public void setRecognizeStartAudioRes(int rawResId) {
        recognizeStartAudioRes = rawResId;
    }
}
