/*
 * Stand-in for InitListener of the iFlytek speech SDK (com.iflytek.cloud); code 0 means success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
