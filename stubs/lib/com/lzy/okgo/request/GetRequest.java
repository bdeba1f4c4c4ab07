/*
 * Stand-in for OkGo's GET request: the parameters go into the query string.
 */
package com.lzy.okgo.request;

public class GetRequest extends Request<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build() {
        return new okhttp3.Request.Builder().url(httpUrl()).get();
    }
}
