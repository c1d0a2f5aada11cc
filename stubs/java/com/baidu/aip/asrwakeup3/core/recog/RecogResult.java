/* Stand-in for the Baidu speech demo core's RecogResult: the candidates of one result, or an error (the app reads neither). */
package com.baidu.aip.asrwakeup3.core.recog;

public class RecogResult {

    private final String[] resultsRecognition;
    private final int error;
    private final String desc;

    public RecogResult(String[] resultsRecognition, int error, String desc) {
        this.resultsRecognition = resultsRecognition;
        this.error = error;
        this.desc = desc;
    }
}
