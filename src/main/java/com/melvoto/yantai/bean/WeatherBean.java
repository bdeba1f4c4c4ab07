package com.melvoto.yantai.bean;

/**
 * Reply of a/weatherdevicedata/getRealTimeDeviceData: a weather station's latest readings,
 * keyed by their Chinese names.
 */
public class WeatherBean {

    public String 风向;
    public String 大气压力;
    public String 气温;
    public String 雨量;
    public String 土温;
    public String 土湿;
}
