/*
 * Stand-in for OkGo's progress model: how much of a download has arrived.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
}
