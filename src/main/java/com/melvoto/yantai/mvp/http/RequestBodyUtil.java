/*
 * Builds an OkHttp request body for a file upload, picking a coarse media type from the path's
 * extension while the bytes come from the File.
 */
package com.melvoto.yantai.mvp.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtil {

    public static RequestBody getRequest(String path,File audioFile){
        RequestBody requestFile;
        if(path.endsWith(".jpg") || path.endsWith(".jpeg")|| path.endsWith("png")){
             requestFile = RequestBody.create(MediaType.parse("image/*"), audioFile);
        }else if(path.endsWith(".mp3")||path.endsWith(".wmv")||path.endsWith(".avi")){
            requestFile = RequestBody.create(MediaType.parse("music/*"), audioFile);
        }else{
            requestFile = RequestBody.create(MediaType.parse("file/*"), audioFile);
        }
        return requestFile;
    }
}
