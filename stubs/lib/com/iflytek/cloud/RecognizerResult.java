/*
 * Stand-in for RecognizerResult of the iFlytek speech SDK (com.iflytek.cloud): one result as JSON text.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
