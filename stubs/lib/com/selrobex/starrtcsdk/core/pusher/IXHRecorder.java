/*
 * Stand-in for IXHRecorder of the rtc sdk (com.selrobex.starrtcsdk.core.pusher): the recorder calls
 * that the project's StarVideoPusher implements and passes on.
 */
package com.selrobex.starrtcsdk.core.pusher;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.live.StarAudioConfig;

public interface IXHRecorder {
    void init(Context appContext, StarAudioConfig audioConfig, XHConstants.XHCropTypeEnum cropType,
              String streamId, XHConstants.XHRtcMediaTypeEnum mediaType, int pusherId);

    boolean isWorking();

    void start();

    void stop();

    void pause();

    void resume();

    void encodeLevelDown(int avChannelId, int useLevel);
}
