/*
 * Wraps a string in an OkHttp RequestBody labeled text/plain, so plain text can be sent as a
 * request part.
 */
package com.melvoto.yantai.mvp.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyRxUtils {

    public static RequestBody toRequestBody(String param) {
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody requestBody = RequestBody.create(mediaType, param);
        return requestBody;
    }
}
