package com.melvoto.yantai.bean;

/**
 * Reply of a/gxtapp/videoUserInfo, as VideoBean.
 */
public class OpusBean extends VideoBean {}
