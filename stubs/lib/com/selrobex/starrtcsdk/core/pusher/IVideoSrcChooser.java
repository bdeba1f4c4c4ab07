/*
 * Stand-in for IVideoSrcChooser of the rtc sdk (com.selrobex.starrtcsdk.core.pusher): choosing the
 * recorder that StarVideoPusher passes its calls to.
 */
package com.selrobex.starrtcsdk.core.pusher;

public interface IVideoSrcChooser {
    void setRecorder(IXHRecorder recorder);

    void resetRecorder(IXHRecorder recorder);

    void releaseRecorder();
}
