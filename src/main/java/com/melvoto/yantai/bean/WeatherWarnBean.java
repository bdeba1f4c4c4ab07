package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/mainIndex/listData (one page of articles), as GuidanceBean.
 */
public class WeatherWarnBean extends GuidanceBean {}
