package com.melvoto.yantai.bean;

/**
 * Paged news reply (a/gxtapp/mainIndex/listData, a/gxtapp/policyNews/listData); same shape as GuidanceBean.
 */
public class CurrencyBean extends GuidanceBean {}
