/*
 * Stand-in for SpeechError of the iFlytek speech SDK (com.iflytek.cloud).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
