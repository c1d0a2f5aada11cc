/* Stand-in for the Baidu speech demo core's RecogResult: the candidates of one result, or an error. */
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

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public String getDesc() {
        return desc;
    }
}
