/*
 * Retrofit converter from a response body to T; convert returns null and does not read the body.
 */
package com.melvoto.yantai.mvp.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResultConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        return null;
    }
}
