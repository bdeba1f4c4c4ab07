package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/mainIndex/listData as GuidanceBean, read with its status.
 */
public class ScrollBean extends GuidanceBean {

    public boolean status;
}
