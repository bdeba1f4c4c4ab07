/*
 * Retrofit converter factory that overrides nothing, so it keeps Converter.Factory's defaults,
 * which supply no converters.
 */
package com.melvoto.yantai.mvp.http;

import retrofit2.Converter;

public class JsonResultConvertFactory extends Converter.Factory {
}
