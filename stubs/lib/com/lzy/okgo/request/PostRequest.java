/*
 * Stand-in for OkGo's POST request: form body, or multipart when files are added.
 */
package com.lzy.okgo.request;

public class PostRequest extends Request<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        return new okhttp3.Request.Builder().url(url).post(body());
    }
}
