package com.melvoto.yantai.bean;

/**
 * Dictionary reply of a/gxtapp/dictType; same shape as BaggBean.
 */
public class JobTypeBean extends BaggBean {}
