/* Stand-in for the Baidu Translate ASR SDK's Language codes. */
package com.baidu.translate.asr.data;

public class Language {

    public static final String Chinese = "zh";
    public static final String English = "en";
}
