/*
 * Wraps a swappable IXHRecorder and forwards lifecycle calls to it. It keeps the stream
 * configuration given at construction, so every recorder installed later is initialised with the
 * same context, audio settings, crop type, stream id, media type and pusher id. Each forwarded
 * call does nothing while no recorder is set. setRecorder installs a recorder without starting it,
 * resetRecorder installs one and starts it, and releaseRecorder stops and clears it.
 */
package com.selrobex.starrtcsdk.core.pusher;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.live.StarAudioConfig;
import com.selrobex.starrtcsdk.core.utils.StarLog;

public class StarVideoPusher implements IVideoSrcChooser,IXHRecorder {
    public static String TAG="StarVideoPusher";

    public static final String TYPE_VOIP="PUSHER_TYPE_VOIP";
    public static final String TYPE_VOIP_P2P="PUSHER_TYPE_VOIP_P2P";
    public static final String TYPE_LIVE="PUSHER_TYPE_LIVE";
    public static final String TYPE_LOOP="PUSHER_TYPE_LOOP";
    public static final String TYPE_PREVIEW="PUSHER_TYPE_PREVIEW";

    public IXHRecorder recorder;
    public Context appContext;
    public StarAudioConfig audioConfig;
    public XHConstants.XHCropTypeEnum cropType;
    private String streamId;
    private XHConstants.XHRtcMediaTypeEnum mediaType;
    private int pusherId=-1;

    public StarVideoPusher(Context context,StarAudioConfig audioConfig_, XHConstants.XHCropTypeEnum cropType_, String streamId_, XHConstants.XHRtcMediaTypeEnum mediaType, int pusherId_){
        StarLog.d("StarVideoPusher"," initVideoPusher:"+cropType_+"|"+streamId_);
        streamId=streamId_;
        this.mediaType=mediaType;
        // Storing the application context keeps the pusher from holding on to a shorter-lived
        // context such as an Activity.
        appContext=context.getApplicationContext();
        audioConfig=audioConfig_;
        cropType=cropType_;
        pusherId=pusherId_;
    }

    public int getPusherId() {
        return pusherId;
    }

    @Override
    public void init(Context appContext, StarAudioConfig audioConfig, XHConstants.XHCropTypeEnum cropType, String streamId, XHConstants.XHRtcMediaTypeEnum mediaType, int pusherId) {

    }

    @Override
    public boolean isWorking() {
        if(recorder!=null){
            return recorder.isWorking();
        }
        return false;
    }
    @Override
    public void pause(){
        StarLog.d(this.TAG, "pause StarVideoPusher!!!!!!!");
        if (recorder != null) {
            recorder.pause();
        }
    }

    @Override
    public void releaseRecorder() {
        if(recorder!=null){
            recorder.stop();
            recorder=null;
        }
    }

    @Override
    public void resetRecorder(IXHRecorder recorder_) {
        // The old recorder is stopped before it is replaced, so two recorders held here never run
        // at once.
        if(recorder!=null){
            recorder.stop();
            recorder=null;
        }
        // recorder_ must not be null, as init and start are called on it right away.
        recorder = recorder_;
        recorder.init(appContext,audioConfig,cropType,streamId,mediaType,pusherId);
        recorder.start();
    }

    @Override
    public void resume() {
        StarLog.d(this.TAG,"resume StarVideoPusher!!!!!!!");
        if (recorder != null) {
            recorder.resume();
        }
    }

    @Override
    public void setRecorder(IXHRecorder recorder_){
        if(recorder!=null){
            recorder.stop();
            recorder=null;
        }
        this.recorder = recorder_;
        // Unlike resetRecorder, the new recorder is only initialised here; start must be called
        // separately.
        recorder.init(appContext,audioConfig,cropType,streamId,mediaType,pusherId);
    }

    @Override
    public void start(){
        StarLog.d(this.TAG,"start StarVideoPusher!!!!!!!");
        if(recorder!=null) {
            recorder.start();
        }
    }

    @Override
    public void stop(){
        StarLog.d(this.TAG,"stop StarVideoPusher!!!!!!!");
        if(recorder!=null) {
            recorder.stop();
        }
    }

    @Override
    public void encodeLevelDown(int AVChannelId, int useLevel) {
        if(recorder!=null){
            recorder.encodeLevelDown(AVChannelId,useLevel);
        }
    }

}
